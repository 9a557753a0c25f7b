// Starts the replacements of the bank's direct-connect gateway and of the signing server on loopback ports.
package stubs;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class Main {
    /**
     * The charset both sides sign in: the default of the plug-in's signCharset setting.
     */
    static final String SIGN_CHARSET = "GBK";

    /**
     * Arguments: bank port, signing-server port and, optionally, the ledger file.
     */
    public static void main(String[] args) throws Exception {
        int bankPort = Integer.parseInt(args[0]);
        int signPort = Integer.parseInt(args[1]);
        start(bankPort, signPort, args.length > 2 ? args[2] : "stubs/accounts.csv");
        System.out.println("bank on port " + bankPort + ", signing server on port " + signPort);
    }

    /**
     * Starts both servers with one key pair made now: the signing server signs with its private key
     * and the bank verifies with its public key.
     */
    public static HttpServer[] start(int bankPort, int signPort, String ledger) throws Exception {
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        return new HttpServer[] {
                serve(bankPort, new BankServer(keyPair.getPublic(), ledger)),
                serve(signPort, new SignServer(keyPair.getPrivate()))
        };
    }

    private static HttpServer serve(int port, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        return ByteStreams.toByteArray(exchange.getRequestBody());
    }

    static void reply(HttpExchange exchange, String text, String charset) throws IOException {
        byte[] bytes = text.getBytes(charset);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
