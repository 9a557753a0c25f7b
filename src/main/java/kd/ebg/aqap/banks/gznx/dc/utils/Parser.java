package kd.ebg.aqap.banks.gznx.dc.utils;

import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Splits a bank reply of the form head#body. The part before the first '#' is split on '|' into a
 * return code and an optional message. The XML between <opRep> and </opRep>, with the opening tag
 * removed, is parsed as the result element, which stays null when that tag is absent.
 */
public class Parser {
    public static BankResult parse(String responseStr) {
        String headStr = responseStr.substring(0, responseStr.indexOf("#"));
        String[] result = headStr.split("\\|");
        String retCode = result[0];
        // A head such as X| splits to one item because split drops trailing empty strings, so the
        // message becomes empty.
        String errorMsg = result.length < 2 ? "" : result[1];
        Element opResult = null;
        int index = responseStr.indexOf("<opRep>");
        if (index != -1) {
            String opResultStr = responseStr.substring(index, responseStr.indexOf("</opRep>")).replaceAll("<opRep>", "");
            opResult = JDomUtils.string2Root(opResultStr, RequestContextUtils.getCharset());
        }
        return new BankResult(retCode, errorMsg, opResult);
    }
}
