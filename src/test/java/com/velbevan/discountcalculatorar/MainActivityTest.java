package com.velbevan.discountcalculatorar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int[] RESULTS = {R.id.textViewPriceWithTaxReport, R.id.textViewTaxRateReport,
            R.id.textViewTaxAmountReport, R.id.textViewPriceBeforeTaxReport};
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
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

    private static void assertResults(View page, String... expected) {
        for (int i = 0; i < RESULTS.length; i++) {
            assertEquals(expected[i] + "\n", ((TextView) page.findViewById(RESULTS[i])).getText().toString());
        }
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
}
