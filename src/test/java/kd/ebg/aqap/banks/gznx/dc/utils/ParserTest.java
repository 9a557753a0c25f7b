package kd.ebg.aqap.banks.gznx.dc.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.aqap.banks.gznx.dc.MetaDataImpl;
import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ParserTest {
    @BeforeAll
    static void registerMetaData() {
        MetaDataImpl metaData = new MetaDataImpl();
        metaData.metaDataInit();
        EBContext.getContext().setMetaData(metaData);
    }

    @Test
    void replyWithCodeMessageAndResult() {
        BankResult result = Parser.parse("0000|交易成功#<QLBankData><opRep><opResult><balance>12.50</balance></opResult></opRep></QLBankData>");
        assertTrue(result.success());
        assertEquals("交易成功", result.getErrorMsg());
        assertEquals("opResult", result.getOpResult().getName());
        assertEquals("12.50", result.getOpResult().getChildText("balance"));
    }

    @Test
    void replyWithCodeAloneAndNoOpRep() {
        BankResult noRecord = Parser.parse("9999|#<QLBankData></QLBankData>");
        assertFalse(noRecord.success());
        assertEquals("9999", noRecord.getRetCode());
        assertEquals("", noRecord.getErrorMsg());
        assertNull(noRecord.getOpResult());
        assertFalse(Parser.parse("E001|账户不存在#").success());
    }
}
