/*
 * Holds one parsed bank reply: the return code and message from the head and the opResult
 * element from the body, which is null when the reply has no <opRep>.
 */
package kd.ebg.aqap.banks.gznx.dc.entity;

import org.jdom2.Element;

public class BankResult {
    /**
     * 交易成功返回码；9999 表示未查到记录
     */
    private static final String SUCCESS_CODE = "0000";

    private final String retCode;
    private final String errorMsg;
    private final Element opResult;

    public BankResult(String retCode, String errorMsg, Element opResult) {
        this.retCode = retCode;
        this.errorMsg = errorMsg;
        this.opResult = opResult;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Element getOpResult() {
        return opResult;
    }

    public boolean success() {
        return SUCCESS_CODE.equals(retCode);
    }
}
