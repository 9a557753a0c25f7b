// Stand-in for the host framework: the request context that the host fills before it runs a service.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;

public class EBContext {
    private static final EBContext CONTEXT = new EBContext();

    private String customID;
    private String charsetName;
    private FBEMetaDataTemplate metaData;
    private final Map<String, String> bankParameters = new HashMap<>();

    public static EBContext getContext() {
        return CONTEXT;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public FBEMetaDataTemplate getMetaData() {
        return metaData;
    }

    public void setMetaData(FBEMetaDataTemplate metaData) {
        this.metaData = metaData;
    }

    /**
     * The bank settings and per-account values that the host loaded, by key.
     */
    public Map<String, String> getBankParameters() {
        return bankParameters;
    }
}
