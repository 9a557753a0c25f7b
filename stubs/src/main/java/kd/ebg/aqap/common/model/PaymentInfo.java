// Stand-in for the host framework: one payment entry, filled by the host and given its state by the services.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

public class PaymentInfo {
    public String subBizType;
    public boolean sameBank;
    public String bankDetailSeqId;
    public String bankBatchSeqID;
    public String bankSerialNo;
    public String accNo;
    public String accName;
    public String currency;
    public String incomeAccNo;
    public String incomeAccName;
    public String incomeCnaps;
    public String incomeBankName;
    public BigDecimal amount;
    public String useCN;
    public String abstractMsg;
    public String explanation;
    public LocalDateTime submitSuccessTime;
    public PaymentState paymentState;
    public String stateMessage;
    public String bankResponseCode;
    public String bankResponseMessage;

    public String getSubBizType() {
        return subBizType;
    }

    public boolean is2SameBank() {
        return sameBank;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqId;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getAccName() {
        return accName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getUseCN() {
        return useCN;
    }

    public String getAbstractMsg() {
        return abstractMsg;
    }

    public String getExplanation() {
        return explanation;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }
}
