/*
 * Sends a screen-step status report from a background job. updateStep packs a token, up to four
 * step ids and an error text into an Intent and queues it. onHandleWork unpacks them and builds a
 * JSON array of level/id objects. It then passes that array, the error fragment and the app
 * version to StepCallback, which issues the network request.
 */
package com.fendaria.screenrecord.service.step;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.JobIntentService;

import org.json.JSONObject;

public class StepService extends JobIntentService implements StepListener {

    private static final String EXTRA_TOKEN = "TOKEN";
    private static final String EXTRA_STEP1 = "STEP1";
    private static final String EXTRA_STEP2 = "STEP2";
    private static final String EXTRA_STEP3 = "STEP3";
    private static final String EXTRA_STEP4 = "STEP4";
    private static final String EXTRA_ERROR = "ERROR";
    /**
     * Read from the clock when the class loads, then fixed for the process, so every enqueueWork
     * call from this class shares one id.
     */
    private static final int JOB_ID = (int) System.currentTimeMillis();

    @Override
    protected void onHandleWork(Intent intent) {
        String token = intent.getStringExtra(EXTRA_TOKEN);
        String step1 = intent.getStringExtra(EXTRA_STEP1);
        String step2 = intent.getStringExtra(EXTRA_STEP2);
        String step3 = intent.getStringExtra(EXTRA_STEP3);
        String step4 = intent.getStringExtra(EXTRA_STEP4);
        String error = intent.getStringExtra(EXTRA_ERROR);
        // Ids are inserted without quotes, so with steps "2", "7", "", "14" the result is
        // [{"level":1,"id":2},{"level":2,"id":7},{"level":4,"id":14}].
        String steps = "[{\"level\":"+1+",\"id\":"+step1+"}";
        // Only an exact empty string drops a level, and levels are numbered by slot, so an empty
        // step3 leaves a gap rather than renumbering level 4.
        if(!"".equals(step2)){
            steps+=",{\"level\":"+2+",\"id\":"+step2+"}";
        }
        if(!"".equals(step3)){
            steps+=",{\"level\":"+3+",\"id\":"+step3+"}";
        }
        if(!"".equals(step4)){
            steps+=",{\"level\":"+4+",\"id\":"+step4+"}";
        }
        steps+="]";
        // A non-empty error becomes a "content" field fragment, its text quoted as a JSON string.
        // An empty error is passed on unchanged.
        if(!error.isEmpty()){
            error = "\"content\":"+JSONObject.quote(error);
        }
        // Any exception thrown while building or subscribing the request is printed and not
        // rethrown.
        try {
            // The error fragment travels in the content parameter, and the Xdebug session is
            // always "".
            StepCallback.setUpdateStep(token, 3, error, steps, getVersionName(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionName from the package manager and removes every space, so "1.2 beta" becomes
     * "1.2beta"; if the package lookup fails the result is "".
     */
    private String getVersionName() {
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            versionName = versionName.replaceAll(" ","");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static void updateStep(Context context, String token, String step1,String step2, String step3, String step4, String error) {
        final Intent intent = new Intent(context, StepService.class);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_STEP1, step1);
        intent.putExtra(EXTRA_STEP2, step2);
        intent.putExtra(EXTRA_STEP3, step3);
        intent.putExtra(EXTRA_STEP4, step4);
        intent.putExtra(EXTRA_ERROR, error);
        // From API 26 the work goes through JobIntentService.enqueueWork; older releases start it
        // as a plain service, and JobIntentService still routes the intent to onHandleWork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StepService.enqueueWork(context, StepService.class, JOB_ID, intent);
        } else context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, StepService.class);
        context.stopService(intent);
    }

    @Override
    public void onUpdateStep() {

    }

    @Override
    public void onErrorUpdateStep() {

    }
}
