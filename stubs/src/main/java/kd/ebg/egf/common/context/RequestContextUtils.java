// Stand-in for the host framework: reads the bank settings of the current request.
package kd.ebg.egf.common.context;

import java.util.stream.Stream;

import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;

public class RequestContextUtils {
    /**
     * The configured value, else the default that the registered metadata declares for the key.
     */
    public static String getBankParameterValue(String key) {
        EBContext context = EBContext.getContext();
        String value = context.getBankParameters().get(key);
        if (value != null) {
            return value;
        }
        FBEMetaDataTemplate metaData = context.getMetaData();
        return Stream.concat(metaData.getBasicConfigSupplement().stream(), metaData.getBankLoginBanksConfig().stream())
                .filter(config -> config.key.equals(key))
                .map(config -> config.defaultValue)
                .findFirst().orElse(null);
    }

    public static String getCharset() {
        return EBContext.getContext().getMetaData().charSet;
    }
}
