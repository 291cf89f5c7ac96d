/*
 * Walks the user from the scenario screen to the countdown screen through two system steps. A
 * click asks the presenter for the countdown intent, which comes back through moveToCountdown. On
 * API 23 and up without the draw-over-apps permission, the overlay settings screen opens first;
 * otherwise the screen capture consent dialog opens. onActivityResult chains the steps: a granted
 * overlay permission leads to the consent dialog, and an accepted consent is put into the stored
 * countdown intent, which is then started while this screen and the preamble close.
 */
package com.fendaria.screenrecord.feature.scenario;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.Settings;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.base.mvp.MvpActivity;
import com.fendaria.screenrecord.databinding.ActivityScenarioBinding;
import com.fendaria.screenrecord.feature.preamble.PreambleActivity;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.fendaria.screenrecord.utils.ui.TextSpan;

public class ScenarioActivity extends MvpActivity<ScenarioPresenter> implements ScenarioView {

    /**
     * Keys under which the consent result data and its result code are attached to the countdown
     * intent.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_CODE = "EXTRA_CODE";
    /**
     * Bundle key for the pending countdown intent.
     */
    private static final String STATE_COUNTDOWN = "STATE_COUNTDOWN";
    /**
     * Request codes that tell the two startActivityForResult calls apart in onActivityResult, so
     * they must stay distinct.
     */
    private static final int CREATE_SCREEN_CAPTURE = 4242;
    private static final int REQUEST_CODE_OVERLAY = 43;
    private ActivityScenarioBinding binding;
    /**
     * Countdown intent from the presenter, held until the consent result arrives; it is null
     * before the first click.
     */
    private Intent intent;

    @Override
    protected ScenarioPresenter createPresenter() {
        return new ScenarioPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scenario);
        // A screen recreated while the consent dialog shows gets back the countdown intent.
        if (savedInstanceState != null) intent = savedInstanceState.getParcelable(STATE_COUNTDOWN);
        binding.setTest(SessionUserManager.getTest(this));
        // Links in the scenario text open in an outside viewer app, in a new task, tagged with
        // this app's package id.
        binding.scenarioTxt.setMovementMethod(new TextSpan() {
            @Override
            public void onLinkClick(String link) {
                Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                startActivity(activityIntent);
            }
        });
    }

    @Override
    public void moveToCountdown(Intent intent) {
        // The intent is stored after the permission flow starts, which is enough because results
        // reach onActivityResult only later.
        registerScreenCapture();
        this.intent = intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_COUNTDOWN, intent);
    }

    /**
     * Click handler bound from the layout; the presenter answers through moveToCountdown.
     */
    public void clickToCountdown(View v){
        presenter.toIntent(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_OVERLAY:
                // If the user comes back without granting the permission, nothing more happens and
                // the button can be pressed again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        broadcastScreenCapture();
                    }
                }
                break;
            case CREATE_SCREEN_CAPTURE:
                // A declined consent leaves the user on this screen and keeps the stored intent.
                if (resultCode == RESULT_CANCELED) return;
                // Example: the user accepts, so resultCode is RESULT_OK (-1) and data is the
                // consent intent; both travel to the countdown screen as extras.
                this.intent.putExtra(EXTRA_DATA, data);
                this.intent.putExtra(EXTRA_CODE, resultCode);
                startActivity(this.intent);
                // The preamble is finished too, so going back from the countdown does not land on
                // the earlier steps. It is null once the preamble was destroyed.
                if (PreambleActivity.getPreambleActivity() != null) PreambleActivity.getPreambleActivity().finish();
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.no_move);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Up and back both close this screen with the reverse of the forward slide.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    private void registerScreenCapture() {
        displayOverlayPermission();
    }

    private void displayOverlayPermission() {
        // Below API 23 there is no runtime grant for drawing over apps, so capture consent is
        // asked at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            checkDrawOverlayPermission();
        }else {
            broadcastScreenCapture();
        }
    }

    private void broadcastScreenCapture() {
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The consent dialog's answer comes back with CREATE_SCREEN_CAPTURE.
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                CREATE_SCREEN_CAPTURE);
    }

    /**
     * Repeats the API and permission checks, so it does nothing when called while the permission
     * is already held.
     */
    private void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                /** if not construct intent to request permission */
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                /** request permission via start activity for result */
                startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                stopLockTask();
            }
        }
    }


}
