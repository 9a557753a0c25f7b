// Stand-in for the host framework: one account's balance as a query returns it.
package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;

import kd.ebg.aqap.common.model.BankAcnt;

public class BalanceInfo {
    public BankAcnt acnt;
    public String currency;
    public BigDecimal currentBalance;
    public BigDecimal availableBalance;
}
