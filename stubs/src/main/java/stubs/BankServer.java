// Replacement of the bank's direct-connect gateway: verifies each request's signature and answers from an in-memory ledger.
package stubs;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class BankServer implements HttpHandler {
    private static final String BANK_NAME = "贵州省农村信用社联合社";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");

    private final PublicKey publicKey;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * Pay orders by serialNo.
     */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /**
     * The result of each salary batch by flowNo, as CBE011 answers it.
     */
    private final Map<String, Element> batches = new LinkedHashMap<>();
    private int hostSeqNb;

    /**
     * Loads the ledger: a comment line, then accNo,accName,currency,balance per account.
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
            reply = verify(param) ? answer(bsnCode, param, charset) : reply("E100", "签名验证失败", null);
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

    private String answer(String bsnCode, Element param, String charset) {
        switch (bsnCode) {
            case "CBE002":
                return balance(param);
            case "CBE003":
                return pay(param, true);
            case "CBE004":
                return pay(param, false);
            case "CBE005":
                return queryPay(param);
            case "CBE006":
                return detail(param);
            case "CBE009":
                return salary(param, charset);
            case "CBE011":
                Element result = batches.get(param.getChildText("flowNo"));
                return result == null ? reply("9999", "无记录", null) : reply("0000", "交易成功", result.clone());
            default:
                return reply("E998", "不支持的交易码：" + bsnCode, null);
        }
    }

    private String balance(Element param) {
        Account account = accounts.get(param.getChildText("accountNo"));
        if (account == null) {
            return reply("E001", "账户不存在", null);
        }
        return reply("0000", "交易成功", element("opResult", "currencyTyp", account.currency,
                "balance", account.balance.toPlainString(), "balanceAvailable", account.balance.toPlainString()));
    }

    /**
     * Records the order under serialNo and settles it at once: state 90 with the postings, or 91 with
     * the reason. In the same bank (CBE003) the payee must be a ledger account of that name and is
     * credited; a payee at another bank (CBE004) is not.
     */
    private String pay(Element param, boolean sameBank) {
        String payAccount = param.getChildText("payAccount");
        String serialNo = param.getChildText("serialNo");
        String refusal = refusal(payAccount, serialNo, orders);
        if (refusal != null) {
            return refusal;
        }
        String reason = transfer(payAccount, param.getChildText("recAccount"), param.getChildText("recAccountName"),
                sameBank ? null : param.getChildText("recBankName"), new BigDecimal(param.getChildText("tranAmt")),
                param.getChildText("remark"));
        orders.put(serialNo, new Order(payAccount, LocalDate.now().format(DATE), element("row", "orderFlowNo", serialNo,
                "orderState", reason == null ? "90" : "91", "transMsg", reason == null ? "交易成功" : reason)));
        return reply("0000", "交易已受理", null);
    }

    /**
     * Why a payment from the account under the ID is refused, or null: an unknown account or an ID used before.
     */
    private String refusal(String accNo, String id, Map<String, ?> used) {
        if (!accounts.containsKey(accNo)) {
            return reply("E001", "账户不存在", null);
        }
        return used.containsKey(id) ? reply("E003", "流水号重复", null) : null;
    }

    /**
     * Moves the amount from the payer to the payee, a ledger account when payeeBank is null, and posts
     * it; returns why it failed, or null.
     */
    private String transfer(String payerNo, String payeeNo, String payeeName, String payeeBank, BigDecimal amount, String comment) {
        Account payer = accounts.get(payerNo);
        Account payee = accounts.get(payeeNo);
        if (payeeBank == null && (payee == null || !payee.name.equals(payeeName))) {
            return "收款账户不存在或户名不符";
        }
        if (payer.balance.compareTo(amount) < 0) {
            return "余额不足";
        }
        post(payer, "D", amount.negate(), payeeNo, payeeName, payeeBank == null ? BANK_NAME : payeeBank, comment);
        if (payeeBank == null) {
            post(payee, "C", amount, payerNo, payer.name, BANK_NAME, comment);
        }
        return null;
    }

    private void post(Account account, String loanFlag, BigDecimal change, String oppAccNo, String oppName, String oppBank, String comment) {
        account.balance = account.balance.add(change);
        LocalDateTime now = LocalDateTime.now();
        String amount = change.abs().toPlainString();
        account.postings.add(element("row", "currencyType", account.currency, "balance", account.balance.toPlainString(),
                "loanFlag", loanFlag, "cadDebit", "D".equals(loanFlag) ? amount : "0.00", "cadCredit", "C".equals(loanFlag) ? amount : "0.00",
                "oppositeAccount", oppAccNo, "oppositeAccountName", oppName, "oppositeBankName", oppBank,
                "transferDate", now.format(DATE), "transferTime", now.format(TIME), "comment", comment,
                "hostSeqNb", String.format("H%08d", ++hostSeqNb)));
    }

    /**
     * The account's orders in the dates, 9999 when none.
     */
    private String queryPay(Element param) {
        Element list = new Element("LIST");
        for (Order order : orders.values()) {
            if (order.accNo.equals(param.getChildText("accountNo")) && inDates(order.date, param)) {
                list.addContent(order.row.clone());
            }
        }
        return list.getContentSize() == 0 ? reply("9999", "无记录", null)
                : reply("0000", "交易成功", new Element("opResult").addContent(list));
    }

    /**
     * Page turnPageBgnPos (from 1) of turnPageShowQnt rows of the account's postings in the dates;
     * turnPageTotalQnt is the number of rows in this page.
     */
    private String detail(Element param) {
        Account account = accounts.get(param.getChildText("accountNo"));
        if (account == null) {
            return reply("E001", "账户不存在", null);
        }
        List<Element> rows = account.postings.stream().filter(row -> inDates(row.getChildText("transferDate"), param))
                .collect(Collectors.toList());
        int size = Integer.parseInt(param.getChildText("turnPageShowQnt"));
        int from = Math.min((Integer.parseInt(param.getChildText("turnPageBgnPos")) - 1) * size, rows.size());
        List<Element> page = rows.subList(from, Math.min(from + size, rows.size()));
        Element list = new Element("LIST");
        page.forEach(row -> list.addContent(row.clone()));
        return reply("0000", "交易成功", element("opResult", "turnPageTotalQnt", String.valueOf(page.size())).addContent(list));
    }

    /**
     * Unzips fileName (a header line, then serial,account,name,amount,remark lines), checks totalAmt and
     * totalQnt against the lines and pays each line to the ledger account of that name; the batch's
     * result files list the lines that succeeded and those that failed, with the reason.
     */
    private String salary(Element param, String charset) {
        String acct = param.getChildText("acct");
        String flowNo = param.getChildText("flowNo");
        String refusal = refusal(acct, flowNo, batches);
        if (refusal != null) {
            return refusal;
        }
        List<String[]> lines = Arrays.stream(unzip(param.getChildText("fileName"), charset).split("\n")).skip(1)
                .filter(line -> !line.isEmpty()).map(line -> line.split(",", -1)).collect(Collectors.toList());
        BigDecimal total = lines.stream().map(line -> new BigDecimal(line[3])).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (total.compareTo(new BigDecimal(param.getChildText("totalAmt"))) != 0
                || lines.size() != Integer.parseInt(param.getChildText("totalQnt"))) {
            return reply("E004", "总金额或总笔数不符", null);
        }
        List<String> succeeded = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (String[] line : lines) {
            String reason = transfer(acct, line[1], line[2], null, new BigDecimal(line[3]), line[4]);
            (reason == null ? succeeded : failed).add(String.join(",", line[0], line[1], line[2], line[3], reason == null ? "" : reason));
        }
        batches.put(flowNo, element("opResult", "stt", "1", "successFileName", zip(succeeded), "failFileName", zip(failed)));
        return reply("0000", "交易已受理", null);
    }

    private static String unzip(String base64, String charset) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(base64)))) {
            return new String(ByteStreams.toByteArray(in), charset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A result file: gzip + Base64 of the UTF-8 lines joined by the two characters backslash and n;
     * empty when there are no lines.
     */
    private static String zip(List<String> lines) {
        if (lines.isEmpty()) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(String.join("\\n", lines).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.encodeBase64String(bytes.toByteArray());
    }

    private static boolean inDates(String date, Element param) {
        return date.compareTo(param.getChildText("beginDate")) >= 0 && date.compareTo(param.getChildText("endDate")) <= 0;
    }

    /**
     * An element with child elements, given as name and text pairs.
     */
    private static Element element(String name, String... children) {
        Element element = new Element(name);
        for (int i = 0; i < children.length; i += 2) {
            element.addContent(new Element(children[i]).setText(children[i + 1]));
        }
        return element;
    }

    private static String reply(String code, String message, Element opResult) {
        String body = opResult == null ? "" : "<opRep>" + new XMLOutputter().outputString(opResult) + "</opRep>";
        return code + "|" + message + "#<QLBankData>" + body + "</QLBankData>";
    }

    private static class Account {
        private final String name;
        private final String currency;
        private BigDecimal balance;
        private final List<Element> postings = new ArrayList<>();

        Account(String name, String currency, BigDecimal balance) {
            this.name = name;
            this.currency = currency;
            this.balance = balance;
        }
    }

    private static class Order {
        private final String accNo;
        private final String date;
        private final Element row;

        Order(String accNo, String date, Element row) {
            this.accNo = accNo;
            this.date = date;
            this.row = row;
        }
    }
}
