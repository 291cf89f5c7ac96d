/*
 * Intro screen that pages through images and captions in a ViewPager, with a row of dots marking
 * the current page. The adapter is built from two resource arrays. addBullet creates one dot per
 * adapter page, and onPageSelected highlights the dot at the new position. The back and next
 * buttons darken while pressed. Paging and leaving for ScenarioActivity use slide transitions. The
 * running instance is published through a static field so other code can reach it.
 */
package com.fendaria.screenrecord.feature.preamble;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.adapter.pager_adapter.PreambleAdapter;
import com.fendaria.screenrecord.feature.scenario.ScenarioActivity;
import com.fendaria.screenrecord.utils.ui.ActivityUtils;

public class PreambleActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * Counts arrivals at page index 4 so that nextPage can start the scenario on a second press.
     */
    private int countPager = 0;

    private ViewPager pager;

    private ImageView[] dots;

    private int dotsCount;

    private LinearLayout pager_indicator;

    private ImageButton mButtonBack;

    private ImageButton mButtonNext;

    /**
     * Holds the most recently created instance. It is set in onCreate and cleared when that
     * instance is destroyed, so it is null before the first onCreate and after the destroy.
     */
    private static PreambleActivity mPreambleActivity;

    /** Lifecycle Methods*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preamble);
        mPreambleActivity = this;

        ActivityUtils.hideActionBar(getSupportActionBar());

        pager = findViewById(R.id.activity_main_viewpager);

        pager_indicator = findViewById(R.id.viewPagerCountDots);

        mButtonNext = findViewById(R.id.preamble_next_button);

        mButtonBack = findViewById(R.id.preamble_back_button);

        mButtonNext.setOnTouchListener(this);
        mButtonBack.setOnTouchListener(this);

        configureViewPager();
    }

    private void configureViewPager() {

        PreambleAdapter adapter = new PreambleAdapter(getSupportFragmentManager(), getResources().obtainTypedArray(R.array.array_image_preamble),getResources().getStringArray(R.array.array_text_preamble));

        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.beginFakeDrag();
        pager.addOnPageChangeListener(this);
        // The dot count equals the adapter count, so any position onPageSelected receives has a
        // dot.
        addBullet(adapter.getCount());

    }

    private void addBullet(int num) {
        dotsCount = num;
        dots = new ImageView[dotsCount];


        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            // All dots start unselected. Then dots[0] is marked selected, which matches
            // setCurrentItem(0). This line runs on every pass but always targets the first dot.
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels, 4 on each side, so dots sit 8 px apart.
            params.setMargins(4, 0, 4, 0);
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            pager_indicator.addView(dots[i], params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Multiplying each colour channel by 0x7F (127 of 255) roughly halves it, which
                // darkens the button while the finger is down. ACTION_UP removes the filter.
                v.getBackground().setColorFilter(new LightingColorFilter(0xFF7F7F7F, 0x000000));
                break;
            }
            case MotionEvent.ACTION_UP: {
                v.getBackground().clearColorFilter();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (mPreambleActivity == this) mPreambleActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishing with the slide-out animation here means backStep and the system back key leave
        // the screen the same way as the up button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void backPage(View view) {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        // Stepping back below index 4 resets the counter, so the two-press rule starts over when
        // the user returns to that page.
        if( pager.getCurrentItem() < 4)
        {
            countPager = 0;
        }

    }

    public void nextPage(View view) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // Trace: from index 3, next moves to 4 and the count goes from 0 to 1. If a second next
        // leaves the pager on 4, as it does when 4 is the last page, the count reaches 2.
        // ScenarioActivity then starts and the count is set to 1, so every further next on that
        // page starts it at once.
        if(pager.getCurrentItem() == 4)
        {
            countPager = countPager + 1;

            if(countPager == 2)
            {
                countPager = 1;
                startActivity(new Intent(this, ScenarioActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }
    }

    /**
     * Starts the scenario straight away, without the counter rule that nextPage uses.
     */
    public void nextStep(View view) {

        startActivity(new Intent(this, ScenarioActivity.class));
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

    }

    public void backStep(View view){
        onBackPressed();
    }

    /**
     * Returns null if this activity has not been created yet, or was destroyed.
     */
    public static Activity getPreambleActivity() {
        return mPreambleActivity;
    }
}
