/*
 * Loads the same host.properties as the example host, picks two free ports, writes them into the
 * settings as port and signPort, and starts the bank and signing servers on them from an accounts
 * file before any test. Each test goes through the run helper, which calls Host.run with captured
 * output and checks the exit code. The servers and SETTINGS are shared by all tests, so ledger
 * balances carry over between them; tests therefore compare balances before and after a job rather
 * than fixed amounts, except for an account no job moves.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs each job through the example host against the bank and signing-server replacements,
 * started on free loopback ports.
 */
class HostTest {
    /**
     * Payer with a salary agreement, used by most pays.
     */
    private static final String COMPANY = "6228480000000001";
    /**
     * Payee of same-bank pays and an account without a salary agreement.
     */
    private static final String SUPPLIER = "6228480000000002";
    private static final String SALARY_FILE = "example/salary.csv";

    private static final Properties SETTINGS = new Properties();
    private static HttpServer[] servers;

    @BeforeAll
    static void start() throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream("example/host.properties"), StandardCharsets.UTF_8)) {
            SETTINGS.load(reader);
        }
        // Each probe socket is closed on return, so the port is free again when the server binds
        // it.
        int bankPort = freePort();
        int signPort = freePort();
        SETTINGS.setProperty("port", String.valueOf(bankPort));
        SETTINGS.setProperty("signPort", String.valueOf(signPort));
        // The returned servers are kept so stop can shut each of them down.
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
        // Autoflush is on, and the bytes are decoded with the same platform default charset that
        // PrintStream used to encode them, so Chinese text matches.
        int exit = Host.run(SETTINGS, args, new PrintStream(bytes, true));
        String output = new String(bytes.toByteArray());
        // The captured output is the failure message, so a wrong exit code shows what the host
        // printed.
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
        // This account's balance is exact because no test pays into or out of it.
        assertTrue(run(0, "balance", "6228480000000005").startsWith("6228480000000005 CNY balance 258000.00 available 258000.00"));
        assertEquals("balance error，errorcode: E001, errormessage: 账户不存在。", run(1, "balance", "6228489999999999").trim());
    }

    private static BigDecimal balance(String accNo) {
        // From "6228480000000002 CNY balance 258000.00 available ...", split on spaces, index 3 is
        // the current balance.
        return new BigDecimal(run(0, "balance", accNo).split(" ")[3]);
    }

    /**
     * Pays and returns the payment's detail sequence ID after checking it was submitted.
     */
    private static String pay(String... args) {
        // Lists.asList puts "pay" in front of the arguments; lines[0] is the class line, lines[1]
        // the state line and lines[2] the submitted line.
        String[] lines = run(0, Lists.asList("pay", args).toArray(new String[0])).split("\n");
        assertTrue(lines[1].contains(" SUBMITED "), lines[1]);
        assertEquals("submitted " + LocalDate.now(), lines[2].trim());
        return lines[1].split(" ")[0];
    }

    private static String queryPay(String accNo, String seqId) {
        return run(0, "querypay", accNo, seqId, LocalDate.now().toString());
    }

    @Test
    void payAndQueryPay() {
        BigDecimal payee = balance(SUPPLIER);
        String inner = pay(COMPANY, "贵州黔源科技有限公司", SUPPLIER, "遵义茶业有限公司", "1234.56", "货款");
        // Code 90 is the success code the query reports; the payee is then credited by exactly the
        // amount paid.
        assertTrue(queryPay(COMPANY, inner).startsWith(inner + " SUCCESS 交易成功 90"));
        assertEquals(payee.add(new BigDecimal("1234.56")), balance(SUPPLIER));

        BigDecimal payer = balance(COMPANY);
        // Eight arguments make this a payment to another bank, identified by the CNAPS code and
        // bank name.
        String outer = pay(COMPANY, "贵州黔源科技有限公司", "6217000000000009", "外行公司", "100.00", "服务费", "105100000017", "中国建设银行");
        assertTrue(queryPay(COMPANY, outer).startsWith(outer + " SUCCESS"));
        assertEquals(payer.subtract(new BigDecimal("100.00")), balance(COMPANY));

        String beyond = pay("6228480000000003", "张三", SUPPLIER, "遵义茶业有限公司", "100000.00", "借款");
        // Account ...03 cannot cover 100000.00, so the query reports FAIL with code 91 and a
        // balance message.
        assertTrue(queryPay("6228480000000003", beyond).startsWith(beyond + " FAIL 交易失败 91 余额不足"));
        // A sequence ID the bank never saw leaves the entry UNKNOWN.
        assertTrue(queryPay(COMPANY, "10000000000000").startsWith("10000000000000 UNKNOWN"));
    }

    @Test
    void detailListsEveryPostingOverTwoPagesAndRefusesAnUnknownAccount() {
        // 51 postings on one day cannot fit a single page of 50, so the detail query must fetch a
        // second page.
        for (int i = 0; i < 51; i++) {
            pay(COMPANY, "贵州黔源科技有限公司", SUPPLIER, "遵义茶业有限公司", "0.01", "明细测试");
        }
        String today = LocalDate.now().toString();
        String output = run(0, "detail", SUPPLIER, today, today);
        // Splitting on the remark and subtracting one counts its occurrences; only this test uses
        // that remark, so other postings to SUPPLIER today are not counted.
        assertEquals(51, output.split("明细测试").length - 1, output);
        assertTrue(output.contains(" credit 0.01 "), output);
        assertEquals("detail error，errorcode: E001, errormessage: 账户不存在。", run(1, "detail", "6228489999999999", today, today).trim());
    }

    @Test
    void salaryAndQuerySalary() {
        BigDecimal first = balance("6228480000000003");
        BigDecimal second = balance("6228480000000004");
        String output = run(0, "salary", COMPANY, SALARY_FILE);
        assertEquals(3, output.split(" SUBMITED ").length - 1, output);
        // The first output line is "batch ID", so whitespace token 1 is the batch ID.
        String batchId = output.split("\\s+")[1];
        String result = run(0, "querysalary", COMPANY, batchId, SALARY_FILE);
        // The first two file entries succeed and the third fails; the balance checks below cover
        // only the first two payees.
        assertTrue(result.startsWith("1 SUCCESS") && result.contains("\n2 SUCCESS") && result.contains("\n3 FAIL"), result);
        assertEquals(first.add(new BigDecimal("3000.00")), balance("6228480000000003"));
        assertEquals(second.add(new BigDecimal("2800.50")), balance("6228480000000004"));
    }

    @Test
    void salaryWithoutAgreementAndUnknownBatch() {
        // An account without a salary agreement ends with exit 1 and the plug-in's message.
        assertEquals("账号的代发协议编码和名称不能为空，请在账号管理-账号附加属性维护。", run(1, "salary", SUPPLIER, SALARY_FILE).trim());
        String result = run(0, "querysalary", COMPANY, "10000000000000", SALARY_FILE);
        // A batch the bank does not know leaves all three entries UNKNOWN with code 9999.
        assertEquals(3, result.split(" UNKNOWN 交易未确认 9999 ").length - 1, result);
    }
}
