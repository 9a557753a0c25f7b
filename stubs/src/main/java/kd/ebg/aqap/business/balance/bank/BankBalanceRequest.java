// Stand-in for the host framework: a balance query's request.
package kd.ebg.aqap.business.balance.bank;

import kd.ebg.aqap.common.model.BankAcnt;

public class BankBalanceRequest {
    private final BankAcnt acnt;
    private final String currency;

    public BankBalanceRequest(BankAcnt acnt, String currency) {
        this.acnt = acnt;
        this.currency = currency;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public String getCurrency() {
        return currency;
    }
}
