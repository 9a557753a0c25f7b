/*
 * Supplies batch sequence IDs for this bank by delegating each call to Sequence.gen14Sequence; the
 * developer, business-code and description getters all return empty strings.
 */
package kd.ebg.aqap.banks.gznx.dc;

import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.frame.Sequence;

public class GZNX_DC_BankBatchSeqIdCreator implements IBankBatchSeqIDCreator {

    @Override
    public String getBankBatchSeqID() {
        return Sequence.gen14Sequence();
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

}
