// Stand-in for the host framework: base of a detail query, asking page after page until the last.
package kd.ebg.aqap.business.detail.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.AbstractBankImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;

public abstract class AbstractDetailImpl extends AbstractBankImpl<BankDetailRequest, EBBankDetailResponse> implements IDetail {
    private String currentPage;
    private boolean lastPage;

    public boolean isSupportPage() {
        return false;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        List<DetailInfo> details = new ArrayList<>();
        while (true) {
            details.addAll(super.doBiz(request).getDetails());
            if (!isSupportPage() || isLastPage()) {
                return new EBBankDetailResponse(details);
            }
            setCurrentPage(String.valueOf(Integer.parseInt(currentPage) + 1));
        }
    }
}
