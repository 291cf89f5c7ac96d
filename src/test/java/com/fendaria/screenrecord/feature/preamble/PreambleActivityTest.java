/*
 * Walks PreambleActivity's five-page ViewPager with its next, back, skip and cancel buttons. After
 * each press it checks the page's image, its text and the single selected dot. Buttons are found
 * by label or content description across the whole window. The main looper is idled after each
 * click so the page change is applied before page() reads it. Next on the last page stays there
 * and opens ScenarioActivity, as skip does.
 */
package com.fendaria.screenrecord.feature.preamble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.feature.scenario.ScenarioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Five pages with dots, next/back, and the ways on to the scenario. */
@RunWith(RobolectricTestRunner.class)
public class PreambleActivityTest {

    private PreambleActivity activity;

    /** Clicks the button with this label (its text or, for the arrows, its content description). */
    private void press(int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the first match, so a label carried by several views clicks whichever comes first
        // in the view tree.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page shown, checked against its image, its text and the one selected dot. */
    private int page() {
        int page = ((ViewPager) activity.findViewById(R.id.activity_main_viewpager)).getCurrentItem();
        // The "android:switcher:" tag is FragmentPagerAdapter's tag for a page, so the checks read
        // the fragment actually shown for the current item.
        View shown = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_viewpager + ":" + page).getView();
        // Page i must show the i-th entry of both the image array and the text array.
        assertEquals(activity.getResources().obtainTypedArray(R.array.array_image_preamble).getResourceId(page, 0),
                shadowOf(((ImageView) shown.findViewById(R.id.fragment_page_image)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getResources().getStringArray(R.array.array_text_preamble)[page],
                ((TextView) shown.findViewById(R.id.fragment_page_title)).getText().toString());
        ViewGroup dots = activity.findViewById(R.id.viewPagerCountDots);
        // There must be exactly five dots, with only the current one using the selected drawable.
        // On page 2, for example, dots 0, 1, 3 and 4 use the non-selected one.
        assertEquals(5, dots.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(i == page ? R.drawable.selecteditem_dot : R.drawable.nonselecteditem_dot,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return page;
    }

    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pagesThenScenario() {
        activity = Robolectric.buildActivity(PreambleActivity.class).setup().get();
        assertEquals(0, page());
        for (int i = 1; i <= 4; i++) {
            press(R.string.preamble_next);
            assertEquals(i, page());
        }
        // Four presses of next start nothing. The fifth, on the last page, keeps page 4 and opens
        // the scenario.
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(R.string.preamble_next);
        assertEquals(4, page());
        assertEquals(ScenarioActivity.class.getName(), started());

        // Back from page 4 goes to 3, skip from there also opens the scenario, and cancel finishes
        // the preamble.
        press(R.string.preamble_back);
        assertEquals(3, page());
        press(R.string.preamble_skip);
        assertEquals(ScenarioActivity.class.getName(), started());
        press(R.string.preamble_cancel);
        assertTrue(activity.isFinishing());
    }
}
