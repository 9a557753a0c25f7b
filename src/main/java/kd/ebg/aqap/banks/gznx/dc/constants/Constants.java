/*
 * Holds identity and paging constants shared by the classes that implement this interface. Display
 * strings are loaded through ResManager with a resource key and default text. BANK_NAME and
 * BANK_DESCRIPTION use the same key, so they resolve to the same text.
 */
package kd.ebg.aqap.banks.gznx.dc.constants;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;

public interface Constants {

    /**
     * 开发者
     */
    String DEVELOPER = "dev01";

    String BANK_VERSION_ID = "GZNX_DC";
    /**
     * 银行全称
     */
    String BANK_NAME = ResManager.loadKDString("贵州省农村信用社联合社", "Constants_0",
            "", new Object[0]);
    /**
     * 商业银行标识
     */
    String BANK_SHORT_NAME = "GZNX";
    /**
     * 接口版本名称
     */
    String BANK_VERSION_NAME = ResManager.loadKDString("贵州农信银企直联版", "Constants_1",
            "", new Object[0]);

    String BANK_DESCRIPTION = ResManager.loadKDString("贵州省农村信用社联合社", "Constants_0",
            "", new Object[0]);

    /**
     * Three localized keywords; the last two share the same default text but use separate resource
     * keys.
     */
    List<String> BANK_KEY_NAMES = Lists.newArrayList(
            ResManager.loadKDString("贵州农信", "Constants_2", "", new Object[0]),
            ResManager.loadKDString("ebg-aqap-banks-gznx-dc", "Constants_3", "", new Object[0]),
            ResManager.loadKDString("ebg-aqap-banks-gznx-dc", "Constants_4", "", new Object[0])
    );

    /**
     * Rows requested per page of the detail query through turnPageShowQnt; its parse also treats a
     * reply count below this value as the final page.
     */
    int PAGE_SIZE = 50;
}
