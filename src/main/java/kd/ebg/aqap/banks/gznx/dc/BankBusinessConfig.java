/*
 * Declares two required per-account settings, the agent-pay agreement number and name, and adds
 * them after the framework's base property items. Static lookups read a setting's current value
 * for a given account number. Each item uses the same localized text as both its name and its
 * description. isAccNo is set on both, so values are kept per account.
 */
package kd.ebg.aqap.banks.gznx.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig implements Constants {

    /**
     * 采用多语言动态加载配置中文名称
     */
    private final static PropertyConfigItem GZNX_DC_AGENT_PAY_PRO_NO = PropertyConfigItem.builder().key("GZNX_DC_AGENT_PAY_PRO_NO")
            .mlName(new MultiLangEnumBridge("代发协议编号", "BankBusinessConfig_1", "ebg-aqap-banks-gznx-dc")).
                    mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发协议编号", "BankBusinessConfig_1", "ebg-aqap-banks-gznx-dc")))
            .isAccNo(true)
            .mustInput(true)
            .build();

    private final static PropertyConfigItem GZNX_DC_AGENT_PAY_PRO_NAME = PropertyConfigItem.builder().key("GZNX_DC_AGENT_PAY_PRO_NAME")
            .mlName(new MultiLangEnumBridge("代发协议名称", "BankBusinessConfig_2", "ebg-aqap-banks-gznx-dc")).
                    mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发协议名称", "BankBusinessConfig_2", "ebg-aqap-banks-gznx-dc")))
            .isAccNo(true)
            .mustInput(true)
            .build();

    @Override
    public String getBankVersionID() {
        return BANK_VERSION_ID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The base list is extended in place, so the result lists the base items first, then the
        // agreement number, then the agreement name.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems();
        bankProp.addAll(Lists.newArrayList(
                GZNX_DC_AGENT_PAY_PRO_NO,
                GZNX_DC_AGENT_PAY_PRO_NAME
        ));
        return bankProp;
    }

    /**
     * Reads the agreement-number value stored under accNo as the object ID; mustInput marks it as
     * required when the account is configured.
     */
    public static String getAgentPayProNo(String accNo) {
        return GZNX_DC_AGENT_PAY_PRO_NO.getCurrentValueWithObjectID(accNo);
    }

    public static String getAgentPayProName(String accNo) {
        return GZNX_DC_AGENT_PAY_PRO_NAME.getCurrentValueWithObjectID(accNo);
    }
}
