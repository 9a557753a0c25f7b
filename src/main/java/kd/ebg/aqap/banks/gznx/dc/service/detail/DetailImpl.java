/*
 * Queries an account's transaction details for a date range, one page at a time. The framework
 * calls configFactory to set the header and URI, then pack to build a signed XML request for the
 * current page, then parse to turn the reply rows into DetailInfo records. pack and parse share
 * paging state inherited from AbstractDetailImpl. pack reads the current page and may reset it,
 * and parse sets the last-page flag that decides whether another page is needed.
 */
package kd.ebg.aqap.banks.gznx.dc.service.detail;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.aqap.banks.gznx.dc.utils.Packer;
import kd.ebg.aqap.banks.gznx.dc.utils.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 当前账号当天/历史交易明细查询
 */
public class DetailImpl extends AbstractDetailImpl implements IHisDetail, IDetail, Constants {
    public DetailImpl() {
    }


    @Override
    public boolean isSupportPage() {
        // Turns on paging, which is why pack handles the current page and parse sets the last-page
        // flag.
        return true;
    }
    @Override
    public void configFactory(ConnectionFactory factory) {
        // The parent setup runs first; then the content type gets the request charset and the URI
        // comes from the exchangeUri bank parameter.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=" + RequestContextUtils.getCharset());
        factory.setUri( RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    @Override
    public String pack(BankDetailRequest request) {
        /**
         * 1、如果该接口需要翻页，计算currentPage
         * 2、封装请求报文
         */
        String currentPage = this.getCurrentPage();
        // An empty or "0" page means no page has been requested yet, so it becomes "1" and is
        // stored back so the shared paging state also starts at 1.
        if (StringUtils.isEmpty(currentPage) || StringUtils.equals("0", currentPage)) {
            currentPage = "1";
            this.setCurrentPage(currentPage);
        }
        String accountNo = request.getAcnt().getAccNo();
        String currencyType = request.getBankCurrency();
        String beginDate = LocalDateUtil.formatDate(request.getStartDate());
        String endDate = LocalDateUtil.formatDate(request.getEndDate());
        String branchId = RequestContextUtils.getBankParameterValue("branchId");

        Element param = JDomUtils.createRoot("ReqParam");
        JDomUtils.addChild(param, "accountNo", accountNo);
        JDomUtils.addChild(param, "currencyType", currencyType);
        JDomUtils.addChild(param, "beginDate", beginDate);
        JDomUtils.addChild(param, "endDate", endDate);
        JDomUtils.addChild(param, "turnPageBgnPos", currentPage);
        JDomUtils.addChild(param, "turnPageShowQnt", String.valueOf(PAGE_SIZE));
        JDomUtils.addChild(param, "branchId", branchId);
        // The signature covers only account, currency and both dates joined by "|"; page position,
        // page size and branch are sent but not signed.
        Packer.appendSign(param, accountNo + "|"
                + currencyType + "|"
                + beginDate + "|"
                + endDate);
        return Packer.pack(getBizCode(), param);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        /**
         * 1、解析银行返回的response
         * 2、判断是否还有下一页
         * 3、解析交易明细
         */
        BankResult result = Parser.parse(responseStr);
        // A failed result, which carries no operation result, stops parsing with a service exception
        // that carries the bank's return code and error message.
        if (!result.success()) {
            throw EBExceiptionUtil.serviceException(String.format("detail error，errorcode: %s, errormessage: %s。", result.getRetCode(), result.getErrorMsg()));
        }
        Element opResult = result.getOpResult();
        String count = opResult.getChildText("turnPageTotalQnt");
        // Last page when the count is empty, the literal "null", or below PAGE_SIZE: a count of 37
        // ends paging, while 50 leaves it open. A non-numeric count makes parseInt throw.
        this.setLastPage(StringUtils.isEmpty(count) || StringUtils.equals("null", count)
                || Integer.parseInt(count) < PAGE_SIZE);

        List<Element> rows = opResult.getChild("LIST").getChildren("row");
        List<DetailInfo> detailList = new ArrayList<>();
        // Counts repeats of each receipt number within this one reply only.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        if (!rows.isEmpty()) {
            for (Element row : rows) {
                DetailInfo detail = new DetailInfo();
                String accNo = request.getAcnt().getAccNo();
                detail.setAccNo(accNo);//账号
                detail.setAccName(request.getAcnt().getAccName());
                detail.setCurrency(JDomUtils.getChildText(row, "currencyType"));
                String balanceStr = JDomUtils.getChildText(row, "balance");
                // Balance stays unset when the row has no balance text.
                if (StringUtils.isNotEmpty(balanceStr)) {
                    detail.setBalance(new BigDecimal(balanceStr));
                }

                String cdFlag = JDomUtils.getChildText(row, "loanFlag");
                // D fills the debit from cadDebit and zeros the credit, and C does the reverse
                // from cadCredit; any other flag leaves both amounts unset.
                if ("D".equals(cdFlag)) {
                    detail.setCreditAmount(new BigDecimal("0.00"));
                    detail.setDebitAmount(new BigDecimal(JDomUtils.getChildText(row, "cadDebit")));
                } else if ("C".equals(cdFlag)) {
                    detail.setCreditAmount(new BigDecimal(JDomUtils.getChildText(row, "cadCredit")));
                    detail.setDebitAmount(new BigDecimal("0.00"));
                }
                detail.setOppAccNo(JDomUtils.getChildText(row, "oppositeAccount")); //对方账号
                detail.setOppAccName(JDomUtils.getChildText(row, "oppositeAccountName")); //对方账户名
                detail.setOppBankName(JDomUtils.getChildText(row, "oppositeBankName")); //对方行名
                String transDateStr = JDomUtils.getChildText(row, "transferDate");
                String transTimeStr = JDomUtils.getChildText(row, "transferTime");
                try {
                    detail.setTransDate(LocalDateUtil.parserDate(transDateStr));
                    // Date and time are joined with a space and read as yyyyMMdd HHmmss, so a time
                    // of 093015 gives 09:30:15; a failure in either parse is rethrown as a service
                    // exception, which fails the whole page.
                    detail.setTransTime(LocalDateTime.parse(transDateStr + " " + transTimeStr, DateTimeFormatter.ofPattern("yyyyMMdd HHmmss")));
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易日期时间转换格式错误。", "DetailImpl_0",
                            "", new Object[0]), e);
                }
                detail.setExplanation(JDomUtils.getChildText(row, "comment")); //摘要
                // The row's structured JSON is stored on the detail and is also the input for the
                // receipt number below.
                String jsonMap = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
                detail.setJsonMap(jsonMap);
                detail.setBankDetailNo(JDomUtils.getChildText(row, "hostSeqNb")); //交易流水号
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDateStr, jsonMap);
                // Keeps receipt numbers unique within the page: the first use keeps the base and
                // records 0, the second becomes base-0001 and the third base-0002.
                if (countMap.containsKey(receiptNo)) {
                    int countInt = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, countInt);
                    receiptNo = receiptNo + "-" + String.format("%04d", countInt);
                } else {
                    countMap.put(receiptNo, 0);
                }
                detail.setReceiptNo(receiptNo);

                detailList.add(detail);
            }
        }
        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return "alex";
    }

    /**
     * 广州农商银行业务代码
     **/
    @Override
    public String getBizCode() {
        // Passed by pack to Packer.pack to label the request.
        return "CBE006";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账号当日/历史交易明细查询", "DetailImpl_1", "",
                new Object[0]);
    }
}
