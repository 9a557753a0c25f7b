/*
 * Describes this bank integration to the framework: identity and transport defaults, extra login
 * and signing settings, the service classes to load, the batch ID generator, the property
 * configuration, and the rules used to identify and number transaction details. Services read the
 * setting keys declared here back through RequestContextUtils; for example, the balance query
 * reads exchangeUri, customerId and branchId. No state is kept, and each method builds a fresh
 * list or map on every call.
 */
package kd.ebg.aqap.banks.gznx.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.aqap.banks.gznx.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.gznx.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.gznx.dc.service.payment.QueryPayImpl;
import kd.ebg.aqap.banks.gznx.dc.service.payment.inner.PayImpl;
import kd.ebg.aqap.banks.gznx.dc.service.payment.salary.QuerySalaryPayImpl;
import kd.ebg.aqap.banks.gznx.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class MetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector, Constants {

    /**
     * Takes the bank's identity from the shared constants, then fixes the exchange protocol to
     * HTTP, the timeout to 3 and the character set to UTF-8.
     */
    public void metaDataInit() {
        setBankName(BANK_NAME);
        setBankVersionID(BANK_VERSION_ID);
        setBankShortName(BANK_SHORT_NAME);
        setBankVersionName(BANK_VERSION_NAME);
        setDescription(BANK_DESCRIPTION);
        setKeyNames(BANK_KEY_NAMES);
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // For the signing settings, the port is marked as an integer port and the protocol
        // defaults to HTTP and is read-only. The charset defaults to GBK, while metaDataInit sets
        // UTF-8 for exchanges. exchangeUri and signUri share the same default path.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("signPort", new MultiLangEnumBridge("签名服务端口号", "MetaDataImpl_0", "ebg-aqap-banks-gznx-dc"), null, "", false, false)
                        .set2IntegerPort(),
                BankLoginConfigUtil.getMlBankLoginConfig("signProtocol", new MultiLangEnumBridge("签名协议", "MetaDataImpl_1", "ebg-aqap-banks-gznx-dc"), "HTTP")
                        .set2ReadOnly(),
                BankLoginConfigUtil.getMlBankLoginConfig("signCharset", new MultiLangEnumBridge("签名字符集", "MetaDataImpl_2", "ebg-aqap-banks-gznx-dc"), null, "GBK", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("exchangeUri", new MultiLangEnumBridge("URI路径", "MetaDataImpl_3", "ebg-aqap-banks-gznx-dc"), null, "/*/common/cbe/service.do", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("signUri", new MultiLangEnumBridge("签名URI", "MetaDataImpl_4", "ebg-aqap-banks-gznx-dc"), null, "/*/common/cbe/service.do", false, false)
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // branchId defaults to 7000 as a text input and customerId has no default; the balance
        // query reads both at request time, sending branchId and including both in the signed
        // text.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("branchId", new MultiLangEnumBridge("机构号", "MetaDataImpl_5", "ebg-aqap-banks-gznx-dc"), null, "7000", false, false)
                        .set2InputType("text"),
                BankLoginConfigUtil.getMlBankLoginConfig("customerId", new MultiLangEnumBridge("客户号", "MetaDataImpl_6", "ebg-aqap-banks-gznx-dc"), null, "", false, false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Two registered classes are named PayImpl, so the one from the outer package is written
        // with its full package name to avoid an import clash.
        return Lists.newArrayList(
                BalanceImpl.class,
                PayImpl.class,
                kd.ebg.aqap.banks.gznx.dc.service.payment.outer.PayImpl.class,
                QueryPayImpl.class,
                DetailImpl.class,
                SalaryPayImpl.class,
                QuerySalaryPayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList(GZNX_DC_BankBatchSeqIdCreator.class);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No detail sequence ID generator is registered, so an empty list is returned.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    /**
     * 明细唯一性规则
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {
        // The LinkedHashMap keeps the key order accNo, transferDate, hostSeqNb, and each field is
        // compared as a string.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transferDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("hostSeqNb", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    /**
     * 多币种
     */
    @Override
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // A single rule set under the key default maps each numbering field to a detail field;
        // oppAccNo, Amount and cdFlag map to the literal e rather than to a field name.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "transferDate");
        ruleMap.put("Amount", "e");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "hostSeqNb");
        result.put("default", ruleMap);
        return result;
    }
}
