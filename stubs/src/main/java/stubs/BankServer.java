// Replacement of the bank's direct-connect gateway: verifies each request's signature and answers from an in-memory ledger.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class BankServer implements HttpHandler {
    private final PublicKey publicKey;
    private final Map<String, Account> accounts = new LinkedHashMap<>();

    /**
     * Loads the ledger: a header line, then accNo,accName,currency,balance per account.
     */
    public BankServer(PublicKey publicKey, String ledger) throws IOException {
        this.publicKey = publicKey;
        List<String> lines = Files.readAllLines(Paths.get(ledger), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] columns = line.split(",");
            accounts.put(columns[0], new Account(columns[1], columns[2], new BigDecimal(columns[3])));
        }
    }

    /**
     * Reads "BSNCODE|#<QLBankData><opReq>...<ReqParam>...</ReqParam></opReq></QLBankData>" in the charset
     * of the Content-Type and answers "RETCODE|MESSAGE#<QLBankData>[<opRep><opResult>...]</QLBankData>".
     */
    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String charset = contentType.contains("charset=") ? contentType.substring(contentType.indexOf("charset=") + 8) : "UTF-8";
        String request = new String(Main.readBody(exchange), charset);
        String reply;
        try {
            String bsnCode = request.substring(0, request.indexOf('|'));
            Element param = new SAXBuilder().build(new StringReader(request.substring(request.indexOf('#') + 1)))
                    .getRootElement().getChild("opReq").getChild("ReqParam");
            reply = verify(param) ? answer(bsnCode, param) : reply("E100", "签名验证失败", null);
        } catch (JDOMException | GeneralSecurityException | RuntimeException e) {
            reply = reply("E999", "报文格式错误：" + e, null);
        }
        Main.reply(exchange, reply, charset);
    }

    private boolean verify(Element param) throws GeneralSecurityException, IOException {
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(param.getChildText("signDataStr").getBytes(Main.SIGN_CHARSET));
        try {
            return verifier.verify(Base64.decodeBase64(param.getChildText("signData")));
        } catch (SignatureException e) {
            return false;
        }
    }

    private String answer(String bsnCode, Element param) {
        switch (bsnCode) {
            case "CBE002":
                return balance(param);
            default:
                return reply("E998", "不支持的交易码：" + bsnCode, null);
        }
    }

    private String balance(Element param) {
        Account account = accounts.get(param.getChildText("accountNo"));
        if (account == null) {
            return reply("E001", "账户不存在", null);
        }
        Element opResult = new Element("opResult");
        opResult.addContent(new Element("currencyTyp").setText(account.currency));
        opResult.addContent(new Element("balance").setText(account.balance.toPlainString()));
        opResult.addContent(new Element("balanceAvailable").setText(account.balance.toPlainString()));
        return reply("0000", "交易成功", opResult);
    }

    private static String reply(String code, String message, Element opResult) {
        String body = opResult == null ? "" : "<opRep>" + new XMLOutputter().outputString(opResult) + "</opRep>";
        return code + "|" + message + "#<QLBankData>" + body + "</QLBankData>";
    }

    private static class Account {
        private final String name;
        private final String currency;
        private BigDecimal balance;

        Account(String name, String currency, BigDecimal balance) {
            this.name = name;
            this.currency = currency;
            this.balance = balance;
        }
    }
}
