/*
 * Main screen after sign-in. It lists tests from MainPresenter and lays recording and upload
 * status panels over frame_container, switched by local broadcasts from the services. onCreate
 * builds the views, registers the receiver, shows loading, shows the sticky upload fragment or
 * starts the sticky upload service, and asks the presenter for the app version. onDestroy
 * unregisters the receiver. The static IS_ACTIVE flag and the services' static flags decide when
 * the bubble head service stops. Account and upload fragments are added over the same container.
 */
package com.fendaria.screenrecord.feature.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.adapter.main.TestAdapter;
import com.fendaria.screenrecord.base.mvp.MvpActivity;
import com.fendaria.screenrecord.databinding.ActivityMainBinding;
import com.fendaria.screenrecord.feature.account.AccountFragment;
import com.fendaria.screenrecord.feature.login.LoginActivity;
import com.fendaria.screenrecord.feature.upload.UploadFragment;
import com.fendaria.screenrecord.models.Test;
import com.fendaria.screenrecord.service.bubble_head.BubbleHeadService;
import com.fendaria.screenrecord.service.recording.RecordingService;
import com.fendaria.screenrecord.service.upload.UploadService;
import com.fendaria.screenrecord.service.upload_scheduler.SchedulerRecovery;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;
import com.fendaria.screenrecord.utils.alert_dialog.AlertDialogStore;
import com.fendaria.screenrecord.utils.service.FileUtils;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.fendaria.screenrecord.utils.ui.ActivityUtils;
import com.fendaria.screenrecord.utils.ui.OnItemClickListener;

import java.util.List;

