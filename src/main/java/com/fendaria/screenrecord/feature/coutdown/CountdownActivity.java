/*
 * Shows a five-second countdown on screen, then starts the bubble head service and the recording
 * service and sends the user to the home screen. A Timer thread ticks once a second and posts each
 * tick to a main-thread Handler, where the count is shown, lowered and checked. The recording
 * service gets the result code and data this screen was launched with. onDestroy tears down both
 * the Timer and the Handler.
 */
package com.fendaria.screenrecord.feature.coutdown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.DataBindingUtil;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.base.mvp.MvpActivity;
import com.fendaria.screenrecord.databinding.ActivityCountdownBinding;
import com.fendaria.screenrecord.service.bubble_head.BubbleHeadService;
import com.fendaria.screenrecord.service.recording.RecordingService;
import com.fendaria.screenrecord.utils.ui.ActivityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownActivity extends MvpActivity<CountdownPresenter> implements CountdownView {

    private Context context;
    private ActivityCountdownBinding binding;
    private Handler handler = new Handler();
    private Timer timer;
    private static final int STARTING_COUNT = 5;
    private int count;
    /**
     * Read from the EXTRA_CODE and EXTRA_DATA extras in onCreate and passed unchanged to
     * RecordingService.startRecording; resultCode is 0 when its extra is absent.
     */
    private int resultCode;
    private Intent data;

    @Override
    protected CountdownPresenter createPresenter() {
        return new CountdownPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_countdown);
        context = this;
        resultCode = getIntent().getIntExtra("EXTRA_CODE", 0);
        data = getIntent().getParcelableExtra("EXTRA_DATA");
        ActivityUtils.hideActionBar(getSupportActionBar());

        startCountDown();
    }


    private void startCountDown(){
        count = STARTING_COUNT;
        timer = new Timer();
        // The first tick runs at 0 ms and then one runs every 1000 ms. They show 5, 4, 3, 2, 1 and
        // 0. The sixth tick, at about 5 s, leaves count at -1, cancels the timer and starts the
        // services.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the view update is
                // posted to the Handler, which was created on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.countdown.setText(Integer.toString(count));
                        count--;

                        if (count <= -1){
                            timer.cancel();
                            BubbleHeadService.startBubbleService(CountdownActivity.this);
                            RecordingService.startRecording(CountdownActivity.this, data, resultCode);

                            // go back HOME
                            goHome();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * A destroyed screen (finished or recreated) stops its countdown, so only one starts the
     * services.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Without a call to super, Back does nothing while the countdown runs.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Opens the launcher's home screen and finishes this activity, which leads to the cleanup in
     * onDestroy.
     */
    private void goHome(){
        Intent start = new Intent(Intent.ACTION_MAIN);
        start.addCategory(Intent.CATEGORY_HOME);
        startActivity(start);
        finish();
    }
}
