/*
 * Forwards each click to AfterFragment.calculate, passing the two input fields and four report
 * views captured at construction, plus the clicked view; the listener keeps no other state.
 */
package com.velbevan.discountcalculatorar;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class AfterFragmentClickListener implements View.OnClickListener {

    public final AfterFragment fragment;
    public final EditText originalPrice, taxRate;
    public final TextView priceWithTaxReport, taxRateReport, taxAmountReport, priceBeforeTaxReport;

    /**
     * The four report views share one type, so swapped arguments still compile but send each
     * result to the wrong view.
     */
    public AfterFragmentClickListener(AfterFragment fragment, EditText originalPrice, EditText taxRate, TextView priceWithTaxReport, TextView taxRateReport, TextView taxAmountReport, TextView priceBeforeTaxReport) {
        this.fragment = fragment;
        this.originalPrice = originalPrice;
        this.taxRate = taxRate;
        this.priceWithTaxReport = priceWithTaxReport;
        this.taxRateReport = taxRateReport;
        this.taxAmountReport = taxAmountReport;
        this.priceBeforeTaxReport = priceBeforeTaxReport;
    }

    @Override
    public void onClick(View v) {
        // The same widget references go out on every click, with the clicked view last.
        fragment.calculate(originalPrice, taxRate, priceWithTaxReport, taxRateReport, taxAmountReport, priceBeforeTaxReport, v);
    }
}
