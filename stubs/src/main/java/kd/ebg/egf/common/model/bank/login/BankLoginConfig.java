// Stand-in for the host framework: one login setting a plug-in declares, with its default.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {
    public final String key;
    public final MultiLangEnumBridge name;
    public final MultiLangEnumBridge desc;
    public final String defaultValue;
    public boolean readOnly;
    public final boolean mustInput;
    public boolean integerPort;
    public String inputType;

    public BankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue,
                           boolean readOnly, boolean mustInput) {
        this.key = key;
        this.name = name;
        this.desc = desc;
        this.defaultValue = defaultValue;
        this.readOnly = readOnly;
        this.mustInput = mustInput;
    }

    public BankLoginConfig set2IntegerPort() {
        integerPort = true;
        return this;
    }

    public BankLoginConfig set2ReadOnly() {
        readOnly = true;
        return this;
    }

    public BankLoginConfig set2InputType(String inputType) {
        this.inputType = inputType;
        return this;
    }
}
