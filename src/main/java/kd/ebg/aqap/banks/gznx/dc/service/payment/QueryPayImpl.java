/*
 * Asks the bank for the outcome of one submitted payment and maps the answer onto that payment's
 * state. configFactory sets the content type and URI. pack builds a signed XML request for the
 * first payment, limited to the day the submission succeeded. parse reads the return code and the
 * matching rows and sets SUCCESS, FAIL, SUBMITED or UNKNOWN. Because getBatchSize returns 1, each
 * request carries one payment, which is what lets pack read only index 0.
 */
package kd.ebg.aqap.banks.gznx.dc.service.payment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.aqap.banks.gznx.dc.utils.Packer;
import kd.ebg.aqap.banks.gznx.dc.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 支付结果查询
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay, Constants {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayImpl.class);

    public QueryPayImpl() {
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same setup as the detail query: parent first, then the charset content type and the
        // exchangeUri bank parameter.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=" + RequestContextUtils.getCharset());
        factory.setUri( RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    @Override
    public String pack(BankPayRequest request) {
        // Only the first payment is read, because getBatchSize returns 1 and a request holds one
        // payment.
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        String accNo = paymentInfo.getAccNo();
        String currency = paymentInfo.getCurrency();
        // The submit date serves as both begin and end date, so the bank searches a single day.
        String submitSuccessDate = localDateTimeToStringDate(paymentInfo.getSubmitSuccessTime());
        Element param = JDomUtils.createRoot("ReqParam");
        JDomUtils.addChild(param, "accountNo", accNo);
        // serialNo carries the bank detail sequence id, the same value that parse later matches
        // against orderFlowNo.
        JDomUtils.addChild(param, "serialNo", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(param, "currencyType", currency);
        JDomUtils.addChild(param, "beginDate", submitSuccessDate);
        JDomUtils.addChild(param, "endDate", submitSuccessDate);
        JDomUtils.addChild(param, "branchId", RequestContextUtils.getBankParameterValue("branchId")); //开户行，一般填写4位支行代码
        // The signature covers account, currency and the two dates; serialNo and branchId are sent
        // unsigned.
        Packer.appendSign(param, accNo + "|" + currency + "|" + submitSuccessDate + "|" + submitSuccessDate);
        return Packer.pack(getBizCode(), param);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        /**
         * 1、返回码为9999时，返回PaymentState.UNKNOWN；否则按orderState判断支付结果：
         * 2、如果为90，即支付成功，返回PaymentState.SUCCESS
         * 3、如果为91，即转账失败，返回PaymentState.FAIL
         * 4、如果为10,11,50，51，99，即处理中，返回PaymentState.SUBMITED
         * 5、如果不是以上7个支付结果之一，返回 PaymentState.UNKNOWN
         */
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        BankResult result = Parser.parse(responseStr);
        // Return code 9999 marks every payment in the request UNKNOWN and keeps the bank's code
        // and error message.
        if ("9999".equals(result.getRetCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "QueryPayImpl_0", "ebg-aqap-banks-gznx-dc", new Object[0]),
                    result.getRetCode(), result.getErrorMsg());
        } else {
            Element opResult = result.getOpResult();
            // With no operation result or no rows, payment states are left unchanged.
            if (opResult != null) {
                List<Element> rows = opResult.getChild("LIST").getChildren("row");
                if (!rows.isEmpty()) {
                    for (PaymentInfo paymentInfo : paymentInfos) {
                        for (Element row : rows) {
                            String orderFlowNo = row.getChildText("orderFlowNo");
                            // The first row whose orderFlowNo equals the payment's bank detail
                            // sequence id decides its state, and each branch breaks so later rows
                            // are ignored. A payment with no matching row keeps its state.
                            if (paymentInfo.getBankDetailSeqId().equals(orderFlowNo)) {
                                String orderState = row.getChildText("orderState");
                                String transMsg = row.getChildText("transMsg");
                                if ("90".equals(orderState)) {
                                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                                            ResManager.loadKDString("交易成功", "QueryPayImpl_1", "ebg-aqap-banks-gznx-dc", new Object[0]), orderState, transMsg);
                                    break;
                                } else if ("91".equals(orderState)) {
                                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                                            ResManager.loadKDString("交易失败", "QueryPayImpl_2", "ebg-aqap-banks-gznx-dc", new Object[0]), orderState, transMsg);
                                    break;
                                } else if ("10".equals(orderState)
                                        || "11".equals(orderState) || "50".equals(orderState)
                                        || "51".equals(orderState) || "99".equals(orderState)) {
                                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                                            ResManager.loadKDString("银行处理中", "QueryPayImpl_3", "ebg-aqap-banks-gznx-dc", new Object[0]), orderState, transMsg);
                                    break;
                                } else {
                                    // Any other orderState, including a missing one, gives UNKNOWN
                                    // with the row's code and message.
                                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                            ResManager.loadKDString("交易未确认", "QueryPayImpl_0", "ebg-aqap-banks-gznx-dc", new Object[0]), orderState, transMsg);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The same PaymentInfo objects are returned, updated in place.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public int getBatchSize() {
        // One payment per request, matching pack's use of index 0.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "alex";
    }

    /**
     * 广州农商行业务代码
     **/
    @Override
    public String getBizCode() {
        // Passed by pack to Packer.pack to label the request.
        return "CBE005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("转账结果查询", "QueryPayImpl_4", "",
                new Object[0]);
    }

    /**
     * Reads the LocalDateTime in the system default zone, converts it to a Date and formats it as
     * yyyyMMdd, keeping only the calendar date.
     */
    public static String localDateTimeToStringDate(LocalDateTime localDateTime) {
        ZoneId zoneId = ZoneId.systemDefault();
        ZonedDateTime zdt = localDateTime.atZone(zoneId);
        return DateTimeUtils.format(Date.from(zdt.toInstant()), "yyyyMMdd");
    }

}
