// Stand-in for the host framework: maps a payment's use to a bank code; no mapping is configured here, so the use text stands.
package kd.ebg.aqap.common.framework.services.usekeyword;

public class UseKeyWordService {
    public static String getUseByKey(String customId, String key, String bizCode, String use, String bankVersionId) {
        return use;
    }
}