public class MainActivity extends MvpActivity<MainPresenter>
        implements MainView, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private static final int PERMISSIONS_REQUEST = 42;
    private static final int REQUEST_CODE = 43;
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 44;

    /**
     * Set in onCreate and onStart and cleared in onStop. The UPLOAD_END handler reads it, so the
     * bubble stops there only while this screen is visible. Being static, it is one flag shared by
     * every instance.
     */
    public static boolean IS_ACTIVE = false;
    private boolean mBound = false;
    private ServiceConnection serviceConnection;
    private UploadStickyService uploadStickyService;

    private ActivityMainBinding activityMainBinding;
    private ActionBar actionBar;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TestAdapter testAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout loading;
    private RelativeLayout noTestView;
    /**
     * The list given to the adapter: getDataSuccess stores it with a blank first row, and
     * RECORDING_START removes an item from it.
     */
    private List<Test> list;
    private AccountFragment accountFragment;
    private UploadFragment uploadFragment;
    private LayoutInflater layoutInflater;
    private FrameLayout frameContainer;
    private LinearLayout recordingView;
    private LinearLayout uploadView;
    private LinearLayout deniedView;

    private String[] token = new String[1];
    private int count = 10;

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        IS_ACTIVE = true;
        progressBar = activityMainBinding.spinnerLoading;
        recyclerView = activityMainBinding.recyclerView;
        swipeRefreshLayout = activityMainBinding.swipeContainer;
        loading = activityMainBinding.loading;

        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.custom_bar_header);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.main),
                PorterDuff.Mode.SRC_IN);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main));
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutInflater = LayoutInflater.from(this);

        // The four status panels are inflated without a parent, stacked in frame_container and all
        // hidden. The broadcast receiver and retryList later show or hide them.
        frameContainer = findViewById(R.id.frame_container);
        recordingView = (LinearLayout) layoutInflater
                .inflate(R.layout.recorder_is_running, null);
        uploadView = (LinearLayout) layoutInflater
                .inflate(R.layout.upload_view_main, null);
        deniedView = (LinearLayout) layoutInflater
                .inflate(R.layout.view_access_denied, null);
        noTestView = (RelativeLayout) layoutInflater
                .inflate(R.layout.view_no_tests, null);

        frameContainer.addView(recordingView);
        frameContainer.addView(uploadView);
        frameContainer.addView(deniedView);
        frameContainer.addView(noTestView);
        recordingView.setVisibility(View.GONE);
        uploadView.setVisibility(View.GONE);
        deniedView.setVisibility(View.GONE);
        noTestView.setVisibility(View.GONE);

        // Registered before initListAndService starts the sticky upload service, so these
        // broadcasts are received once that service is running.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPLOAD_START");
        intentFilter.addAction("UPLOAD_PROGRESS");
        intentFilter.addAction("UPLOAD_END");
        intentFilter.addAction("UPLOAD_ERROR");
        intentFilter.addAction("RECORDING_START");
        intentFilter.addAction("RECORDING_STOP");
        intentFilter.addAction("START_UPLOAD_STICKY");
        intentFilter.addAction("NOT_UPLOAD");
        intentFilter.addAction("END_UPLOAD");


        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        showLoading();
        initListAndService();
        presenter.getVersion();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up button acts only while the account fragment is visible. accountFragment is set
        // only by toAccount, so this relies on toAccount having run.
        switch (id) {
            case android.R.id.home:
                if (accountFragment.isVisible()) {
                    onBackPressed();
                    ActivityUtils.CustomBarFragmentRemove(actionBar);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        // Posted to the UI thread so it can be called from any thread. The full-screen overlay is
        // skipped while pull-to-refresh already shows its own spinner.
        runOnUiThread(new Runnable() {
            public void run() {
                if (!swipeRefreshLayout.isRefreshing() && !loading.isActivated()) {
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void getDataSuccess(List<Test> allTest) {

        // A non-empty result is kept with a blank Test inserted at index 0, so three tests give
        // the adapter four rows; this also changes the list passed in. An empty result shows the
        // no-tests panel instead, and retryList hides it before loading again.
        if (allTest.size() > 0) {
            list = allTest;
            list.add(0, new Test());
            testAdapter = new TestAdapter(list, this);
            recyclerView.setAdapter(testAdapter);
        } else {
            noTestView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getDataFail(String msg) {
        // The message is ignored; a fixed ERROR toast is shown and both loading indicators are
        // cleared.
        Toast.makeText(this, "ERROR", Toast.LENGTH_LONG).show();
        hideLoading();
    }

    @Override
    public void moveToDetail(Intent intent) {
        // Starts the given screen with a slide-from-right transition instead of the default one.
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Reuses testAdapter, so an earlier non-empty getDataSuccess must have created it.
     */
    @Override
    public void getRefreshList(List<Test> refreshList) {
        testAdapter.updateList(refreshList);
    }

    /**
     * Requests the test list with the saved user's token and device type. It is called from
     * retryList, the upload broadcasts and the MainView contract.
     */
    @Override
    public void loadData() {
        presenter.loadData(SessionUserManager.getUser(this).getToken(), 1, SessionUserManager.getKeyDeviceType(this));
    }

    @Override
    public void RedirectToStore(int valid) {
        // Only a value of 0 acts: it shows the store alert, releases the service connection if one
        // is set, and finishes every activity in this task. Any other value leaves the screen as
        // it is.
        if (valid == 0) {
            AlertDialogStore.storeAlert(getApplicationContext());
            mBound = false;
            if (serviceConnection != null) getApplicationContext().unbindService(serviceConnection);
            finishAffinity();
        }
    }

    /**
     * Pull-to-refresh calls RefreshData with the same arguments that loadData uses.
     */
    @Override
    public void onRefresh() {
        presenter.RefreshData(SessionUserManager.getUser(this).getToken(), 1, SessionUserManager.getKeyDeviceType(this));
    }

    /**
     * Without a call to super, Back never closes this activity. Once toAccount has created the
     * account fragment, Back only removes it and resets the bar.
     */
    @Override
    public void onBackPressed() {
        if (accountFragment != null) {
            ActivityUtils.CustomBarFragmentRemove(actionBar);
            getSupportFragmentManager().beginTransaction().remove(accountFragment).commit();
        }
    }

    /**
     * Each call creates a new account fragment, adds it over the container on the back stack and
     * titles the custom bar.
     */
    public void toAccount(View view) {
        ActivityUtils.CustomBarFragmentAdd(actionBar, "Profil");
        accountFragment = AccountFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_container, accountFragment, accountFragment.getTag());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Deletes the saved user and clears the logged-in flag, so HubActivity sends the next launch
     * to LoginActivity. It then replaces this screen with the login form.
     */
    public void logout(View view) {
        SessionUserManager.deleteUser(this);
        SessionUserManager.setUserLogged(this, false);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public void backMain(View view) {
        onBackPressed();
    }

    public void retryList(View view) {
        noTestView.setVisibility(View.GONE);
        loadData();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // When an upload finishes, the list is cleared and reloaded and the upload panel
                // is hidden. The bubble is stopped only if IS_ACTIVE says this screen is visible.
                case "UPLOAD_END":
                    recyclerView.setAdapter(null);
                    loadData();
                    uploadView.setVisibility(View.GONE);
                    if (IS_ACTIVE) {
                        BubbleHeadService.stopBubbleService(MainActivity.this);
                    }
                    break;
                case "UPLOAD_START":
                    uploadView.setVisibility(View.VISIBLE);
                    recordingView.setVisibility(View.GONE);
                    break;
                case "UPLOAD_PROGRESS":
                    // PROGRESS defaults to 0. The text and the bar follow it, and only a value of
                    // exactly 100 ticks the transfer checkbox and shows the finished label.
                    int progress = intent.getIntExtra("PROGRESS", 0);
                    ProgressBar progressBar = uploadView.findViewById(R.id.progressbar_main);
                    final CheckBox checkBox = uploadView.findViewById(R.id.transfer_check_box);
                    TextView textView = uploadView.findViewById(R.id.text_progress);
                    textView.setText(getString(R.string.progress_upload, progress));
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        checkBox.setChecked(true);
                        checkBox.setText(getString(R.string.upload_finished));
                    }
                    break;
                // An upload error finishes every activity in the task.
                case "UPLOAD_ERROR":
                    finishAffinity();
                    break;
                // Removes the test saved in the session from the list, matched through
                // List.remove(Object) and so through Test.equals, then redraws the list. This
                // needs list and testAdapter to be loaded already.
                case "RECORDING_START":
                    recordingView.setVisibility(View.VISIBLE);
                    list.remove(SessionUserManager.getTest(MainActivity.this));
                    testAdapter.notifyDataSetChanged();
                    break;
                case "RECORDING_STOP":
                    recordingView.setVisibility(View.GONE);
                    break;
                // This broadcast can arrive after the activity's state is saved, when a plain
                // commit would throw, so the state-loss variant is used.
                case "START_UPLOAD_STICKY":
                    uploadFragment = UploadFragment.newInstance(UploadStickyService.getListUpload());
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.frame_container, uploadFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    hideLoading();
                    break;
                // END_UPLOAD and NOT_UPLOAD both just reload the test list.
                case "END_UPLOAD":
                    loadData();
                    break;
                case "NOT_UPLOAD":
                    loadData();
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IS_ACTIVE = true;
        // initListAndService already adds an upload fragment when a sticky upload is running at
        // creation; the null check keeps the first onStart from adding a second one.
        if (UploadStickyService.IN_PROGRESS) {
            if (uploadFragment == null) {
                uploadFragment = UploadFragment.newInstance(UploadStickyService.getListUpload());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_container, uploadFragment);
                transaction.commit();
            }
        }

        // Together these two checks keep the bubble only while recording runs and no upload is in
        // progress. For example, RUNNING true with UPLOAD_IN_PROGRESS false keeps it, and any
        // running upload stops it.
        if (UploadService.UPLOAD_IN_PROGRESS) {
            BubbleHeadService.stopBubbleService(this);
        }

        if (!RecordingService.RUNNING && !UploadService.UPLOAD_IN_PROGRESS) {
            BubbleHeadService.stopBubbleService(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        IS_ACTIVE = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs each time this screen is created, after onCreate and onStart.
        SchedulerRecovery.createScheduler();
    }

    @Override
    public void onClickItemList(View view, int position, List<Test> listTest) {
        // Passes the Test at the tapped position, taken from the list the adapter supplies, to the
        // presenter.
        presenter.getItem(listTest.get(position), this);
    }

    /**
     * The video folder lookup runs first, and its result is not used here. If a sticky upload is
     * already running, its fragment is shown and loading is hidden at once. Otherwise the sticky
     * upload service is started and loading stays until a later callback or broadcast clears it.
     */
    private void initListAndService() {
        FileUtils.INSTANCE.getFolderVideoRecorder(this);
        if (UploadStickyService.IN_PROGRESS) {
            uploadFragment = UploadFragment.newInstance(UploadStickyService.getListUpload());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_container, uploadFragment);
            transaction.commit();
            hideLoading();
        } else {
            UploadStickyService.startUploadStickyService(this);
        }
    }

}
