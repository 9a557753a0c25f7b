package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs each job through the example host against the bank and signing-server replacements,
 * started on free loopback ports.
 */
class HostTest {
    private static final String COMPANY = "6228480000000001";

    private static final Properties SETTINGS = new Properties();
    private static HttpServer[] servers;

    @BeforeAll
    static void start() throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream("example/host.properties"), StandardCharsets.UTF_8)) {
            SETTINGS.load(reader);
        }
        int bankPort = freePort();
        int signPort = freePort();
        SETTINGS.setProperty("port", String.valueOf(bankPort));
        SETTINGS.setProperty("signPort", String.valueOf(signPort));
        servers = stubs.Main.start(bankPort, signPort, "stubs/accounts.csv");
    }

    @AfterAll
    static void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String run(int expectedExit, String... args) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int exit = Host.run(SETTINGS, args, new PrintStream(bytes, true));
        String output = new String(bytes.toByteArray());
        assertEquals(expectedExit, exit, output);
        return output;
    }

    @Test
    void metaPrintsAllThePluginDeclares() {
        String output = run(0, "meta");
        assertTrue(output.contains("GZNX_DC 贵州农信银企直联版"), output);
        assertTrue(output.contains("exchange: HTTP, timeout 3, charset UTF-8"), output);
        assertTrue(output.contains("signCharset (签名字符集): default 'GBK'"), output);
        assertTrue(output.contains("CBE011 代发结果查询"), output);
        assertTrue(output.contains("batch ID creator: kd.ebg.aqap.banks.gznx.dc.GZNX_DC_BankBatchSeqIdCreator"), output);
        assertTrue(output.contains("property GZNX_DC_AGENT_PAY_PRO_NAME: 代发协议名称"), output);
    }

    @Test
    void balanceOfLedgerAccountsAndOfAnUnknownOne() {
        assertTrue(run(0, "balance", "6228480000000005").startsWith("6228480000000005 CNY balance 258000.00 available 258000.00"));
        assertTrue(run(0, "balance", COMPANY, "CNY").startsWith(COMPANY + " CNY balance "));
        assertEquals("balance error，errorcode: E001, errormessage: 账户不存在。", run(1, "balance", "6228489999999999").trim());
    }
}
