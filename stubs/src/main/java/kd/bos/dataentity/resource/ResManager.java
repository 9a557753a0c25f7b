// Stand-in for the host framework: multi-language resources, answering each text in its default language.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String bundle, Object... args) {
        return text;
    }
}
