/*
 * Sends a prepared signing payload unchanged to the host root path with the CFCA_SIGN/1.0 content
 * type. It returns the text between the first <sign> and the next </sign> in the reply. The
 * payload is fixed at construction, so each instance signs one value.
 */
package kd.ebg.aqap.banks.gznx.dc.service.other;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.ebg.aqap.business.sign.AbstractSignImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SignImpl extends AbstractSignImpl {
    private final String signDataStr;

    public SignImpl(String signDataStr) {
        this.signDataStr = signDataStr;
    }

    @Override
    public String pack() {
        return signDataStr;
    }

    @Override
    public String parse(String responseStr) {
        return (responseStr.split("<sign>")[1]).split("</sign>")[0];
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        return super.getConnectionFactory();
    }

    @Override
    public String getConnectionURI() {
        return "/"; //直接使用主机地址即可
    }

    @Override
    public Map<String, String> getHttpHeader() {
        Map<String, String> headMap = Maps.newHashMap();
        headMap.put("Content-Type", "CFCA_SIGN/1.0");
        return headMap;
    }
}
