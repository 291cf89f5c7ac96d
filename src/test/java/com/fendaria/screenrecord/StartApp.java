package com.fendaria.screenrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start command (README), not a test: it asserts nothing, and surefire's default includes
 * leave it out of the test run. It starts the backend stand-in on a free port of 127.0.0.1, points
 * the app at it, and launches the app as Android does: the launcher intent from the manifest, then
 * each activity the shown one starts. It prints the activity shown and its visible texts and saves
 * a screenshot under target/. With -Dstart.login and -Dstart.password it types them into the login
 * screen and presses its button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0, TestBackend.DATA);
        System.setProperty("fendaria.api.url", backend.baseUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Activity activity = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            String login = System.getProperty("start.login");
            if (login != null) {
                ((EditText) activity.findViewById(R.id.login_edit_username)).setText(login);
                ((EditText) activity.findViewById(R.id.login_edit_password)).setText(System.getProperty("start.password", ""));
                activity.findViewById(R.id.login_button_login).performClick();
                JobHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    show(next);
                }
            }
        } finally {
            backend.stop();
        }
    }

    /** Creates the activity the intent names, follows the activities it starts while it finishes, prints and saves the one left. */
    private Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Shown: " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        return activity;
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "[" + textView.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
