// Stand-in for the host framework: the balance service type.
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IBalance extends IBankService {
}
