// Example host: stands in for the host framework's start, registering the plug-in and running one of its jobs.
package example;

import com.google.common.collect.Lists;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.ebg.aqap.banks.gznx.dc.MetaDataImpl;
import kd.ebg.aqap.business.AbstractBankImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class Host {
    /**
     * Currency used for every detail query, pay and salary entry, and as the default for balance
     * and querypay when no currency argument is given.
     */
    private static final String CURRENCY = "CNY";

    /**
     * Usage: JOB ARGS, with the settings of example/host.properties; see README.
     */
    public static void main(String[] args) throws IOException {
        // Reading through a UTF-8 Reader rather than handing Properties.load an InputStream, which
        // it would read as ISO-8859-1, keeps non-ASCII values in host.properties intact.
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream("example/host.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        // The process exit status is run's result: 0, 1 or 2.
        System.exit(run(settings, args, System.out));
    }

    /**
     * Registers the plug-in with the settings, runs the job and prints its result; 0 when it ran, 1
     * with the plug-in's message when it failed, 2 for an unknown job.
     */
    public static int run(Properties settings, String[] args, PrintStream out) {
        // Registration happens before the job is chosen and outside the try, so the context is
        // filled even for an unknown job, and a failure here is not turned into exit 1; args must
        // hold at least the job name for args[0] below.
        MetaDataImpl metaData = register(settings);
        try {
            switch (args[0]) {
                case "meta":
                    meta(metaData, out);
                    break;
                case "balance":
                    balance(metaData, args, out);
                    break;
                case "detail":
                    detail(metaData, args, out);
                    break;
                case "pay":
                    pay(metaData, args, out);
                    break;
                case "querypay":
                    queryPay(metaData, args, out);
                    break;
                case "salary":
                    salary(metaData, args, out);
                    break;
                case "querysalary":
                    querySalary(metaData, args, out);
                    break;
                default:
                    out.println("unknown job: " + args[0]);
                    return 2;
            }
            return 0;
        } catch (EBServiceException | IOException e) {
            out.println(e.getMessage());
            return 1;
        }
    }

    /**
     * Registers MetaDataImpl and fills the request context: its charset and the settings as bank parameters.
     */
    private static MetaDataImpl register(Properties settings) {
        MetaDataImpl metaData = new MetaDataImpl();
        // metaDataInit is called before any field of metaData is read here, including charSet on
        // the next lines.
        metaData.metaDataInit();
        EBContext context = EBContext.getContext();
        context.setMetaData(metaData);
        context.setCharsetName(metaData.charSet);
        context.setCustomID(settings.getProperty("customID"));
        // Clearing first means a key absent from these settings does not linger from an earlier
        // register call on the same context, which matters because HostTest calls run many times.
        context.getBankParameters().clear();
        // Every setting becomes a bank parameter under its own key, so values HostTest writes into
        // the settings, such as port and signPort, reach the plug-in only through this copy.
        settings.stringPropertyNames().forEach(key -> context.getBankParameters().put(key, settings.getProperty(key)));
        return metaData;
    }

    private static void meta(MetaDataImpl metaData, PrintStream out) {
        out.printf("bank: %s (%s) %s %s; %s; key names %s%n", metaData.bankName, metaData.bankShortName,
                metaData.bankVersionID, metaData.bankVersionName, metaData.description, metaData.keyNames);
        out.printf("exchange: %s, timeout %d, charset %s%n", metaData.exchangeProtocol, metaData.timeOut, metaData.charSet);
        for (BankLoginConfig config : metaData.getBasicConfigSupplement()) {
            printLoginConfig("basic", config, out);
        }
        for (BankLoginConfig config : metaData.getBankLoginBanksConfig()) {
            printLoginConfig("login", config, out);
        }
        // Each service class is built with its no-argument constructor only to read its code,
        // description and developer.
        for (Class<? extends IBankService> type : metaData.getBizImplClasses()) {
            IBankService service = (IBankService) newInstance(type);
            out.printf("service %s: %s %s (developer %s)%n", type.getName(), service.getBizCode(), service.getBizDesc(), service.getDeveloper());
        }
        metaData.getBatchSeqIDClasses().forEach(type -> out.println("batch ID creator: " + type.getName()));
        metaData.getDetailSeqIDClasses().forEach(type -> out.println("detail ID creator: " + type.getName()));
        for (PropertyConfigItem item : metaData.getPropertyConfig().getAllPropertyConfigItems()) {
            out.printf("property %s: %s, per account %s, must input %s%n", item.key, item.mlName.getDescription(), item.accNo, item.mustInput);
        }
        out.println("detail unique rule: " + metaData.getDetailUniqueRule());
        out.println("detail numbering rules: " + metaData.getDetailNoRule());
        out.println("multi-currency details: " + metaData.isDetailSupportMultiCurrency());
    }

    private static void printLoginConfig(String group, BankLoginConfig config, PrintStream out) {
        out.printf("%s setting %s (%s): default '%s', read-only %s, must input %s, integer port %s, input type %s%n",
                group, config.key, config.name.getDescription(), config.defaultValue, config.readOnly, config.mustInput,
                config.integerPort, config.inputType);
    }

    private static void balance(MetaDataImpl metaData, String[] args, PrintStream out) {
        // The account is built with a null name; with "balance 6228480000000005" the currency is
        // CNY, and a third argument replaces it.
        BankBalanceRequest request = new BankBalanceRequest(new BankAcnt(args[1], null), args.length > 2 ? args[2] : CURRENCY);
        // The explicit type arguments are needed because service's Q and R cannot be inferred from
        // a call whose result is used directly; without them doBiz would take and return Object.
        EBBankBalanceResponse response = Host.<BankBalanceRequest, EBBankBalanceResponse>service(metaData, IBalance.class).doBiz(request);
        for (BalanceInfo info : response.getBalances()) {
            out.printf("%s %s balance %s available %s%n", info.acnt.getAccNo(), info.currency, info.currentBalance, info.availableBalance);
        }
    }

    private static void detail(MetaDataImpl metaData, String[] args, PrintStream out) {
        // Both dates must be ISO dates such as 2026-12-01, as LocalDate.parse expects.
        BankDetailRequest request = new BankDetailRequest(new BankAcnt(args[1], null), CURRENCY, LocalDate.parse(args[2]), LocalDate.parse(args[3]));
        List<DetailInfo> details = Host.<BankDetailRequest, EBBankDetailResponse>service(metaData, IDetail.class).doBiz(request).getDetails();
        for (DetailInfo detail : details) {
            out.printf("%s %s %s debit %s credit %s balance %s, %s %s %s: %s%n", detail.receiptNo, detail.transTime, detail.currency,
                    detail.debitAmount, detail.creditAmount, detail.balance, detail.oppAccNo, detail.oppAccName, detail.oppBankName,
                    detail.explanation);
        }
        out.println(details.size() + " details");
    }

    /**
     * pay ACC NAME TOACC TONAME AMOUNT USE [CNAPS BANKNAME]: without CNAPS the payee is at the same bank.
     */
    private static void pay(MetaDataImpl metaData, String[] args, PrintStream out) {
        PaymentInfo info = new PaymentInfo();
        // payClass picks the pay class by calling match on this entry, so subBizType and sameBank
        // are set before payClass is called.
        info.subBizType = "pay";
        info.accNo = args[1];
        info.accName = args[2];
        info.incomeAccNo = args[3];
        info.incomeAccName = args[4];
        info.amount = new BigDecimal(args[5]);
        info.useCN = args[6];
        info.explanation = args[6];
        info.currency = CURRENCY;
        // Exactly seven arguments (job to USE) mean a same-bank payee; with eight the CNAPS code
        // is present but args[8] is not, which throws.
        info.sameBank = args.length < 8;
        if (!info.sameBank) {
            info.incomeCnaps = args[7];
            info.incomeBankName = args[8];
        }
        // This fresh ID is what printState prints first, so a caller can read it back and pass it
        // to querypay.
        info.bankDetailSeqId = Sequence.gen14Sequence();
        AbstractPayImpl pay = payClass(metaData, info);
        pay.doBiz(new BankPayRequest(Lists.newArrayList(info)));
        out.println("class " + pay.getClass().getName());
        // HostTest relies on this output order: the class line, then the state line, then the
        // submitted line.
        printState(info.bankDetailSeqId, info, out);
        // Prints "-" when submitSuccessTime is still null after doBiz, otherwise only its date.
        out.println("submitted " + (info.submitSuccessTime == null ? "-" : info.submitSuccessTime.toLocalDate()));
    }

    /**
     * querypay ACC SEQID DATE [CUR].
     */
    private static void queryPay(MetaDataImpl metaData, String[] args, PrintStream out) {
        PaymentInfo info = new PaymentInfo();
        info.subBizType = "pay";
        info.accNo = args[1];
        info.bankDetailSeqId = args[2];
        // The entry is rebuilt from the arguments alone, with the submission time set to the start
        // of the given day.
        info.submitSuccessTime = LocalDate.parse(args[3]).atStartOfDay();
        info.currency = args.length > 4 ? args[4] : CURRENCY;
        // The same match that chose the pay class at submission chooses it here, since subBizType
        // is again "pay".
        query(payClass(metaData, info), Lists.newArrayList(info));
        printState(info.bankDetailSeqId, info, out);
    }

    /**
     * salary ACC FILE: one batch, its ID from the bank's batch ID creator.
     */
    private static void salary(MetaDataImpl metaData, String[] args, PrintStream out) throws IOException {
        // Takes the first registered batch ID creator, so a run with none registered throws before
        // any file is read; each salary run gets a new batch ID.
        String batchId = ((IBankBatchSeqIDCreator) newInstance(metaData.getBatchSeqIDClasses().get(0))).getBankBatchSeqID();
        List<PaymentInfo> entries = salaryEntries(args[1], batchId, args[2]);
        // The pay class is chosen by the first entry only; every entry from salaryEntries carries
        // the same subBizType, and an empty file makes get(0) throw.
        payClass(metaData, entries.get(0)).doBiz(new BankPayRequest(entries));
        out.println("batch " + batchId);
        // Each state line starts with the entry's serial number, so the result for the second file
        // line begins with "2".
        entries.forEach(info -> printState(info.bankSerialNo, info, out));
    }

    /**
     * querysalary ACC BATCHID FILE.
     */
    private static void querySalary(MetaDataImpl metaData, String[] args, PrintStream out) throws IOException {
        // The file must be the one submitted, because serial numbers come from line positions and
        // must line up with the bank's records.
        List<PaymentInfo> entries = salaryEntries(args[1], args[2], args[3]);
        query(payClass(metaData, entries.get(0)), entries);
        entries.forEach(info -> printState(info.bankSerialNo, info, out));
    }

    /**
     * The entries of a salary file, a line each (account,name,amount,remark); the serial is the line number.
     */
    private static List<PaymentInfo> salaryEntries(String accNo, String batchId, String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        List<PaymentInfo> entries = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            // The limit -1 keeps trailing empty columns: "6228480000000003,张三,3000.00," gives four
            // columns with an empty remark instead of three, which would make columns[3] throw.
            String[] columns = lines.get(i).split(",", -1);
            PaymentInfo info = new PaymentInfo();
            info.subBizType = "pay_for_salary";
            info.accNo = accNo;
            info.currency = CURRENCY;
            info.bankBatchSeqID = batchId;
            // Serials are 1-based line positions, so the third line of the file gets "3".
            info.bankSerialNo = String.valueOf(i + 1);
            info.incomeAccNo = columns[0];
            info.incomeAccName = columns[1];
            info.amount = new BigDecimal(columns[2]);
            // The fourth column fills explanation, use and abstract alike.
            info.explanation = columns[3];
            info.useCN = columns[3];
            info.abstractMsg = columns[3];
            entries.add(info);
        }
        return entries;
    }

    /**
     * Runs the pay class's default query on the entries, whose states are unknown to the host until the
     * bank tells them.
     */
    private static void query(AbstractPayImpl pay, List<PaymentInfo> infos) {
        // An entry the bank's reply does not list keeps the state it had before the query
        // (ReplyRulesTest shows it stays null), so this reset makes such an entry print UNKNOWN
        // rather than null.
        infos.forEach(info -> info.paymentState = PaymentState.UNKNOWN);
        ((AbstractQueryPayImpl) newInstance(pay.defaultQueryClass())).doBiz(new BankPayRequest(infos));
    }

    private static void printState(String id, PaymentInfo info, PrintStream out) {
        // Space-separated fields with the ID first, which HostTest splits on.
        out.printf("%s %s %s %s %s%n", id, info.paymentState, info.stateMessage, info.bankResponseCode, info.bankResponseMessage);
    }

    /**
     * The registered pay class whose match takes the entry, made anew.
     */
    private static AbstractPayImpl payClass(MetaDataImpl metaData, PaymentInfo info) {
        // Each IPay class is instantiated and asked to match, in registration order; the first
        // that accepts wins, and get throws NoSuchElementException when none does.
        return metaData.getBizImplClasses().stream().filter(IPay.class::isAssignableFrom)
                .map(type -> (AbstractPayImpl) newInstance(type)).filter(pay -> pay.match(info)).findFirst().get();
    }

    /**
     * The first registered service class of the type, made anew.
     */
    @SuppressWarnings("unchecked")
    private static <Q, R> AbstractBankImpl<Q, R> service(MetaDataImpl metaData, Class<?> type) {
        // The unchecked cast trusts the caller's type arguments to fit the first class assignable
        // to type; a mismatch shows up only as a ClassCastException where the result is used.
        return (AbstractBankImpl<Q, R>) newInstance(metaData.getBizImplClasses().stream().filter(type::isAssignableFrom).findFirst().get());
    }

    private static Object newInstance(Class<?> type) {
        try {
            // Needs an accessible no-argument constructor; reflection failures are rethrown as
            // IllegalStateException, which run does not catch.
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
