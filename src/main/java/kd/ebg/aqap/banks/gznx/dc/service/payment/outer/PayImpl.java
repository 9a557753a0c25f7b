/*
 * Builds and reads the bank's single-payment message for a cross-bank transfer (biz code CBE004).
 * match selects pay entries whose receiver is at another bank, configFactory sets the charset
 * header and exchangeUri, pack turns the first PaymentInfo into a signed ReqParam XML that also
 * names the receiving bank, and parse records the bank's answer. Entries are only set to submitted
 * or unknown here; QueryPayImpl, named by defaultQueryClass, settles the final state.
 */
package kd.ebg.aqap.banks.gznx.dc.service.payment.outer;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.aqap.banks.gznx.dc.service.payment.QueryPayImpl;
import kd.ebg.aqap.banks.gznx.dc.utils.Packer;
import kd.ebg.aqap.banks.gznx.dc.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay, Constants {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PayImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The charset in the content type comes from the current request context and the URI from
        // the bank parameter exchangeUri, both read after the base configuration has run.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=" + RequestContextUtils.getCharset());
        factory.setUri(RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    @Override
    public String pack(BankPayRequest request) {
        // Only the first entry is read, so getBatchSize returns 1 and one request carries one
        // transfer, the one entry that parse updates.
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        String serialNo = paymentInfo.getBankDetailSeqId();
        String payAccount = paymentInfo.getAccNo();
        String payAccountName = paymentInfo.getAccName();
        String recAccount = paymentInfo.getIncomeAccNo();
        String recAccountName = paymentInfo.getIncomeAccName();
        String tranAmt = paymentInfo.getAmount().toString();
        // The receiving bank's CNAPS code is read once and used both for the recBankCode element
        // and inside the signature, so the two always carry the same text.
        String recBankCode = paymentInfo.getIncomeCnaps();
        String recBankName = paymentInfo.getIncomeBankName();

        Element param = JDomUtils.createRoot("ReqParam");

        JDomUtils.addChild(param, "payAccount", payAccount);
        JDomUtils.addChild(param, "serialNo", serialNo);
        JDomUtils.addChild(param, "currencyType", paymentInfo.getCurrency());
        // fastFlg is added with no value, here before Packer.appendSign, so it sits ahead of
        // anything that call adds.
        JDomUtils.addChild(param, "fastFlg");

        JDomUtils.addChild(param, "payAccountName", payAccountName);
        JDomUtils.addChild(param, "recAccount", recAccount);
        JDomUtils.addChild(param, "recAccountName", recAccountName);
        JDomUtils.addChild(param, "tranAmt", tranAmt);
        JDomUtils.addChild(param, "payUse", paymentInfo.getUseCN());
        JDomUtils.addChild(param, "remark", paymentInfo.getExplanation());
        JDomUtils.addChild(param, "branchId", RequestContextUtils.getBankParameterValue("branchId"));

        JDomUtils.addChild(param, "recBankCode", recBankCode);
        JDomUtils.addChild(param, "recBankName", recBankName);

        // Seven fields are signed, with recBankCode between recAccountName and tranAmt: serial S1,
        // accounts A and B, names NA and NB, bank code C and amount 100.00 give
        // "S1|A|NA|B|NB|C|100.00". recBankName, currency, payUse, remark and branchId travel
        // unsigned.
        String sign = serialNo + "|" + payAccount + "|" + payAccountName + "|" +
                recAccount + "|" + recAccountName + "|" + recBankCode + "|" + tranAmt;
        Packer.appendSign(param, sign);

        return Packer.pack(getBizCode(), param);
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        BankResult result = Parser.parse(responseStr);
        // The bank's return code and error message are copied onto every entry in either branch,
        // so a rejected transfer never becomes FAIL at this step.
        if (result.success()) {
            // 交易返回成功，设为已提交
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.SUBMITED, "", result.getRetCode(), result.getErrorMsg());
        } else {
            // 交易返回失败，直接设为交易未确认
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN, "", result.getRetCode(), result.getErrorMsg());
        }

        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo info) {
        // The complement of the intra-bank match: same "pay" sub-type, any case, but is2SameBank
        // must be false.
        return "pay".equalsIgnoreCase(info.getSubBizType()) && !info.is2SameBank();
    }

    @Override
    public String getDeveloper() {
        return "developer";
    }

    @Override
    public String getBizCode() {
        return "CBE004";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "PayImpl_1", "", new Object[0]);
    }
}
