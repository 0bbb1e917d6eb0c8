/*
 * Works out a discount forward: the user enters the original price and the discount rate, and the
 * fragment shows the price, the rate, the discount amount and the price after discount.
 * onCreateView wires a decimal-places spinner and an en/ar number-format spinner. Both persist to
 * the default shared preferences under the same keys AfterFragment uses, so a choice made in
 * either fragment is restored the next time the other creates its view. The calculate button is
 * handled by a listener built with this fragment and the six views; calculate formats with
 * decimalPlaces as it stands at the time of the call.
 */
package com.velbevan.discountcalculatorar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.Locale;

public class BeforeFragment extends Fragment {
    /**
     * The spinner listeners write decimalPlaces and languageCode, and calculate and reset read
     * decimalPlaces each time they run.
     */
    Spinner spinnerDecimalPlaces, spinnerNumberFormat;
    int decimalPlaces;
    String languageCode;

    /**
     * Uses the no-argument constructor and passes msg through the arguments bundle, which survives
     * fragment recreation.
     */
    public static BeforeFragment newInstance(String msg) {
        BeforeFragment beforeFragment = new BeforeFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        beforeFragment.setArguments(args);
        return beforeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager places the returned view into container.
        View view = inflater.inflate(R.layout.fragment_before, container, false);
        final EditText originalPrice = view.findViewById(R.id.editTextTextOriginalPrice);
        final EditText taxRate = view.findViewById(R.id.editTextTextTaxRate);
        final TextView priceWithTaxReport = view.findViewById(R.id.textViewPriceWithTaxReport);
        final TextView taxRateReport = view.findViewById(R.id.textViewTaxRateReport);
        final TextView taxAmountReport = view.findViewById(R.id.textViewTaxAmountReport);
        final TextView priceBeforeTaxReport = view.findViewById(R.id.textViewPriceBeforeTaxReport);
        spinnerDecimalPlaces = view.findViewById(R.id.spinnerDecimal);
        // Both the closed-state layout and the drop-down layout are framework TextViews with the
        // id text1, which the two overrides rely on to centre the text.
        ArrayAdapter<String> decimalAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.decimalPlaces)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = super.getView(position, convertView, parent);
                TextView tv = convertView.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER); // Center align for closed state
                return convertView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                convertView = super.getDropDownView(position, convertView, parent);
                TextView tv = convertView.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER); // Center align for opened state
                return convertView;
            }
        };
        decimalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDecimalPlaces.setAdapter(decimalAdapter);
        spinnerDecimalPlaces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner index doubles as the decimal count: index 0 means no decimals and
                // index 3 gives %,.3f, so the order of R.array.decimalPlaces must match.
                decimalPlaces = position;
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("decimalPlaces", decimalPlaces).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerNumberFormat = view.findViewById(R.id.spinnerFormat);
        ArrayAdapter<String> numberAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.numberFormat)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = super.getView(position, convertView, parent);
                TextView tv = convertView.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER); // Center align for closed state
                return convertView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                convertView = super.getDropDownView(position, convertView, parent);
                TextView tv = convertView.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER); // Center align for opened state
                return convertView;
            }
        };
        numberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNumberFormat.setAdapter(numberAdapter);
        spinnerNumberFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Index 0 selects en; every other index selects ar.
                if (position == 0) {
                    languageCode = "en";
                } else {
                    languageCode = "ar";
                }
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("numberFormat", languageCode).apply();

                // Sets both the default Locale, which String.format uses, and the activity's
                // resource configuration. Existing report text keeps its old digits until it is
                // next written.
                Locale myLocale = new Locale(languageCode);
                Locale.setDefault(myLocale);
                Resources res = requireActivity().getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.setLocale(myLocale);
                res.updateConfiguration(conf, dm);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The saved code wins over the device language. Anything but en, including a missing or
        // other device language such as de, selects index 1.
        String deviceLan = Locale.getDefault().getLanguage();
        languageCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("numberFormat", deviceLan);
        if (languageCode.equals("en")) {
            spinnerNumberFormat.setSelection(0);
        } else {
            spinnerNumberFormat.setSelection(1);
        }
        // Falls back to one decimal place. The saved value is passed unchecked to setSelection, so
        // it must lie within the adapter's positions.
        decimalPlaces = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("decimalPlaces", 1);
        spinnerDecimalPlaces.setSelection(decimalPlaces);
        // For one decimal place this is %,.1f with a trailing newline, so 0.0 prints as 0.0 and
        // 9876.54 as 9,876.5.
        String format = "%,." + decimalPlaces + "f\n";
        priceWithTaxReport.setText(String.format(format, 0.0));
        taxRateReport.setText(String.format(format, 0.0));
        taxAmountReport.setText(String.format(format, 0.0));
        priceBeforeTaxReport.setText(String.format(format, 0.0));
        Button calculate = view.findViewById(R.id.buttonCalculate);
        // The views exist only as locals of this method, so the listener receives them as
        // arguments.
        calculate.setOnClickListener(new BeforeFragmentClickListener(this, originalPrice, taxRate, priceWithTaxReport, taxRateReport, taxAmountReport, priceBeforeTaxReport));
        Button reset = view.findViewById(R.id.buttonReset);
        // Reads decimalPlaces at click time, so the cleared reports follow the current spinner
        // choice.
        reset.setOnClickListener(v -> {
            originalPrice.setText("");
            taxRate.setText("");
            String format1 = "%,." + decimalPlaces + "f\n";
            priceWithTaxReport.setText(String.format(format1, 0.0));
            taxRateReport.setText(String.format(format1, 0.0));
            taxAmountReport.setText(String.format(format1, 0.0));
            priceBeforeTaxReport.setText(String.format(format1, 0.0));
        });
        return view;
    }

    /**
     * Checks run in order: empty price, empty rate, rate outside 0 to 100. The first failing check
     * shows its dialog and ends the call; otherwise the four reports are filled. Parsing errors
     * from any parseDouble call are caught below.
     */
    public void calculate(EditText originalPrice, EditText taxRate, TextView priceWithTaxReport, TextView taxRateReport, TextView taxAmountReport, TextView priceBeforeTaxReport, View v) {
        String txtPrice = originalPrice.getText().toString();
        String txtTax = taxRate.getText().toString();
        try {
            if (txtPrice.isEmpty()) {
                AlertDialog.Builder alert_dialog = new AlertDialog.Builder(requireContext());
                alert_dialog.setTitle("خطأ");
                alert_dialog.setMessage("لم يتم ادخال القيمة للسعر قبل التخفيض");
                alert_dialog.setNeutralButton("اغلاق", null);
                alert_dialog.show();
            } else if (txtTax.isEmpty()) {
                AlertDialog.Builder alert_dialog = new AlertDialog.Builder(requireContext());
                alert_dialog.setTitle("خطأ");
                alert_dialog.setMessage("لم يتم ادخال القيمة لنسبة التخفيض");
                alert_dialog.setNeutralButton("اغلاق", null);
                alert_dialog.show();
            } else if (Double.parseDouble(txtTax) < 0 || Double.parseDouble(txtTax) > 100) {
                AlertDialog.Builder alert_dialog = new AlertDialog.Builder(requireContext());
                alert_dialog.setTitle("خطأ");
                alert_dialog.setMessage("نسبة التخفيض يجب ان تكون بين ٠ و ١٠٠ فقط");
                alert_dialog.setNeutralButton("اغلاق", null);
                alert_dialog.show();
            } else {
                double price = Double.parseDouble(txtPrice);
                double tax = Double.parseDouble(txtTax);
                // For a price of 200 at 15, the discount amount is 200 * 15 / 100 = 30 and the
                // final price is 200 - 30 = 170.
                double taxAmount = price * tax / 100;
                double priceAfterTax = price - taxAmount;
                String resultFormat = "%,." + decimalPlaces + "f\n";
                // In order, these show the entered price, the rate, the discount amount and the
                // discounted price, even though the last view's id names a price before tax.
                priceWithTaxReport.setText(String.format(resultFormat, price));
                taxRateReport.setText(String.format(resultFormat, tax));
                taxAmountReport.setText(String.format(resultFormat, taxAmount));
                priceBeforeTaxReport.setText(String.format(resultFormat, priceAfterTax));
                // The soft keyboard is closed only on success, using the window token of the view
                // that triggered the calculation.
                InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (NumberFormatException e) {
            // A field holding only a point or a sign is not a number.
            AlertDialog.Builder alert_dialog = new AlertDialog.Builder(requireContext());
            alert_dialog.setTitle("خطأ");
            alert_dialog.setMessage("القيمة المدخلة غير صحيحة");
            alert_dialog.setNeutralButton("اغلاق", null);
            alert_dialog.show();
        }
    }
}
