/*
 * Drives MainActivity under Robolectric the way a user would: launch it, move the pager to a page,
 * type a price and a rate, tap buttons or change spinners, then read the four result fields or the
 * latest dialog. The helpers idle the main looper after each step that posts work, so assertions
 * run only after fragments and callbacks have finished. Saved settings are checked by relaunching
 * within the same test.
 */
package com.velbevan.discountcalculatorar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Result fields in the order assertResults expects its values: price with tax, tax rate, tax
     * amount, price before tax.
     */
    private static final int[] RESULTS = {R.id.textViewPriceWithTaxReport, R.id.textViewTaxRateReport,
            R.id.textViewTaxAmountReport, R.id.textViewPriceBeforeTaxReport};
    /**
     * Captured when JUnit creates the instance for a test, so restoreLocale can put the default
     * back even if the app changed it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the fragment manager posted during setup, so the pager's pages exist when
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Selecting the page and then idling lets the adapter create and attach that fragment
        // before it is looked up by class.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> type = position == 0 ? BeforeFragment.class : AfterFragment.class;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static void calculate(View page, String price, String rate) {
        ((EditText) page.findViewById(R.id.editTextTextOriginalPrice)).setText(price);
        ((EditText) page.findViewById(R.id.editTextTextTaxRate)).setText(rate);
        // Both fields are filled before the click, so the calculation reads exactly these strings;
        // an empty string tests missing input.
        page.findViewById(R.id.buttonCalculate).performClick();
    }

    private static void pick(View page, int spinnerId, int position) {
        ((Spinner) page.findViewById(spinnerId)).setSelection(position);
        // Idling lets the spinner's selection callback run before the test continues, and the
        // later checks on stored preferences depend on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertResults(View page, String... expected) {
        for (int i = 0; i < RESULTS.length; i++) {
            // Each result text ends in a newline, so one is appended to the expected value.
            assertEquals(expected[i] + "\n", ((TextView) page.findViewById(RESULTS[i])).getText().toString());
        }
    }

    /**
     * A new activity reads the same saved preferences, so both pages should reopen with the stored
     * spinner choice and show zero in that format.
     */
    private static MainActivity relaunchShowsOnBothScreens(int spinnerId, int selected, String zero) {
        MainActivity relaunched = launch();
        for (int position = 0; position < 2; position++) {
            View screen = page(relaunched, position);
            assertEquals(selected, ((Spinner) screen.findViewById(spinnerId)).getSelectedItemPosition());
            assertResults(screen, zero, zero, zero, zero);
        }
        return relaunched;
    }

    @Test
    public void startShowsBothScreensInThePager() {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("قبل التخفيض", pager.getAdapter().getPageTitle(0));
        assertEquals("بعد التخفيض", pager.getAdapter().getPageTitle(1));
        assertResults(page(activity, 0), "0.0", "0.0", "0.0", "0.0");
        assertResults(page(activity, 1), "0.0", "0.0", "0.0", "0.0");
    }

    @Test
    public void beforeScreenTakesTheRateOffTheFullPriceAndHidesTheKeyboard() {
        MainActivity activity = launch();
        View page = page(activity, 0);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(page.findViewById(R.id.editTextTextOriginalPrice), 0);
        calculate(page, "100", "20");
        assertResults(page, "100.0", "20.0", "20.0", "80.0");
        // Tapping Calculate must hide the keyboard that was opened just before.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void afterScreenWorksBackToTheFullPrice() {
        View page = page(launch(), 1);
        calculate(page, "80", "20");
        // 80 is taken as the price after a 20% cut: 80 / (1 − 0.20) = 100, so the amount is 100 −
        // 80 = 20.
        assertResults(page, "80.0", "20.0", "20.0", "100.0");
    }

    @Test
    public void missingOutOfRangeOrUnreadableInputShowsAnErrorAndKeepsTheResults() {
        MainActivity activity = launch();
        calculate(page(activity, 0), "100", "20");
        calculate(page(activity, 1), "100", "20");
        // These are the values the two valid runs leave on each page; on page 1, 100 after a 20%
        // cut gives 100 / 0.8 = 125 and an amount of 25.
        String[][] results = {{"100.0", "20.0", "20.0", "80.0"}, {"100.0", "20.0", "25.0", "125.0"}};
        // Each row gives the page position, price, rate and expected message: an empty price
        // (worded per page), an empty rate, a rate of 101, or a lone dot or minus sign.
        String[][] cases = {
                {"0", "", "20", "لم يتم ادخال القيمة للسعر قبل التخفيض"},
                {"1", "", "20", "لم يتم ادخال القيمة للسعر بعد التخفيض"},
                {"0", "100", "", "لم يتم ادخال القيمة لنسبة التخفيض"},
                {"1", "100", "", "لم يتم ادخال القيمة لنسبة التخفيض"},
                {"0", "100", "101", "نسبة التخفيض يجب ان تكون بين ٠ و ١٠٠ فقط"},
                {"1", "100", "101", "نسبة التخفيض يجب ان تكون بين ٠ و ١٠٠ فقط"},
                {"0", "100", ".", "القيمة المدخلة غير صحيحة"},
                {"0", "-", "20", "القيمة المدخلة غير صحيحة"},
                {"1", "100", "-", "القيمة المدخلة غير صحيحة"},
                {"1", ".", "20", "القيمة المدخلة غير صحيحة"},
        };
        for (String[] c : cases) {
            int position = Integer.parseInt(c[0]);
            View page = page(activity, position);
            calculate(page, c[1], c[2]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(c[3], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.dismiss();
            // A rejected input must leave the page's earlier results untouched.
            assertResults(page, results[position]);
        }
    }

    @Test
    public void resetEmptiesTheFieldsAndWritesZeros() {
        View page = page(launch(), 0);
        pick(page, R.id.spinnerDecimal, 3);
        calculate(page, "100", "20");
        page.findViewById(R.id.buttonReset).performClick();
        assertEquals("", ((EditText) page.findViewById(R.id.editTextTextOriginalPrice)).getText().toString());
        assertEquals("", ((EditText) page.findViewById(R.id.editTextTextTaxRate)).getText().toString());
        // Reset keeps the three decimal places chosen earlier, so the zeros show as 0.000.
        assertResults(page, "0.000", "0.000", "0.000", "0.000");
    }

    @Test
    public void decimalPlacesAreChosenStoredAndReadByBothScreens() {
        MainActivity activity = launch();
        View page = page(activity, 0);
        pick(page, R.id.spinnerDecimal, 2);
        calculate(page, "1234.5", "10");
        // This checks two places with grouping: 10% of 1234.5 is 123.45, which leaves 1111.05.
        assertResults(page, "1,234.50", "10.00", "123.45", "1,111.05");
        // Spinner position 2 is stored as 2 under decimalPlaces; -1 would mean nothing was saved.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("decimalPlaces", -1));
        relaunchShowsOnBothScreens(R.id.spinnerDecimal, 2, "0.00");
    }

    @Test
    public void numberFormatSwitchesBetweenArabicAndEnglishDigits() {
        MainActivity activity = launch();
        View page = page(activity, 1);
        pick(page, R.id.spinnerFormat, 1);
        // Choosing format position 1 saves "ar" at once, before any calculation.
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(activity).getString("numberFormat", null));
        calculate(page, "80", "20");
        // These are the same 80 and 20 as in the English case, shown with Arabic-Indic digits and
        // the Arabic decimal separator.
        assertResults(page, "٨٠٫٠", "٢٠٫٠", "٢٠٫٠", "١٠٠٫٠");
        MainActivity relaunched = relaunchShowsOnBothScreens(R.id.spinnerFormat, 1, "٠٫٠");
        page = page(relaunched, 0);
        pick(page, R.id.spinnerFormat, 0);
        calculate(page, "100", "20");
        assertResults(page, "100.0", "20.0", "20.0", "80.0");
    }
}
