/*
 * Runs a foreground service that draws three overlay windows over other apps: a draggable bubble
 * head, a task panel and a full-screen backdrop. It walks the user through a task list and reports
 * how long each task took. onCreate posts the notification, registers the upload-progress
 * receiver, builds the windows in init and then attaches the touch listener in handleStart. init
 * asks BubbleHeadCallback for the tasks, and HideLoading swaps the spinner for the task view. Each
 * Ok/NotOk press times the current task through onTrackTime. On the task whose position equals the
 * list size it stops recording, switches the panel to upload progress and opens the test's finish
 * link. windowManager, szWindow, params, isExpandingLayout, indexTasks and tasks are shared by the
 * touch, animation and task code.
 */
package com.fendaria.screenrecord.service.bubble_head;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.databinding.BlockWidgetBinding;
import com.fendaria.screenrecord.feature.main.MainActivity;
import com.fendaria.screenrecord.models.Task;
import com.fendaria.screenrecord.models.Test;
import com.fendaria.screenrecord.service.recording.RecordingService;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.service.upload.UploadService;
import com.fendaria.screenrecord.utils.notification.NotificationRecording;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.fendaria.screenrecord.utils.ui.TextSpan;
import com.fendaria.screenrecord.utils.ui.UiCallback;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BubbleHeadService extends Service implements BubbleHeadListener, UiCallback {

    private static final String TAG = "BubbleHeadService";
    /**
     * Process-wide flag that can be read without a service reference. onCreate sets it, and
     * onDestroy and onTaskRemoved clear it.
     */
    public static boolean RUNNING;
    LayoutInflater layoutInflater;
    BlockWidgetBinding bubbleLayoutbinding;
    private WindowManager windowManager;
    private RelativeLayout bubbleLayout;
    private RelativeLayout backBubble;
    private LinearLayout bubbleHeadView;
    /**
     * Display size. init fills it and onConfigurationChanged refreshes it. It is the reference for
     * edge snapping, the right-edge target of the bubble and the panel's scale pivot.
     */
    private Point szWindow = new Point();
    /**
     * Records which edge resetPosition last chose for the bubble.
     */
    private boolean isLeft = true;
    /**
     * params belongs to the bubble head, paramsContent to the task panel and paramsBack to the
     * backdrop. paramsContent.height is recomputed after layout and on rotation.
     */
    private WindowManager.LayoutParams params, paramsContent, paramsBack;
    /**
     * The spinner overlay most recently added to the panel. It is kept in a field so that
     * HideLoading, nextTaskScreen and onTrackTime can remove that same instance.
     */
    private RelativeLayout view;
    private RelativeLayout taskView;
    private LinearLayout uploadView;
    private ImageView recAnimation;
    private AnimationDrawable frameAnimation;
    private LinearLayout contentRecording;
    private TextView textCurrentTask;
    private List<Task> tasks;
    /**
     * True while the panel is open. init sets it because the panel opens at startup, and the touch
     * handler snaps the bubble to an edge only when it is false.
     */
    private boolean isExpandingLayout = false;
    private long startTime;
    /**
     * Per-task durations in milliseconds, indexed like tasks. addTaskView sizes it to the task
     * count.
     */
    private long[] taskTime;
    /**
     * Zero-based index of the task shown in the panel. Only nextTaskScreen advances it.
     */
    private int indexTasks = 0;
    /**
     * Raw finger position and bubble window position captured on ACTION_DOWN. Later move and up
     * events measure their deltas from these.
     */
    private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;
    private int typeOverlay;
    /**
     * Measured height of the bubble head's title view. It is subtracted when sizing the panel,
     * both after the first layout and on rotation.
     */
    private int heightTitle;
    /**
     * Time at which the current task started. trackTime subtracts it from the current time to get
     * that task's duration.
     */
    private long currentTaskTime;
    /**
     * Listens for local UPLOAD_PROGRESS broadcasts and updates the upload view the same way
     * progress() does. It relies on addUploadView having already inflated uploadView.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "UPLOAD_PROGRESS":
                    // The percentage comes from the PROGRESS extra and defaults to 0 when the
                    // extra is absent.
                    final int progress = intent.getIntExtra("PROGRESS", 0);
                    ProgressBar progressBar = uploadView.findViewById(R.id.progressbar);
                    CheckBox transferCheckBox = uploadView.findViewById(R.id.transfer_check_box);
                    TextView textProgress = uploadView.findViewById(R.id.text_progress);
                    progressBar.setProgress(progress);
                    textProgress.setText(String.format(getString(R.string.progress_upload), progress));
                    // Only exactly 100 ticks the box and shows the finished text. Lower values
                    // update just the bar and the label.
                    if (progress == 100) {
                        transferCheckBox.setText(getString(R.string.upload_finished));
                        transferCheckBox.setChecked(true);
                    }
                    break;
            }
        }
    };

    public BubbleHeadService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RUNNING = true;
        // On Android O and later the notification channel must exist before startForeground posts
        // a notification on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = NotificationRecording.getNotifcationChannel();
            notificationManager.createNotificationChannel(notificationChannel);
            startForeground(NotificationRecording.NOTIFICATION_ID, NotificationRecording.getNotificationRecordingOreo(this,
                    notificationChannel.getId()));
        } else {
            startForeground(NotificationRecording.NOTIFICATION_ID, NotificationRecording.getNotificationRecording(this));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPLOAD_PROGRESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        init();
        handleStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //START_NOT_STICKY: if killed, Android doesn't recreate this service
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (bubbleHeadView != null) windowManager.removeView(bubbleHeadView);
        if (bubbleLayout != null) windowManager.removeView(bubbleLayout);
        if (backBubble != null) windowManager.removeView(backBubble);
        RUNNING = false;
        stopSelf();
    }

    private void handleStart() {

        bubbleHeadView.setOnTouchListener(new View.OnTouchListener() {

            // Timestamps of the current press, used to tell a tap from a long press.
            long time_start = 0, time_end = 0;
            boolean isLongClick = false, inBounded = false;
            Handler handler_longClick = new Handler();
            Runnable runnable_longClick = new Runnable() {

                @Override
                public void run() {
                }
            };


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) bubbleHeadView
                        .getLayoutParams();

                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();
                int x_cord_Destination, y_cord_Destination;

                switch (event.getAction()) {
                    // Captures the start point. If the panel is open it starts the close animation
                    // here but leaves isExpandingLayout set. The flag is cleared on release, by
                    // bubbleClick for a tap or by the drag branch.
                    case MotionEvent.ACTION_DOWN:
                        time_start = System.currentTimeMillis();
                        handler_longClick.postDelayed(runnable_longClick, 200);

                        x_init_cord = x_cord;
                        y_init_cord = y_cord;

                        x_init_margin = layoutParams.x;
                        y_init_margin = layoutParams.y;
                        if (isExpandingLayout) {
                            closeContentBubbleView();
                        }
                        break;
                    // The new position is the start position plus the finger's travel. Example:
                    // pressed at raw x 900 with the bubble at x 850, then moved to x 700, puts the
                    // bubble at 850 - 200 = 650.
                    case MotionEvent.ACTION_MOVE:
                        int x_diff_move = x_cord - x_init_cord;
                        int y_diff_move = y_cord - y_init_cord;

                        x_cord_Destination = x_init_margin + x_diff_move;
                        y_cord_Destination = y_init_margin + y_diff_move;

                        layoutParams.x = x_cord_Destination;
                        layoutParams.y = y_cord_Destination;

                        windowManager.updateViewLayout(bubbleHeadView, layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (inBounded) {
                            stopService(new Intent(BubbleHeadService.this, BubbleHeadService.class));
                            inBounded = false;
                            break;
                        }
                        int x_diff = x_cord - x_init_cord;
                        int y_diff = y_cord - y_init_cord;

                        // A tap means under 5 px of travel on both axes and under 300 ms. A still
                        // press lasting 300 ms or longer opens nothing, while any larger movement
                        // is treated as a drag and clears the open flag.
                        if ((Math.abs(x_diff) < 5) && (Math.abs(y_diff) < 5)) {
                            time_end = System.currentTimeMillis();
                            if ((time_end - time_start) < 300) {
                                bubbleClick();
                            }
                        } else {
                            isExpandingLayout = false;
                        }
                        inBounded = false;
                        // After a tap that opened the panel, bubbleClick has already moved the
                        // bubble to the top right, so snapping is skipped.
                        if (!isExpandingLayout) {
                            resetPosition(x_cord, y_cord);
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        windowManager.getDefaultDisplay().getSize(szWindow);

        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) bubbleHeadView
                .getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int y_cord = layoutParams.y;
            // Example in landscape: y 1500, bubble height 150, status bar 60 and new height 1080
            // gives 1710 > 1080, so y becomes 1080 - 210 = 870.
            if (y_cord + (bubbleHeadView.getHeight() + getStatusBarHeight()) > szWindow.y) {
                layoutParams.y = szWindow.y - (bubbleHeadView.getHeight() + getStatusBarHeight());
                windowManager.updateViewLayout(bubbleHeadView, layoutParams);
            }
            // A bubble that is not on the left edge is sent to the right edge. Passing y 0 makes
            // moveToRight place it just below the status bar.
            if (layoutParams.x != 0 && layoutParams.x < szWindow.x) {
                resetPosition(szWindow.x, 0);
            }
            if (bubbleLayout != null) {
                paramsContent.height = szWindow.y
                        - (getStatusBarHeight() + heightTitle + bubbleHeadView.getMeasuredHeight());
                windowManager.updateViewLayout(bubbleLayout, paramsContent);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, only a bubble left beyond the narrower width is pulled back to the
            // right edge.
            if (layoutParams.x > szWindow.x) {
                resetPosition(szWindow.x, 0);
            }
            if (bubbleLayout != null) {
                paramsContent.height = szWindow.y
                        - (getStatusBarHeight() + heightTitle + bubbleHeadView.getMeasuredHeight());
                windowManager.updateViewLayout(bubbleLayout, paramsContent);
            }
        }
    }

    /**
     * Chooses the edge by the half of the screen the finger is in, and the exact middle goes left.
     * Example: width 1080 with x 540 goes left, and x 541 goes right.
     */
    private void resetPosition(int x_cord_now, int y_cord) {
        if (x_cord_now <= szWindow.x / 2) {
            isLeft = true;
            moveToLeft(x_cord_now, y_cord);
        } else {
            isLeft = false;
            moveToRight(x_cord_now, y_cord);
        }

    }

    private void moveToLeft(final int x_cord_now, final int y_cord_now) {
        // Distance from the finger to the right edge, used as the bounce amplitude.
        final int x = szWindow.x - x_cord_now;
        long gesture_duration = 20;
        // Runs for 20 ms with a tick every 5 ms, so only a few ticks fire. Each tick starts a
        // fresh 200 ms fling, and onFinish pins x to exactly 0.
        new CountDownTimer(gesture_duration, 5) {
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) bubbleHeadView.getLayoutParams();

            public void onTick(long t) {
                // t is the remaining time of at most 20 ms, so step falls between about 160 and
                // 166. At step 160 bounceValue is about 0.00015 times the amplitude, so the target
                // x is effectively 0.
                long step = (500 - t) / 3;
                int x_cord = 0 - (int) bounceValue(step, x);
                // A release above the status bar is clamped just below it. Otherwise the bubble is
                // placed one bubble-height above the finger.
                if (y_cord_now < getStatusBarHeight()) {
                    mParams.y = getStatusBarHeight();
                } else {
                    mParams.y = y_cord_now - bubbleHeadView.getHeight();
                }
                flingAnim(mParams, x_cord);
            }

            public void onFinish() {
                mParams.x = 0;
                windowManager.updateViewLayout(bubbleHeadView, mParams);
            }
        }.start();
    }

    private void moveToRight(final int x_cord_now, final int y_cord_now) {
        long gesture_duration = 20;
        new CountDownTimer(gesture_duration, 5) {
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) bubbleHeadView.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 3;
                // Same damping as moveToLeft, so the target works out to about the width minus the
                // bubble width, which puts the bubble's right side on the screen's right edge.
                int x_cord = szWindow.x + (int) bounceValue(step, x_cord_now)
                        - bubbleHeadView.getWidth();
                if (y_cord_now < getStatusBarHeight()) {
                    mParams.y = getStatusBarHeight();
                } else {
                    // Unlike moveToLeft, this adds 20 px to the vertical placement.
                    mParams.y = y_cord_now - bubbleHeadView.getHeight() + 20;
                }
                flingAnim(mParams, x_cord);
            }

            public void onFinish() {
                mParams.x = szWindow.x - bubbleHeadView.getWidth();
                windowManager.updateViewLayout(bubbleHeadView, mParams);
            }
        }.start();
    }

    /**
     * Animates x over 200 ms, starting from the bubble's params field and ending at the target,
     * and writes each frame into mParams before relaying out the bubble.
     */
    private void flingAnim(final WindowManager.LayoutParams mParams, final int x) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(params.x, x);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mParams.x = Math.round((Float) animation.getAnimatedValue());
                windowManager.updateViewLayout(bubbleHeadView, mParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * Damped cosine: scale * e^(-0.055 * step) * cos(0.08 * step). At step 0 it equals scale, and
     * at step 166 it is about 0.00008 times scale. With scale 0 it is always 0, so each
     * bounceValue(166, 0) term in this file adds nothing.
     */
    private double bounceValue(long step, long scale) {
        double value = scale * Math.exp(-(0.055 * step)) * Math.cos(0.08 * step);
        return value;
    }

    /**
     * Reads the platform's status_bar_height dimension by name. It returns 0 when the resource is
     * not found, and every offset built on it then shrinks by that amount.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Toggles the panel. To open, it moves the bubble to the top right over 200 ms, fades the
     * backdrop in at 250 ms and grows the panel at 300 ms. To close, it clears the flag and runs
     * closeContentBubbleView. It does nothing until init has created both views.
     */
    private void bubbleClick() {
        if (bubbleLayout != null && bubbleHeadView != null) {
            if (!isExpandingLayout) {
                isExpandingLayout = true;
                Handler getStartPoint = new Handler();
                getStartPoint.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bubble moves up to just below the status bar and to the screen width
                        // minus its own width, so it sits above the panel's right corner.
                        ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(params.y, getStatusBarHeight());
                        valueAnimatorY.setDuration(200);
                        valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                params.y = Math.round((Float) animation.getAnimatedValue());
                                windowManager.updateViewLayout(bubbleHeadView, params);
                            }
                        });
                        valueAnimatorY.start();
                        ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(params.x,
                                szWindow.x + (int) bounceValue(166, 0) - bubbleHeadView.getWidth());
                        valueAnimatorX.setDuration(200);
                        valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                params.x = Math.round((Float) animation.getAnimatedValue());
                                windowManager.updateViewLayout(bubbleHeadView, params);
                            }
                        });
                        valueAnimatorX.start();
                    }
                });
                //init scale
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorSet scaleAnim = new AnimatorSet();
                        // The pivot slides from the right edge to x 1 while the scale grows, so
                        // the panel appears to unfold out of the bubble.
                        ObjectAnimator scaleXContentX = ObjectAnimator.ofFloat(bubbleLayout, "pivotX",
                                szWindow.x + (int) bounceValue(166, 0), 1);
                        ObjectAnimator scaleXContentY = ObjectAnimator.ofFloat(bubbleLayout, "pivotY",
                                0, 1);
                        // Three keyframes of 0, 1 and 1 mean full size is reached halfway through
                        // the animation and then held.
                        ObjectAnimator scaleYContentX = ObjectAnimator.ofFloat(bubbleLayout, "scaleX", 0, 1, 1);
                        ObjectAnimator scaleYContentY = ObjectAnimator.ofFloat(bubbleLayout, "scaleY", 0, 1, 1);
                        scaleAnim.playTogether(scaleXContentX, scaleXContentY, scaleYContentX, scaleYContentY);
                        scaleAnim.setDuration(300);
                        scaleAnim.setInterpolator(new AccelerateInterpolator());
                        scaleAnim.start();
                        // The view is made visible after the animation starts, with its scale
                        // already at 0 from the first frame.
                        bubbleLayout.setVisibility(View.VISIBLE);
                    }
                }, 300);
                //init background
                getStartPoint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorSet alphaAnim = new AnimatorSet();
                        ObjectAnimator alphaContent = ObjectAnimator.ofFloat(backBubble, "Alpha", 0, 1);
                        alphaAnim.playTogether(alphaContent);
                        alphaAnim.setDuration(300);
                        alphaAnim.setInterpolator(new AccelerateInterpolator());
                        alphaAnim.start();

                        backBubble.setVisibility(View.VISIBLE);
                    }
                }, 250);

            } else {
                isExpandingLayout = false;

                closeContentBubbleView();

            }
        }
    }

    private void init() {
        // The panel starts open, so the first tap on the bubble closes it.
        isExpandingLayout = true;
        // TYPE_PHONE is used before Android O. From O onward, overlays from ordinary apps must use
        // TYPE_APPLICATION_OVERLAY.
        typeOverlay = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeOverlay = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(szWindow);

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        bubbleHeadView = (LinearLayout) layoutInflater.inflate(R.layout.bubble_widget, null);
        bubbleLayoutbinding = BlockWidgetBinding.inflate(layoutInflater);
        bubbleLayout = (RelativeLayout) bubbleLayoutbinding.getRoot();
        backBubble = (RelativeLayout) layoutInflater.inflate(R.layout.back_bubble, null);

        // The backdrop covers the whole screen and, unlike the other two windows, is created
        // without FLAG_NOT_FOCUSABLE.
        paramsBack = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                typeOverlay,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT);
        AnimatorSet alphaAnim = new AnimatorSet();
        ObjectAnimator alphaContent = ObjectAnimator.ofFloat(backBubble, "Alpha", 0, 1);
        alphaAnim.playTogether(alphaContent);
        alphaAnim.setDuration(300);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.start();

        windowManager.addView(backBubble, paramsBack);
        paramsBack.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        paramsContent = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                typeOverlay,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // The panel is full width and anchored bottom-left. Its real height is set once layout has
        // measured the bubble.
        paramsContent.gravity = Gravity.LEFT | Gravity.BOTTOM;
        windowManager.addView(bubbleLayout, paramsContent);
        contentRecording = bubbleLayout.findViewById(R.id.content_recording);
        textCurrentTask = bubbleLayout.findViewById(R.id.task_title);

        // FLAG_KEEP_SCREEN_ON on the bubble keeps the display awake while the overlay is shown.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                typeOverlay,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;

        params.y = getStatusBarHeight();
        // The view has not been laid out yet, so getWidth() returns 0 here and x starts at the
        // full display width.
        params.x = szWindow.x + (int) bounceValue(166, 0) - bubbleHeadView.getWidth();
        windowManager.addView(bubbleHeadView, params);

        // Posting defers this code until after a layout pass, so the measured heights of the
        // bubble and its title are available.
        bubbleLayout.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics realWindow = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // Uses the real display height, which includes system bars, unlike szWindow.
                // Example: 2340 - (80 + 60 + 150) gives a panel height of 2050.
                windowManager.getDefaultDisplay().getRealMetrics(realWindow);
                int realHeight = realWindow.heightPixels;
                heightTitle = bubbleHeadView.findViewById(R.id.fab_title).getMeasuredHeight();
                paramsContent.height = realHeight
                        - (getStatusBarHeight() + heightTitle + bubbleHeadView.getMeasuredHeight());

                AnimatorSet scaleAnim = new AnimatorSet();
                ObjectAnimator scaleXContentX = ObjectAnimator.ofFloat(bubbleLayout, "pivotX",
                        szWindow.x + (int) bounceValue(166, 0), 1);
                ObjectAnimator scaleXContentY = ObjectAnimator.ofFloat(bubbleLayout, "pivotY",
                        0, 1);
                ObjectAnimator scaleYContentX = ObjectAnimator.ofFloat(bubbleLayout, "scaleX", 0, 1, 1);
                ObjectAnimator scaleYContentY = ObjectAnimator.ofFloat(bubbleLayout, "scaleY", 0, 1, 1);
                scaleAnim.playTogether(scaleXContentX, scaleXContentY, scaleYContentX, scaleYContentY);
                scaleAnim.setDuration(300);
                scaleAnim.setInterpolator(new AccelerateInterpolator());
                scaleAnim.start();

                BubbleHeadService.this.windowManager.updateViewLayout(bubbleLayout, paramsContent);
                // Covers the panel with a spinner until the task list arrives.
                addViewLoading();
            }
        });

        // Requests the task list and passes this service as the callback target. HideLoading is
        // the method that takes a task list and replaces the spinner.
        BubbleHeadCallback.getTasks(this, this);

    }

    /**
     * Inflates a new spinner overlay each time and overwrites the field, so a later removeView
     * only removes the latest one.
     */
    private void addViewLoading() {
        view = (RelativeLayout) layoutInflater.inflate(R.layout.loading_tasks, null);
        ProgressBar progressBar = view.findViewById(R.id.loading_tasks_spinner);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#006fdd"), PorterDuff.Mode.SRC_IN);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                typeOverlay,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        bubbleLayout.addView(view, params);
    }

    /**
     * Shows the task content, binds the task at indexTasks with access to the full list, and
     * handles links inside the task description. It then starts the clock for the first task.
     */
    private void addTaskView() {
        taskView = bubbleLayout.findViewById(R.id.content_all_view);
        taskView.setVisibility(View.VISIBLE);
        tasks.get(indexTasks).setListTasks(tasks);
        bubbleLayoutbinding.setTask(tasks.get(indexTasks));
        bubbleLayoutbinding.taskDecryption.setMovementMethod(new TextSpan() {
            @Override
            public void onLinkClick(String url) {
                Uri uri = Uri.parse(url);
                String ext = MimeTypeMap.getFileExtensionFromUrl(url);
                // Links ending in .apk are downloaded and handed to the installer. Any other link
                // opens in a viewer app in a new task.
                if (ext.equals("apk")) {
                    DowloadApkInStorage(BubbleHeadService.this, uri, url);

                } else {
                    Intent openLink = new Intent("android.intent.action.VIEW", uri);
                    openLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Tags the browser intent with this app's package so that a browser can reuse
                    // the same window for later links from this app.
                    openLink.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                    startActivity(openLink);
                }
                // Opening a link collapses the panel with the same animation and 400 ms hide as
                // closeContentBubbleView, so the opened page is not covered.
                if (isExpandingLayout) {
                    isExpandingLayout = false;
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator alphaContent = ObjectAnimator.ofFloat(backBubble, "Alpha", 1, 0);
                    ObjectAnimator scaleXContentX = ObjectAnimator.ofFloat(bubbleLayout, "pivotX",
                            1, szWindow.x + (int) bounceValue(166, 0));
                    ObjectAnimator scaleXContentY = ObjectAnimator.ofFloat(bubbleLayout, "pivotY",
                            1, 0);
                    ObjectAnimator scaleYContentX = ObjectAnimator.ofFloat(bubbleLayout, "scaleX", 1, 1, 0);
                    ObjectAnimator scaleYContentY = ObjectAnimator.ofFloat(bubbleLayout, "scaleY", 1, 1, 0);
                    animatorSet.playTogether(alphaContent, scaleXContentX, scaleXContentY, scaleYContentX, scaleYContentY);
                    animatorSet.setDuration(300);
                    animatorSet.setInterpolator(new AccelerateInterpolator());
                    animatorSet.start();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bubbleLayout.setVisibility(View.GONE);
                            backBubble.setVisibility(View.GONE);
                        }
                    }, 400);
                }
            }
        });

        // One zeroed slot per task. startTime and currentTaskTime both start at the moment the
        // task view first appears.
        this.taskTime = new long[tasks.size()];
        Arrays.fill(this.taskTime, 0L);
        this.startTime = Calendar.getInstance().getTimeInMillis();
        this.currentTaskTime = this.startTime;
    }

    private void addUploadView() {
        uploadView = (LinearLayout) layoutInflater.inflate(R.layout.upload_view, null);
        // The task view is hidden, and the upload view is added on the panel's next message-queue
        // pass.
        taskView.setVisibility(View.GONE);

        // The upload view goes below the panel's title, which then reads the end-of-test text.
        RelativeLayout.LayoutParams paramUpload = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        paramUpload.addRule(RelativeLayout.BELOW, R.id.task_title);

        bubbleLayout.post(new Runnable() {
            @Override
            public void run() {
                bubbleLayout.addView(uploadView, paramUpload);
            }
        });

    }

    private void trackTime(boolean checked) {
        // Elapsed time of the current task in milliseconds, narrowed to int. Example: a task
        // started 95 s ago at index 0 with checked true sends updateTask(..., 1, 0, 95000).
        int taskTime = (int) (Calendar.getInstance().getTimeInMillis() - this.currentTaskTime);
        this.taskTime[indexTasks] = taskTime;
        // The position sent is 1-based. The status is 0 for an Ok press and 2 for a Not-ok press.
        BubbleHeadCallback.updateTask(this, this, indexTasks + 1, checked ? 0 : 2, taskTime);
    }

    /**
     * Records and sends the current task's time and shows the spinner. For tasks before the last
     * one the spinner stays until nextTaskScreen removes it.
     */
    private void onTrackTime(boolean checked) {
        if (tasks.get(indexTasks).getPosition() <= tasks.size()) {
            trackTime(checked);
            addViewLoading();
            // The task whose position equals the list size is treated as the last one. Example:
            // with 5 tasks that is the task at position 5, where the spinner is removed right away
            // and the panel switches to upload mode.
            if (tasks.get(indexTasks).getPosition() == tasks.size()) {
                bubbleLayout.removeView(view);
                textCurrentTask.setText(getString(R.string.test_upload_transfer_check_box_text));
                contentRecording.setVisibility(View.INVISIBLE);

                // Sends two step updates, using fixed codes, with the session test's token.
                StepService.updateStep(this, SessionUserManager.getTest(this).getToken(),
                        "1",
                        "3",
                        "8",
                        "32",
                        "");
                StepService.updateStep(this, SessionUserManager.getTest(this).getToken(),
                        "2",
                        "7",
                        "4",
                        "13",
                        "");

                addUploadView();

                // Clears the recording service's shared flag, then asks that service to stop
                // recording.
                RecordingService.RUNNING = false;
                RecordingService.stopRecording(this);
                // Opening the finish link also collapses the panel if it is still open.
                openRedirectionLink();
            }
        }
    }

    /**
     * Takes a View so that it matches the signature of a click handler. A pressed Ok records the
     * task with status 0.
     */
    public void nextTaskOk(View view) {
        onTrackTime(true);
    }


    public void nextTaskNotOk(View view) {
        onTrackTime(false);
    }

    /**
     * Brings the existing MainActivity to the front instead of stacking a new one, then stops the
     * service. That triggers onDestroy, which removes the overlay windows.
     */
    public void closeBubble(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        stopSelf();
    }

    /**
     * On Android O and later startForegroundService obliges the service to call startForeground
     * promptly, which onCreate does first.
     */
    public static void startBubbleService(Context context) {
        Intent intent = new Intent(context, BubbleHeadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopBubbleService(Context context) {
        context.stopService(new Intent(context, BubbleHeadService.class));
    }

    /**
     * Stores the list, then posts the view changes to the panel's queue, which the main thread
     * runs. This swaps the spinner for the first task.
     */
    @Override
    public void HideLoading(List<Task> tasks) {
        this.tasks = tasks;
        bubbleLayout.post(new Runnable() {
            @Override
            public void run() {
                bubbleLayout.removeView(BubbleHeadService.this.view);
                BubbleHeadService.this.addTaskView();
            }
        });
    }

    /**
     * Advances to the next task, removes the spinner and scrolls the description to the top. A new
     * task is bound and timed only while the index is still in range. Example: with 3 tasks,
     * reaching index 3 binds nothing.
     */
    public void nextTaskScreen() {
        indexTasks++;
        bubbleLayout.removeView(view);
        bubbleLayout.findViewById(R.id.task_decryption).setScrollY(0);
        if (indexTasks + 1 <= tasks.size()) {
            this.currentTaskTime = Calendar.getInstance().getTimeInMillis();
            tasks.get(indexTasks).setListTasks(tasks);
            bubbleLayoutbinding.setTask(tasks.get(indexTasks));

        }
    }

    /**
     * Same updates as the UPLOAD_PROGRESS receiver, but delivered as a direct callback. It also
     * needs uploadView to exist.
     */
    @Override
    public void progress(int progress, long timeTasks) {
        ProgressBar progressBar = uploadView.findViewById(R.id.progressbar);
        CheckBox transferCheckBox = uploadView.findViewById(R.id.transfer_check_box);
        TextView textProgress = uploadView.findViewById(R.id.text_progress);
        progressBar.setProgress(progress);
        textProgress.setText(String.format(getString(R.string.progress_upload), progress));
        if (progress == 100) {
            transferCheckBox.setText(getString(R.string.upload_finished));
            transferCheckBox.setChecked(true);
        }
    }

    /**
     * Runs when the user removes the app's task from recents. A step update is sent only if no
     * upload is running, and then the service stops and drops its notification.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        BubbleHeadService.RUNNING = false;
        if (!UploadService.UPLOAD_IN_PROGRESS) {
            StepService.updateStep(this, SessionUserManager.getTest(this).getToken(),
                    "3",
                    null,
                    null,
                    null,
                    "");
        }
        stopSelf();
        stopForeground(true);
    }

    /**
     * Enqueues the APK in the system DownloadManager under this app's external Downloads folder.
     * When that download completes, it launches an install intent for the saved file.
     */
    private void DowloadApkInStorage(Context context, Uri urlApkFile, String fullUrlFile) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The file name is guessed from the URL and its extension. The same name is used as the
        // destination and to find the file again after the download.
        String nameOfFile = URLUtil.guessFileName(fullUrlFile, null,
                MimeTypeMap.getFileExtensionFromUrl(fullUrlFile));
        DownloadManager.Request request = new DownloadManager.Request(urlApkFile);
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(nameOfFile);
        request.setDescription(nameOfFile);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, nameOfFile);
        long downloadId = downloadManager.enqueue(request);

        // Waits for this download only, then stops listening.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                context.unregisterReceiver(this);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    // Above Lollipop the file is shared through a FileProvider content URI with a
                    // read grant. getUriForFile throws if no provider is declared for the package
                    // name plus .fileprovider.
                    File installApk = new File(ctxt.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), nameOfFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(FileProvider.getUriForFile(ctxt,
                            ctxt.getApplicationContext().getPackageName() + ".fileprovider", installApk),
                            "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ctxt.startActivity(installIntent);
                } else {

                    // On Lollipop and below, a plain file URI to the same path is passed instead.
                    File browserApkFile = new File(ctxt.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), nameOfFile);
                    Uri browserApkUri = Uri.fromFile(browserApkFile);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserApkUri);
                    browserIntent.setDataAndType(browserApkUri, "application/vnd.android.package-archive");
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ctxt.startActivity(browserIntent);
                }
            }
        };
        // The receiver is registered only after enqueue, and it unregisters itself once its own
        // download id completes.
        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Reverses the opening animation: the backdrop fades from 1 to 0 while the panel shrinks
     * toward the right edge. This method never changes isExpandingLayout, so callers must clear
     * it.
     */
    private void closeContentBubbleView() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaContent = ObjectAnimator.ofFloat(backBubble, "Alpha", 1, 0);
        ObjectAnimator scaleXContentX = ObjectAnimator.ofFloat(bubbleLayout, "pivotX",
                1, szWindow.x + (int) bounceValue(166, 0));
        ObjectAnimator scaleXContentY = ObjectAnimator.ofFloat(bubbleLayout, "pivotY",
                1, 0);
        ObjectAnimator scaleYContentX = ObjectAnimator.ofFloat(bubbleLayout, "scaleX", 1, 1, 0);
        ObjectAnimator scaleYContentY = ObjectAnimator.ofFloat(bubbleLayout, "scaleY", 1, 1, 0);
        animatorSet.playTogether(alphaContent, scaleXContentX, scaleXContentY, scaleYContentX, scaleYContentY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();

        // The 400 ms delay outlasts the 300 ms animation, so both views are hidden only after they
        // have visibly faded and shrunk.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bubbleLayout.setVisibility(View.GONE);
                backBubble.setVisibility(View.GONE);
            }
        }, 400);
    }

    /**
     * Acts only when the session test has a finish link. It collapses the panel if it is open,
     * then opens the link in a new task.
     */
    private void openRedirectionLink() {
        Test test = SessionUserManager.getTest(this);
        if (test.getFinishLink() != null) {
            if (isExpandingLayout) {
                isExpandingLayout = false;
                closeContentBubbleView();
            }
            Intent intent = new Intent("android.intent.action.VIEW")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse(test.getFinishLink()));
            startActivity(intent);
        }
    }
}
