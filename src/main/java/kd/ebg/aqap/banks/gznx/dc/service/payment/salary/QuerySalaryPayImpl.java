/*
 * Queries the outcome of a salary-payment batch (biz code CBE011) and maps it back onto the
 * batch's entries. pack sends only the first entry's batch sequence ID and the configured
 * branchId, signed as "batch|branch". parse reads the bank's answer: a retCode of 9999 marks every
 * entry UNKNOWN, a status of "1" makes it read a success and a fail detail file and set each
 * listed entry to SUCCESS or FAIL, and any other status leaves entries unchanged.
 * selectPaymentInfo links each detail line to an entry through its first column.
 */
package kd.ebg.aqap.banks.gznx.dc.service.payment.salary;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.aqap.banks.gznx.dc.utils.GzipUtil;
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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QuerySalaryPayImpl extends AbstractQueryPayImpl implements IQueryPay, Constants {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QuerySalaryPayImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=" + RequestContextUtils.getCharset());
        factory.setUri(RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    @Override
    public int getBatchSize() {
        // Up to 50 entries per request; since pack sends only the first entry's batch ID, entries
        // from several batches in one request would all be queried under that one ID.
        return 50;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String bankBatchSeqID = paymentInfo.getBankBatchSeqID();

        String branchId = RequestContextUtils.getBankParameterValue("branchId");

        Element param = JDomUtils.createRoot("ReqParam");
        JDomUtils.addChild(param, "flowNo", bankBatchSeqID);
        JDomUtils.addChild(param, "branchId", branchId);

        // The signature uses the same two values as flowNo and branchId, e.g. batch B1 and branch
        // 01 give "B1|01".
        String signStr = bankBatchSeqID + "|" + branchId;
        Packer.appendSign(param, signStr);

        return Packer.pack(getBizCode(), param);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        BankResult bankResult = Parser.parse(responseStr);
        // Checked before opResult is read, and it overwrites every entry with UNKNOWN whatever
        // state it held before.
        if ("9999".equals(bankResult.getRetCode())) {
            logger.info("未查到记录，全部代发分录状态修改为“交易未确认”。");
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "QuerySalaryPayImpl_0", "ebg-aqap-banks-gznx-dc", new Object[0]),
                    bankResult.getRetCode(), bankResult.getErrorMsg());
        } else {
            Element opResult = bankResult.getOpResult();
            // A missing opResult, or any stt other than "1", returns the entries untouched; the
            // log names 0, 1 and 2 as processing, finished and failed, yet a batch-level failure
            // changes no entry here.
            if (opResult != null) {
                String stt = JDomUtils.getChildText(opResult, "stt");
                logger.info("银行返回状态: {} ", "0".equals(stt) ? "处理中" : "1".equals(stt) ? "处理完成" : "2".equals(stt) ? "失败" : stt);
                if ("1".equals(stt)) {
                    logger.info("开始解析结果文件...");
                    // 代发成功
                    String successFileName = JDomUtils.getChildText(opResult, "successFileName");
                    // An empty file name or the literal text "null" counts as no success file; the
                    // fail file below is checked on its own either way.
                    if (!StringUtils.isEmpty(successFileName) && !StringUtils.equals(successFileName, "null")) {
                        String successContent = GzipUtil.decompressFromBase64(successFileName);
                        logger.info("成功的明细: {}", successContent);
                        // The regex "\\\\n" matches a backslash followed by n, so records are
                        // split on that two-character text, not on real line breaks.
                        String[] content = successContent.split("\\\\n");
                        for (String s : content) {
                            // Limit -1 keeps trailing empty columns; only column 0 is used, and it
                            // always exists because split returns at least one element, e.g.
                            // "SN01,x,y" yields SN01.
                            String[] result = s.split(",", -1);
                            String bankSerialNo = result[0];
                            // A serial that matches no entry gives null and is skipped, so lines
                            // not belonging to this request change nothing.
                            PaymentInfo info = selectPaymentInfo(paymentInfos, bankSerialNo);
                            if (info != null) {
                                logger.info("修改序号为{}的代发分录状态为{}", bankSerialNo, "交易成功");
                                EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                                        ResManager.loadKDString("交易成功", "QueryPayImpl_1", "ebg-aqap-banks-gznx-dc", new Object[0]), "", "");
                            }
                        }
                    }
                    // 代发失败
                    String failFileName = JDomUtils.getChildText(opResult, "failFileName");
                    if (!StringUtils.isEmpty(failFileName) && !StringUtils.equals(failFileName, "null")) {
                        String failContent = GzipUtil.decompressFromBase64(failFileName);
                        logger.info("失败的明细: {}", failContent);
                        String[] fail = failContent.split("\\\\n");
                        // 失败的明细状态修改为失败
                        for (String s : fail) {
                            String[] result = s.split(",", -1);
                            String bankSerialNo = result[0];
                            // The fail file is processed after the success file, so a serial
                            // listed in both ends up FAIL.
                            PaymentInfo info = selectPaymentInfo(paymentInfos, bankSerialNo);
                            if (info != null) {
                                logger.info("修改序号为{}的代发分录状态为{}", bankSerialNo, "交易失败");
                                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                                        ResManager.loadKDString("交易失败", "QuerySalaryPayImpl_2", "ebg-aqap-banks-gznx-dc", new Object[0]), "", "");
                            }
                        }
                    }
                }
            }
        }
        // Entries named in neither file keep whatever state they had before this query.
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Linear search for the first entry whose getBankSerialNo equals the given value ignoring
     * case, so with duplicate serials only the first entry is updated. On no match it logs a
     * localized message with the serial and returns null instead of throwing.
     */
    public PaymentInfo selectPaymentInfo(List<PaymentInfo> infos, String bankSerialNo) {
        for (PaymentInfo info : infos) {
            if (info.getBankSerialNo().equalsIgnoreCase(bankSerialNo)) {
                return info;
            }
        }

        String errorMsg = String.format(
                ResManager.loadKDString("也许返回了意外的付款指令流水号：%s。", "EBGBusinessUtils_5", "ebg-aqap-business", new Object[0]),
                bankSerialNo);
        logger.info(errorMsg);
        return null;
    }

    @Override
    public String getDeveloper() {
        return "developer";
    }

    @Override
    public String getBizCode() {
        return "CBE011";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发结果查询", "QuerySalaryPayImpl_3", "ebg-aqap-banks-gznx-dc", new Object[0]);
    }
}
