/*
 * Reaches ScenarioActivity through PreambleActivity with a test fetched from the backend. It taps
 * the link inside the scenario text using real text layout, then follows the start button through
 * the overlay-permission request and the screen-capture consent. Native graphics mode gives the
 * TextView a real layout, so line and glyph positions can place the touch on the link. The test
 * checks that refused consent keeps the screen open, and that granted consent reaches
 * CountdownActivity with the same data and code and finishes both screens. It also checks that
 * consent delivered to a recreated activity still opens the countdown.
 */
package com.fendaria.screenrecord.feature.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.TestBackend;
import com.fendaria.screenrecord.feature.coutdown.CountdownActivity;
import com.fendaria.screenrecord.feature.preamble.PreambleActivity;
import com.fendaria.screenrecord.network.NetworkClient;
import com.fendaria.screenrecord.network.NetworkStores;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;

/** The chosen test's scenario and its link (tapped on real text layout), then overlay permission and consent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenarioActivityTest {

    private ScenarioActivity scenario;

    /**
     * Clicks the start button and returns the next activity started for result. Depending on the
     * state, that is the overlay-permission screen or the capture consent.
     */
    private IntentForResult pressStart() {
        ArrayList<View> found = new ArrayList<>();
        scenario.getWindow().getDecorView().findViewsWithText(found, scenario.getString(R.string.scenario_start), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(scenario).getNextStartedActivityForResult();
    }

    @Test
    public void scenarioConsentThenCountdown() throws Exception {
        TestBackend.start();
        PreambleActivity preamble = Robolectric.buildActivity(PreambleActivity.class).setup().get();
        // Stores the first test returned by a blocking getTests call as the session's test, which
        // the scenario screen then shows.
        SessionUserManager.setTest(preamble, NetworkClient.getFendariaApi().create(NetworkStores.class)
                .getTests("usr-alice-4f1c2b", 1, 1).toBlocking().first().get(0));
        preamble.nextStep(null);
        // The scenario is built from the very intent the preamble started in nextStep.
        scenario = Robolectric.buildActivity(ScenarioActivity.class, shadowOf(preamble).getNextStartedActivity()).setup().get();
        // Advances the main looper by one second, so work the screen posts with a delay has run
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView text = scenario.findViewById(R.id.scenario_txt);
        assertEquals("You are looking for a new offer. Visit shop.example and say aloud what you think while you do the tasks.",
                text.getText().toString().trim());
        Spanned spanned = (Spanned) text.getText();
        // One character past the span start keeps the touch inside the link rather than on its
        // edge.
        int offset = spanned.getSpanStart(spanned.getSpans(0, spanned.length(), URLSpan.class)[0]) + 1;
        Layout layout = text.getLayout();
        float x = layout.getPrimaryHorizontal(offset);
        // Two pixels below the line's top puts y inside that line.
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + 2;
        // A down and then an up at the same point form the tap on the link.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent link = shadowOf(scenario).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/", link.getDataString());
        // The link intent carries FLAG_ACTIVITY_NEW_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, link.getFlags());

        Context context = scenario.getApplicationContext();
        IntentForResult overlay = pressStart();
        // Without overlay permission, start first asks for that permission for this package.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + context.getPackageName(), overlay.intent.getDataString());
        // Permission is granted before the result arrives, and even RESULT_CANCELED moves on to
        // the capture consent. That consent is recognised by comparing components with the
        // platform's own consent intent.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(scenario).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        Intent consent = context.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        IntentForResult capture = shadowOf(scenario).getNextStartedActivityForResult();
        assertEquals(consent.getComponent(), capture.intent.getComponent());
        shadowOf(scenario).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // After a refused consent, the next started activity is the consent screen again, and the
        // scenario stays open.
        assertEquals(consent.getComponent(), shadowOf(scenario).getNextStartedActivity().getComponent());
        assertFalse(scenario.isFinishing());

        // With permission now held, start goes straight to the capture consent.
        capture = pressStart();
        Intent granted = new Intent();
        shadowOf(scenario).receiveResult(capture.intent, Activity.RESULT_OK, granted);
        Intent countdown = shadowOf(scenario).getNextStartedActivity();
        assertEquals(CountdownActivity.class.getName(), countdown.getComponent().getClassName());
        // The very consent intent and the OK code are forwarded, which is what CountdownActivity
        // later passes on to the recording service.
        assertSame(granted, countdown.getParcelableExtra("EXTRA_DATA"));
        assertEquals(Activity.RESULT_OK, countdown.getIntExtra("EXTRA_CODE", 0));
        // Granted consent finishes the preamble as well as the scenario.
        assertTrue(preamble.isFinishing());
        assertTrue(scenario.isFinishing());

        // Consent given to a screen recreated while the dialog showed still opens the countdown.
        ActivityController<ScenarioActivity> rotated = Robolectric.buildActivity(ScenarioActivity.class).setup();
        scenario = rotated.get();
        capture = pressStart();
        // recreate() replaces the activity as a rotation would. The result goes to the new
        // instance, which must still act on it.
        scenario = rotated.recreate().get();
        shadowOf(scenario).receiveResult(capture.intent, Activity.RESULT_OK, granted);
        assertEquals(CountdownActivity.class.getName(), shadowOf(scenario).getNextStartedActivity().getComponent().getClassName());
    }
}
