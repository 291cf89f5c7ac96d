/*
 * Drives CountdownActivity under Robolectric with a screen-capture consent intent and an OK result
 * code, records every text the countdown view shows, and then checks the services started and the
 * home screen launched once the activity finishes. A first instance is built and destroyed before
 * the watched one. Any start it made would appear as an extra queued service, which the final
 * assertNull on the service queue catches. The ticks follow real time, so the test idles the main
 * looper inside a real-time loop that gives up after ten seconds.
 */
package com.fendaria.screenrecord.feature.coutdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.service.bubble_head.BubbleHeadService;
import com.fendaria.screenrecord.service.recording.RecordingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The countdown from 5 to 0, then the bubble and the recording start with the consent, and home shows. */
@RunWith(RobolectricTestRunner.class)
public class CountdownActivityTest {

    @Test
    public void countsDownThenStartsTheServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent consent = new Intent();
        // The consent intent is held by reference, so the later assertSame requires this very
        // object, not an equal one, to reach the recording service's intent.
        Intent start = new Intent(application, CountdownActivity.class).putExtra("EXTRA_DATA", consent).putExtra("EXTRA_CODE", Activity.RESULT_OK);
        // This starts the real-time budget. The loop stops after ten seconds, and the test
        // requires at least five seconds to pass, one for each step from 5 down to 0.
        long begin = System.nanoTime();
        // A countdown screen destroyed on the way, as a rotated one is, starts nothing.
        Robolectric.buildActivity(CountdownActivity.class, start).setup().destroy();
        // Only create() runs before the watcher is attached, so the first value written once the
        // screen starts, "5", is still captured.
        ActivityController<CountdownActivity> controller = Robolectric.buildActivity(CountdownActivity.class, start).create();
        CountdownActivity activity = controller.get();
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.countdown)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        controller.start().resume().visible();
        // Back is pressed mid-countdown and the activity must not finish, so the countdown can't
        // be cancelled this way.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The ticks come from a java.util.Timer, which runs on the JDK's real clock, not the looper's.
        while (!activity.isFinishing() && System.nanoTime() - begin < 10_000_000_000L) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last sleep and idle lets work posted around the moment of finishing drain before the
        // asserts read the queues.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.nanoTime() - begin >= 5_000_000_000L);
        assertEquals(Arrays.asList("5", "4", "3", "2", "1", "0"), shown);

        // Services are read in start order: the bubble head first, then the recording service with
        // the forwarded consent and code.
        assertEquals(BubbleHeadService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        Intent recording = shadowOf(application).getNextStartedService();
        assertEquals(RecordingService.class.getName(), recording.getComponent().getClassName());
        assertSame(consent, recording.getParcelableExtra("EXTRA_DATA"));
        assertEquals(Activity.RESULT_OK, recording.getIntExtra("EXTRA_CODE", 0));
        assertNull(shadowOf(application).getNextStartedService());
        // Besides finishing, the activity sends the user to the home screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
