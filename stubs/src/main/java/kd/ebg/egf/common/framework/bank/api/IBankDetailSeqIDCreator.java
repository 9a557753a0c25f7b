// Stand-in for the host framework: a bank's source of payment detail IDs.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator extends IBankService {
}
