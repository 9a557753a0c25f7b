package kd.ebg.aqap.banks.gznx.dc.utils;

import java.util.Date;

import kd.ebg.aqap.banks.gznx.dc.service.other.SignImpl;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Wraps a business parameter element in the bank's request envelope and adds signature fields to
 * it. The envelope is QLBankData/opReq holding bsnCode, cstNo, reqTime and then the param element.
 * It is serialized with the request charset and prefixed by the business code and "|#", for
 * example CBE009|#<QLBankData>...
 */
public class Packer {
    public static String pack(String bsnCode, Element param) {
        Element root = JDomUtils.createRoot("QLBankData");
        Element req = JDomUtils.createRoot("opReq");

        JDomUtils.addChild(req, "bsnCode", bsnCode);
        JDomUtils.addChild(req, "cstNo", RequestContextUtils.getBankParameterValue("customerId"));
        JDomUtils.addChild(req, "reqTime", DateUtil.formatDateTime(new Date()));

        JDomUtils.addChild(req, param);
        JDomUtils.addChild(root, req);
        return bsnCode + "|#" +
                JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    public static boolean appendSign(Element param, String signDataStr) {
        JDomUtils.addChild(param, "signDataStr", signDataStr);
        // The context charset is switched to the signing charset only around the SignImpl call and
        // then reset to the request charset, so signing and later serialization each use their own
        // encoding.
        EBContext.getContext().setCharsetName(RequestContextUtils.getBankParameterValue("signCharset"));
        JDomUtils.addChild(param, "signData", new SignImpl(signDataStr).doBiz());
        EBContext.getContext().setCharsetName(RequestContextUtils.getCharset());
        return true;
    }
}
