/*
 * Pre-test check screen. It compares the free space of the app's external files directory with a 1
 * GiB limit, shows the result, and runs a sound meter whose levels drive a progress bar. The
 * record button is enabled only when space suffices on API 21 and up. It is disabled again if the
 * sound meter fails to start, which happens after the space check. toScenario then lets the user
 * go on to the preamble only with network on and, under saver mode, with the device plugged in.
 */
package com.fendaria.screenrecord.feature.startTest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.databinding.ActivityStartTestBinding;
import com.fendaria.screenrecord.feature.preamble.PreambleActivity;
import com.fendaria.screenrecord.utils.setting.SettingUtils;
import com.fendaria.screenrecord.utils.setting.SoundMeter;

public class StartTestActivity extends AppCompatActivity implements SoundMeter.Callback {

    /**
     * 1073741824 bytes is 1 GiB (1024 × 1024 × 1024); free space must be strictly above it, so
     * exactly 1 GiB fails.
     */
    private static final long AVAILABLE_SIZE_LIMIT = 1073741824;
    /**
     * Passed unchanged to the SoundMeter constructor.
     */
    private static final long SOUND_METER_UPDATE_FREQUENCY = 250;

    private ActivityStartTestBinding activityStartTestBinding;
    private SoundMeter soundMeter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityStartTestBinding = DataBindingUtil.setContentView(this, R.layout.activity_start_test);
        activityStartTestBinding.storageStatus.setText(Html.fromHtml(getStatusTestText()));

        if (isAvaibleSizeEnough()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buttonToScenario();
            }
            activityStartTestBinding.launchRecordStatus.setVisibility(View.GONE);
            activityStartTestBinding.statusImage.setImageResource(R.drawable.ic_done_black_24dp);
            activityStartTestBinding.statusImage.setColorFilter(Color.parseColor("#4caf50"));
            activityStartTestBinding.storageStatus.setTextColor(Color.parseColor("#4caf50"));
            activityStartTestBinding.storageStatusFailed.setVisibility(View.GONE);
        }

        launchSoundMeter();
    }

    @Override
    public void soundLevelUpdate(double level) {
        // The bar's maximum grows to the highest level seen so the bar never overflows; e.g. max
        // 100 and level 150.7 set both max and progress to 150, as the casts truncate.
        if(level > activityStartTestBinding.progressbar.getMax()){
            activityStartTestBinding.progressbar.setMax((int)level);
        }
        activityStartTestBinding.progressbar.setProgress((int)level);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        return true;
    }

    private void launchSoundMeter() {
        soundMeter = new SoundMeter(this, SOUND_METER_UPDATE_FREQUENCY,
                getExternalCacheDir().getAbsolutePath());
        // soundMeter is assigned before start is tried, so it is non-null in onDestroy even when
        // starting fails.
        try {
            soundMeter.start();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_test_recording), Toast.LENGTH_LONG).show();
            // If the meter cannot start, the record button is turned off, even when storage
            // passed.
            activityStartTestBinding.launchRecord.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundMeter.stop();
    }

    public boolean isAvaibleSizeEnough() {
        return getAvailableSpace() > AVAILABLE_SIZE_LIMIT;
    }

    private String getStatusTestText() {
        // Each call queries the file system again through getAvailableSpace.
        return isAvaibleSizeEnough() ?
                getResources().getString(R.string.start_test_enought_space, getAvailableSpaceText()) :
                getResources().getString(R.string.start_test_low_space, getSizeLimitText());
    }

    private String getAvailableSpaceText() {
        long size = getTotalSpace();
        // Reads as available over total, e.g. "2.1 GB / 32 GB"; the exact form depends on the
        // locale.
        return Formatter.formatShortFileSize(this, getAvailableSpace()) + " / " +
                Formatter.formatShortFileSize(this, size);
    }

    private String getSizeLimitText() {
        return Formatter.formatShortFileSize(this, AVAILABLE_SIZE_LIMIT);
    }

    private long getTotalSpace() {
        StatFs statFs = new StatFs(getExternalFilesDir(null).getPath());
        // Block count times block size gives bytes; e.g. 1,000,000 blocks of 4096 bytes are
        // 4,096,000,000 bytes.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    private long getAvailableSpace() {
        StatFs statFs = new StatFs(getExternalFilesDir(null).getPath());
        // Counts only blocks available to the app, which can be fewer than all free blocks.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public void buttonToScenario(){
        activityStartTestBinding.launchRecord.setEnabled(true);
        activityStartTestBinding.launchRecord.setBackgroundResource(R.drawable.button_primary);
    }

    public void toScenario(View v){
        // Saver mode without a charger blocks this step first, even with network on.
        if (SettingUtils.saverMode(this) && !SettingUtils.isDevicePlugged(this)) {
            Toast.makeText(this, R.string.saver_mode_activated, Toast.LENGTH_SHORT).show();
        } else if (SettingUtils.NetworkIsEnabled(this)) {
            startActivity(new Intent(this, PreambleActivity.class));
            // Finishing here means going back from the preamble does not return to this check.
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else{
            Toast.makeText(this, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
