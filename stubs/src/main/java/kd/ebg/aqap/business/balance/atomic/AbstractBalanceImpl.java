// Stand-in for the host framework: base of a balance query.
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;

import kd.ebg.aqap.business.AbstractBankImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.model.BankAcnt;

public abstract class AbstractBalanceImpl extends AbstractBankImpl<BankBalanceRequest, EBBankBalanceResponse> implements IBalance {
    protected void setBankAcnt(BalanceInfo info, BankAcnt acnt) {
        info.acnt = acnt;
    }

    protected void setBankCurrency(BalanceInfo info, String currency) {
        info.currency = currency;
    }

    protected void setCurrentBalance(BalanceInfo info, String balance) {
        info.currentBalance = new BigDecimal(balance);
    }

    protected void setAvailableBalance(BalanceInfo info, String balance) {
        info.availableBalance = new BigDecimal(balance);
    }
}
