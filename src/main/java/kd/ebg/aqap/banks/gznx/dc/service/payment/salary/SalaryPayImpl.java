/*
 * Turns a batch of salary payments into one signed bank request and maps the bank's reply back
 * onto every payment in the batch. configFactory sets the HTTP content type and target URI. match
 * picks payments whose sub-business type is pay_for_salary. pack builds a ReqParam element holding
 * the batch totals and a gzip+Base64 CSV of the details, signs it through Packer.appendSign and
 * wraps it with Packer.pack. parse reads the reply through Parser. getBatchSize reports 50 as the
 * batch size.
 */
package kd.ebg.aqap.banks.gznx.dc.service.payment.salary;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.ebg.aqap.banks.gznx.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.aqap.banks.gznx.dc.utils.GzipUtil;
import kd.ebg.aqap.banks.gznx.dc.utils.Packer;
import kd.ebg.aqap.banks.gznx.dc.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发接口
 */
public class SalaryPayImpl extends AbstractPayImpl implements IPay, Constants

{
    private final EBGLogger logger = EBGLogger.getInstance()
            .getLogger(SalaryPayImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory)
    {
        super.configFactory(factory);
        // The charset in the header comes from the request context, the same one used to encode
        // the XML body in Packer.pack and the CSV in GzipUtil.
        factory.setHttpHeader("Content-Type", "text/xml;charset=" + RequestContextUtils.getCharset());
        factory.setUri(RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    /**
     * 定义批量大小
     *
     * @return
     */
    public int getBatchSize()
    {
        return 50;
    }

    public Class<? extends IQueryPay> defaultQueryClass()
    {
        return QuerySalaryPayImpl.class;
    }

    /**
     * 定义识别规则
     *
     * @param paymentInfo
     * @return
     */
    @Override
    public boolean match(PaymentInfo paymentInfo)
    {
        // The comparison ignores case, and a null sub-business type gives false rather than an
        // exception because the literal is the receiver.
        return "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    /**
     * @param request 银行请求对象
     * @return
     */
    public String pack(BankPayRequest request)
    {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Account and batch sequence come from the first payment only, so every payment in a
        // request is expected to share them; an empty list makes get(0) throw.
        String accNo = paymentInfos.get(0).getAccNo();
        String bankBatchSeqID = paymentInfos.get(0).getBankBatchSeqID();
        String totalCount = String.valueOf(paymentInfos.size());
        Element param = JDomUtils.createRoot("ReqParam");
        JDomUtils.addChild(param, "flowNo", bankBatchSeqID);
        // 账号
        JDomUtils.addChild(param, "acct", accNo);
        // 协议编号
        String agentPayProNo = BankBusinessConfig.getAgentPayProNo(accNo);
        // 协议名称
        String agentPayProName = BankBusinessConfig.getAgentPayProName(accNo);
        // A missing per-account protocol number or name stops packing with a service exception, so
        // no request is sent without them.
        if (StringUtils.isEmpty(agentPayProNo) || StringUtils.isEmpty(agentPayProName)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString(
                    "账号的代发协议编码和名称不能为空，请在账号管理-账号附加属性维护。", "SalaryPayImpl_0", "ebg-aqap-banks-gznx-dc",
                    new Object[0]));
        }
        JDomUtils.addChild(param, "proNo", agentPayProNo);
        JDomUtils.addChild(param, "proName", agentPayProName);
        // The scale starts at 2 and BigDecimal.add keeps the larger scale, so amounts 100 and 20.5
        // sum to 120.50.
        BigDecimal totalAmount = new BigDecimal("0.00");

        StringBuilder fileContent = new StringBuilder();
        // The header row comes from the resource bundle. Each detail row is serial number, payee
        // account, payee name, plain amount and explanation, separated by commas, one line per
        // payment.
        fileContent.append(ResManager.loadKDString("序号,收款账号,收款账户名称,交易金额,备注\n", "SalaryPayImpl_1", "ebg-aqap-banks-gznx-dc"));
        for (PaymentInfo paymentInfo : paymentInfos) {
            totalAmount = totalAmount.add(paymentInfo.getAmount());
            fileContent.append(paymentInfo.getBankSerialNo()).append(",");
            fileContent.append(paymentInfo.getIncomeAccNo()).append(",");
            fileContent.append(paymentInfo.getIncomeAccName()).append(",");
            // toPlainString keeps an amount such as 1E+3 out of scientific notation in the file.
            fileContent.append(paymentInfo.getAmount().toPlainString()).append(",");
            fileContent.append(paymentInfo.getExplanation()).append("\n");
        }
        logger.info("代发文件内容：{}", fileContent.toString());

        // 明细总金额
        JDomUtils.addChild(param, "totalAmt", totalAmount.toPlainString());
        // 明细总笔数
        JDomUtils.addChild(param, "totalQnt", totalCount);

        String customId = EBContext.getContext().getCustomID();

        // 业务摘要
        String remarkCdStr = UseKeyWordService.getUseByKey(customId, paymentInfos.get(0).getAbstractMsg(),
                "CBE009", paymentInfos.get(0).getUseCN(), "GZNX_DC");
        JDomUtils.addChild(param, "remarkCd", remarkCdStr);
        JDomUtils.addChild(param, "remark", ResManager.loadKDString("代发工资", "SalaryPayImpl_2", "ebg-aqap-banks-gznx-dc"));
        JDomUtils.addChild(param, "memo");
        // Tabs and line breaks are removed from the Base64 text, so the same single-line value
        // goes into both fileName and the signed string.
        String fileStr = Objects.requireNonNull(GzipUtil.compressString(fileContent.toString()))
                .replaceAll("[\\t\\n\\r]", "");
        JDomUtils.addChild(param, "fileName", fileStr);
        // 本行行号
        JDomUtils.addChild(param, "branchId", RequestContextUtils.getBankParameterValue("branchId"));

        Packer.appendSign(param, bankBatchSeqID + "|" + accNo + "|" + totalAmount + "|" + totalCount
                + "|" + fileStr);
        return Packer.pack(getBizCode(), param);
    }

    /**
     * @param request     银行请求对象
     * @param responseStr 银行返回响应
     * @return
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr)
    {
        BankResult result = Parser.parse(responseStr);
        // A non-success reply marks every payment UNKNOWN rather than failed, and success only
        // SUBMITED, so the final result for the batch is left to the query class from
        // defaultQueryClass.
        if (result.success()) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.SUBMITED, "", result.getRetCode(),
                    result.getErrorMsg());
        } else {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN, "", result.getRetCode(),
                    result.getErrorMsg());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * 负责人
     *
     * @return
     */
    public String getDeveloper()
    {
        return "dev_user";
    }

    /**
     * 业务编码
     *
     * @return
     */
    public String getBizCode()
    {
        // Sent as bsnCode by Packer.pack and also used as the lookup key for the summary code in
        // pack.
        return "CBE009";
    }

    /**
     * 业务描述
     *
     * @return
     */
    public String getBizDesc()
    {
        return ResManager.loadKDString("代发", "SalaryPayImpl_3", "ebg-aqap-banks-gznx-dc");
    }

}
