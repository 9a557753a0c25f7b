// Stand-in for the host framework: a multi-language name, kept in its default language.
package kd.ebg.egf.common.framework.lang;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
    private final String description;

    public MultiLangEnumBridge(String text, String key, String bundle) {
        this.description = ResManager.loadKDString(text, key, bundle);
    }

    public String getDescription() {
        return description;
    }
}
