/*
 * Builds and reads the bank's single-payment message for an intra-bank transfer (biz code CBE003).
 * match selects the entry, configFactory points the connection at the configured exchange URI,
 * pack turns the first PaymentInfo into a signed ReqParam XML, and parse maps the bank's answer
 * onto payment states. A successful answer only marks entries as submitted, and the final state is
 * left to QueryPayImpl, which defaultQueryClass names.
 */
package kd.ebg.aqap.banks.gznx.dc.service.payment.inner;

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
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay, Constants {
    @Override
    public void configFactory(ConnectionFactory factory) {
        // super.configFactory runs first; the content type then carries the charset of the current
        // request, and the URI comes from the bank parameter exchangeUri.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=" + RequestContextUtils.getCharset());
        factory.setUri(RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    @Override
    public String pack(BankPayRequest request) {
        // Only the first entry is packed, so getBatchSize returns 1 and one request carries one
        // transfer, the one entry whose state parse sets.
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        String serialNo = paymentInfo.getBankDetailSeqId();

        String payAccount = paymentInfo.getAccNo();
        String payAccountName = paymentInfo.getAccName();
        String recAccount = paymentInfo.getIncomeAccNo();
        String recAccountName = paymentInfo.getIncomeAccName();
        String tranAmt = paymentInfo.getAmount().toString();

        Element param = JDomUtils.createRoot("ReqParam");
        JDomUtils.addChild(param, "payAccount", payAccount);
        JDomUtils.addChild(param, "serialNo", serialNo);
        JDomUtils.addChild(param, "currencyType", paymentInfo.getCurrency());
        JDomUtils.addChild(param, "payAccountName", payAccountName);
        JDomUtils.addChild(param, "recAccount", recAccount);
        JDomUtils.addChild(param, "recAccountName", recAccountName);
        JDomUtils.addChild(param, "tranAmt", tranAmt);
        JDomUtils.addChild(param, "payUse", paymentInfo.getUseCN());
        JDomUtils.addChild(param, "remark", paymentInfo.getExplanation());
        JDomUtils.addChild(param, "branchId", RequestContextUtils.getBankParameterValue("branchId"));
        // The signature joins six of the packed strings with '|' in a fixed order, e.g. serial S1,
        // accounts A and B, names NA and NB and amount 100.00 give "S1|A|NA|B|NB|100.00";
        // currency, payUse, remark and branchId are sent unsigned.
        String sign = serialNo + "|" + payAccount + "|" + payAccountName + "|" +
                recAccount + "|" + recAccountName + "|" + tranAmt;
        Packer.appendSign(param, sign);
        // fastFlg is added with no value and after Packer.appendSign, so it follows anything that
        // call adds to param.
        JDomUtils.addChild(param, "fastFlg");

        return Packer.pack(getBizCode(), param);
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        BankResult result = Parser.parse(responseStr);
        // Both branches copy the bank's return code and error message onto every entry in the
        // request.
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
        // Takes "pay" sub-type entries (any case) whose receiver is at the same bank; the
        // cross-bank PayImpl takes the same sub-type when is2SameBank is false, so the two split
        // pay entries between them.
        return "pay".equalsIgnoreCase(info.getSubBizType()) && info.is2SameBank();
    }

    @Override
    public String getDeveloper() {
        return "developer";
    }

    @Override
    public String getBizCode() {
        return "CBE003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "PayImpl_0", "", new Object[0]);
    }
}
