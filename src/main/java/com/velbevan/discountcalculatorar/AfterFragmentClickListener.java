package com.velbevan.discountcalculatorar;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Holds the fragment and its six views so each click reaches the fragment with them; all
 * references are fixed at construction.
 */
public final class AfterFragmentClickListener implements View.OnClickListener {

    public final AfterFragment fragment;
    public final EditText firstInput, secondInput;
    public final TextView firstResult, secondResult, thirdResult, fourthResult;

    public AfterFragmentClickListener(AfterFragment fragment, EditText firstInput, EditText secondInput, TextView firstResult, TextView secondResult, TextView thirdResult, TextView fourthResult) {
        this.fragment = fragment;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.firstResult = firstResult;
        this.secondResult = secondResult;
        this.thirdResult = thirdResult;
        this.fourthResult = fourthResult;
    }

    @Override
    public void onClick(View v) {
        // Argument order must match the fragment method: two inputs, four results, then the
        // clicked view.
        fragment._lambda$onCreateView$0$AfterFragment(firstInput, secondInput, firstResult, secondResult, thirdResult, fourthResult, v);
    }
}
