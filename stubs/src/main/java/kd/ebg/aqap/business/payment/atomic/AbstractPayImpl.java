// Stand-in for the host framework: base of a pay service.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.AbstractBankImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public abstract class AbstractPayImpl extends AbstractBankImpl<BankPayRequest, EBBankPayResponse> implements IPay {
}
