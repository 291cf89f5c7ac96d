package com.fendaria.screenrecord.utils.setting;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a scratch file and reports its maximum amplitude every period, on
 * the main thread, until stopped.
 */
public class SoundMeter {

    public interface Callback {
        void soundLevelUpdate(double level);
    }

    private final Callback callback;
    private final long updatePeriod;
    private final File outputFile;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            callback.soundLevelUpdate(recorder.getMaxAmplitude());
            handler.postDelayed(this, updatePeriod);
        }
    };

    public SoundMeter(Callback callback, long updatePeriod, String cacheDirPath) {
        this.callback = callback;
        this.updatePeriod = updatePeriod;
        this.outputFile = new File(cacheDirPath, "sound_meter.3gp");
    }

    public void start() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        handler.postDelayed(poll, updatePeriod);
    }

    /**
     * Also safe after a start that failed: a recorder that never recorded throws on stop.
     */
    public void stop() {
        handler.removeCallbacks(poll);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
        outputFile.delete();
    }
}
