/*
 * Queries one account's balance. configFactory points the HTTP connection at the configured
 * exchangeUri, pack builds and signs an XML request under business code CBE002, and parse turns
 * the bank's reply into a single balance entry. customerId and branchId are read from the request
 * context at pack time, so they must be set in the bank's login configuration before a query runs.
 */
package kd.ebg.aqap.banks.gznx.dc.service.balance;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.aqap.banks.gznx.dc.utils.Packer;
import kd.ebg.aqap.banks.gznx.dc.utils.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance, Constants {


    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // The header charset is taken from the request context rather than fixed here.
        factory.setHttpHeader("Content-Type", "text/xml;charset=" + RequestContextUtils.getCharset());
        factory.setUri(RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    @Override
    public String pack(BankBalanceRequest request) {
        String customerId = RequestContextUtils.getBankParameterValue("customerId");
        String accountNo = request.getAcnt().getAccNo();
        String branchId = RequestContextUtils.getBankParameterValue("branchId");
        Element param = JDomUtils.createRoot("ReqParam");
        JDomUtils.addChild(param, "accountNo", accountNo);
        JDomUtils.addChild(param, "currencyType", request.getCurrency());
        JDomUtils.addChild(param, "branchId", branchId);

        // The signed text joins customer ID, account and branch with pipes; for customer C1,
        // account 123 and branch 7000 it is C1|123|7000. customerId is signed but never added as
        // an element.
        Packer.appendSign(param, customerId + "|" + accountNo + "|" + branchId);

        return Packer.pack(getBizCode(), param);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        BankResult result = Parser.parse(responseStr);
        // A failed result stops parsing with a service exception that carries the bank's return
        // code and error message.
        if (!result.success()) {
            throw EBExceiptionUtil.serviceException(String.format("balance error，errorcode: %s, errormessage: %s。", result.getRetCode(), result.getErrorMsg()));
        }

        Element opResult = result.getOpResult();

        List<BalanceInfo> balanceInfoList = new ArrayList<>(1);
        BalanceInfo balanceInfo = new BalanceInfo();
        setBankAcnt(balanceInfo, request.getAcnt());
        // The reply field is read as currencyTyp, spelled differently from the request's
        // currencyType; getChildTextTrim returns null when that child element is missing.
        String currencyTyp = opResult.getChildTextTrim("currencyTyp");
        setBankCurrency(balanceInfo, currencyTyp);
        setCurrentBalance(balanceInfo, opResult.getChildTextTrim("balance"));
        setAvailableBalance(balanceInfo, opResult.getChildTextTrim("balanceAvailable"));
        balanceInfoList.add(balanceInfo);
        return new EBBankBalanceResponse(balanceInfoList);
    }

    @Override
    public String getDeveloper() {
        return DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return "CBE002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公账号余额查询", "BalanceImpl_0", "", new Object[0]);
    }
}
