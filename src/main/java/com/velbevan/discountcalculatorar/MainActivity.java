/*
 * Hosts the two calculator screens in a swipeable pager. The adapter builds each page on demand
 * from its position and takes the label from its own getPageTitle, so the tab title and the title
 * handed to the fragment come from the same string resource. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package com.velbevan.discountcalculatorar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Starts the app: a pager whose page 0 is BeforeFragment and page 1 AfterFragment, each titled on
 * the tab strip.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                String title = getPageTitle(position).toString();
                // Any position other than 0 yields AfterFragment, which matches the count of 2.
                return position == 0 ? BeforeFragment.newInstance(title) : AfterFragment.newInstance(title);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.before : R.string.after);
            }
        });
    }
}
