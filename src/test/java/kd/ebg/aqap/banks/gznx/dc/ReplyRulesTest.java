/*
 * Feeds hand-written reply strings of the form code|message#XML straight to Parser.parse and to
 * the parse methods of the pay-query and detail services, so no connection is made. The metadata
 * is registered once in the shared EBContext before any test, but no bank parameters are set,
 * since nothing is sent. Each test checks one rule: how a reply splits into code, message and
 * result, how order states map to payment states, and how detail pages end and receipt numbers are
 * made unique.
 */
package kd.ebg.aqap.banks.gznx.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.gznx.dc.entity.BankResult;
import kd.ebg.aqap.banks.gznx.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.gznx.dc.service.payment.QueryPayImpl;
import kd.ebg.aqap.banks.gznx.dc.utils.Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules Parser and the services apply to the bank's replies.
 */
class ReplyRulesTest {
    @BeforeAll
    static void registerMetaData() {
        MetaDataImpl metaData = new MetaDataImpl();
        metaData.metaDataInit();
        EBContext.getContext().setMetaData(metaData);
    }

    @Test
    void replyWithCodeMessageAndResult() {
        // The code before "|" decides success, the text up to "#" is the message, and opResult is
        // taken from inside opRep.
        BankResult result = Parser.parse("0000|交易成功#<QLBankData><opRep><opResult><balance>12.50</balance></opResult></opRep></QLBankData>");
        assertTrue(result.success());
        assertEquals("交易成功", result.getErrorMsg());
        assertEquals("opResult", result.getOpResult().getName());
        assertEquals("12.50", result.getOpResult().getChildText("balance"));
    }

    @Test
    void replyWithCodeAloneAndNoOpRep() {
        // An empty message comes back as "" rather than null, and a reply without opRep has a null
        // result.
        BankResult noRecord = Parser.parse("9999|#<QLBankData></QLBankData>");
        assertFalse(noRecord.success());
        assertEquals("9999", noRecord.getRetCode());
        assertEquals("", noRecord.getErrorMsg());
        assertNull(noRecord.getOpResult());
        // A reply with nothing after "#" still parses.
        assertFalse(Parser.parse("E001|账户不存在#").success());
    }

    private static PaymentInfo payment(String seqId) {
        PaymentInfo info = new PaymentInfo();
        info.bankDetailSeqId = seqId;
        return info;
    }

    private static String row(String seqId, String state) {
        // Rows are matched to entries by orderFlowNo against bankDetailSeqId.
        return "<row><orderFlowNo>" + seqId + "</orderFlowNo><orderState>" + state + "</orderState><transMsg>m</transMsg></row>";
    }

    @Test
    void queryPayMapsOrderStates() {
        // S5 has no row in the reply below.
        List<PaymentInfo> infos = Lists.newArrayList(payment("S1"), payment("S2"), payment("S3"), payment("S4"), payment("S5"));
        new QueryPayImpl().parse(new BankPayRequest(infos), "0000|#<QLBankData><opRep><opResult><LIST>"
                + row("S1", "90") + row("S2", "91") + row("S3", "51") + row("S4", "77") + "</LIST></opResult></opRep></QLBankData>");
        // 90 maps to SUCCESS, 91 to FAIL, 51 to SUBMITED and 77 to UNKNOWN; S5, which is missing
        // from the reply, keeps its null state.
        assertEquals(Lists.newArrayList(PaymentState.SUCCESS, PaymentState.FAIL, PaymentState.SUBMITED, PaymentState.UNKNOWN, null),
                infos.stream().map(info -> info.paymentState).collect(Collectors.toList()));
        // The order state itself is kept as the bank response code.
        assertEquals("91", infos.get(1).bankResponseCode);

        // A 9999 reply sets every entry to UNKNOWN with code 9999, S5 included.
        new QueryPayImpl().parse(new BankPayRequest(infos), "9999|无记录#<QLBankData></QLBankData>");
        assertTrue(infos.stream().allMatch(info -> info.paymentState == PaymentState.UNKNOWN && "9999".equals(info.bankResponseCode)));
    }

    private static String detailReply(String count, String... hostSeqNbs) {
        StringBuilder rows = new StringBuilder();
        for (String hostSeqNb : hostSeqNbs) {
            rows.append("<row><currencyType>CNY</currencyType><balance>5.00</balance><loanFlag>C</loanFlag><cadCredit>1.00</cadCredit>"
                    + "<transferDate>20261201</transferDate><transferTime>093015</transferTime><hostSeqNb>")
                    .append(hostSeqNb).append("</hostSeqNb></row>");
        }
        // turnPageTotalQnt is passed through as given, empty included, and bears no relation to
        // the number of rows.
        return "0000|#<QLBankData><opRep><opResult><turnPageTotalQnt>" + count + "</turnPageTotalQnt><LIST>" + rows
                + "</LIST></opResult></opRep></QLBankData>";
    }

    @Test
    void detailLastPageAndRepeatedReceiptNumbers() {
        BankDetailRequest request = new BankDetailRequest(new BankAcnt("A1", "甲"), "CNY", LocalDate.now(), LocalDate.now());
        DetailImpl detail = new DetailImpl();
        // A page count of 50 means more pages follow, while 49 marks the last page.
        detail.parse(request, detailReply("50"));
        assertFalse(detail.isLastPage());
        detail.parse(request, detailReply("49"));
        assertTrue(detail.isLastPage());
        // Parsing a count of 50 again resets lastPage to false, so the check after the empty count
        // proves that an empty count itself ends the paging.
        detail.parse(request, detailReply("50"));
        detail.parse(request, detailReply(""));
        assertTrue(detail.isLastPage());

        // The count "3" stands beside four rows, showing that numbering follows the rows
        // themselves.
        List<String> receipts = detail.parse(request, detailReply("3", "H1", "H1", "H1", "H2")).getDetails().stream()
                .map(info -> info.receiptNo).collect(Collectors.toList());
        // Receipt numbers are account_date_hostSeqNb; repeats of the same host number get -0001,
        // -0002 in order, while H2 stays bare.
        assertEquals(Lists.newArrayList("A1_20261201_H1", "A1_20261201_H1-0001", "A1_20261201_H1-0002", "A1_20261201_H2"), receipts);
    }
}
