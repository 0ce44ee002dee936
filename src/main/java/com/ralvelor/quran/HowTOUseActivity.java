/*
 * Shows six help images in a swipeable pager, starting on the first, with a circle indicator bound
 * to the pager; any setup error is only logged.
 */
package com.ralvelor.quran;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ralvelor.adapter.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class HowTOUseActivity extends Activity {
    private int[] imageArray = {R.drawable.how1, R.drawable.how2,
            R.drawable.how3, R.drawable.how4, R.drawable.how5,R.drawable.how6};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_how_to_ues);
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(HowTOUseActivity.this,
                    imageArray);
            ViewPager myPager = findViewById(R.id.pager);
            myPager.setAdapter(adapter);
            myPager.setCurrentItem(0);

            CirclePageIndicator indicator = findViewById(R.id.indicator);
            mIndicator = indicator;
            indicator.setViewPager(myPager);
            // With snap on, the indicator jumps to a new page once the swipe settles rather than
            // following the drag.
            indicator.setSnap(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PageIndicator mIndicator;
}
