// Stand-in for the host framework: sets payment entries' states, noting when an entry was submitted.
package kd.ebg.aqap.business.payment.utils;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(List<PaymentInfo> infos, PaymentState state, String message, String code, String bankMessage) {
        infos.forEach(info -> setPaymentState(info, state, message, code, bankMessage));
    }

    public static void setPaymentState(PaymentInfo info, PaymentState state, String message, String code, String bankMessage) {
        info.paymentState = state;
        info.stateMessage = message;
        info.bankResponseCode = code;
        info.bankResponseMessage = bankMessage;
        if (state == PaymentState.SUBMITED && info.submitSuccessTime == null) {
            info.submitSuccessTime = LocalDateTime.now();
        }
    }
}
