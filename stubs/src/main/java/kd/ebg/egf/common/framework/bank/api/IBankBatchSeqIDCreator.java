// Stand-in for the host framework: a bank's source of batch IDs.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator extends IBankService {
    String getBankBatchSeqID();
}
