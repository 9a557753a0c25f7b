// Stand-in for the host framework: one additional property, its per-account values read from the request context.
package kd.ebg.aqap.common.framework.properties;

import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItem {
    public String key;
    public MultiLangEnumBridge mlName;
    public List<MultiLangEnumBridge> mlDesc;
    public boolean accNo;
    public boolean mustInput;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The value the host loaded as KEY.objectID, or null.
     */
    public String getCurrentValueWithObjectID(String objectID) {
        return EBContext.getContext().getBankParameters().get(key + "." + objectID);
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            item.mlDesc = mlDesc;
            return this;
        }

        public Builder isAccNo(boolean accNo) {
            item.accNo = accNo;
            return this;
        }

        public Builder mustInput(boolean mustInput) {
            item.mustInput = mustInput;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
