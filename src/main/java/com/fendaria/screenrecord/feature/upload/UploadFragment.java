/*
 * Shows a list of tests passed in through newInstance and updates each row as upload progress
 * arrives. The list travels as a serializable argument, is read back in onCreateView and handed to
 * UploadAdapter. A receiver registered on the local broadcast manager in onCreateView, and
 * unregistered in onDestroyView, handles PROGRESS by filling one row's bar, text and check box. It
 * handles END_UPLOAD by removing this fragment.
 */
package com.fendaria.screenrecord.feature.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.adapter.upload.UploadAdapter;
import com.fendaria.screenrecord.base.mvp.MvpFragment;
import com.fendaria.screenrecord.databinding.FragmentUploadBinding;
import com.fendaria.screenrecord.feature.main.MainActivity;

import java.io.Serializable;
import java.util.List;

public class UploadFragment extends MvpFragment<UploadPresenter> implements UploadView {

    private FragmentUploadBinding uploadBinding;
    private UploadAdapter uploadAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Read from the arguments; it stays null when the fragment was created without them.
     */
    private List<List<String>> tests;

    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static String LIST_UPLOAD = "LIST_UPLOAD";

    @Override
    protected UploadPresenter createPresenter() {
        return new UploadPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        uploadBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_upload, container,
                false);

        recyclerView = uploadBinding.recyclerUpload;
        // Tells the RecyclerView that its own size does not depend on the adapter contents.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Without arguments no adapter is set and the list stays empty.
        if (getArguments() != null) {
            tests = (List<List<String>>) getArguments().getSerializable(LIST_UPLOAD);
            uploadAdapter = new UploadAdapter(getActivity(), tests);
            recyclerView.setAdapter(uploadAdapter);
        }

        // The receiver listens for PROGRESS and END_UPLOAD on the local broadcast manager only,
        // until the view is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PROGRESS");
        filter.addAction("END_UPLOAD");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);

        return uploadBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so each view creation registers the
        // receiver once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    public static UploadFragment newInstance(List<List<String>> list) {
        UploadFragment fragment = new UploadFragment();
        Bundle args = new Bundle();
        // The cast needs a serializable list such as ArrayList; any other list fails here with
        // ClassCastException.
        args.putSerializable(LIST_UPLOAD, (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is hidden or detached are dropped, not
            // queued.
            if(isVisible()) {
                switch (intent.getAction()) {
                    case "PROGRESS":
                        if(MainActivity.IS_ACTIVE){
                            // Missing extras read as 0, which means progress 0 for the first
                            // position.
                            int progress = intent.getIntExtra("PROGRESS", 0);
                            int position = intent.getIntExtra("POSITION", 0);
                            // the first row of the list is offset by one; a row not laid out
                            // has no view to update
                            View view = layoutManager.findViewByPosition(position + 1);
                            if (view == null) break;
                            LinearLayout progressLayout = view.findViewById(R.id.progress_layout_fragment);
                            ProgressBar bar = progressLayout.findViewById(R.id.progressbar);
                            TextView progressText = progressLayout.findViewById(R.id.text_progress_fragment);
                            CheckBox checkBox = progressLayout.findViewById(R.id.transfer_check_box_fragment);
                            // The check box text is reset on every update, so any value below 100
                            // shows the in-progress text; e.g. 42 shows 42 in the text and bar,
                            // and only exactly 100 switches to the finished text and checks the
                            // box.
                            progressText.setText(getString(R.string.progress_upload, progress));
                            bar.setProgress(progress);
                            checkBox.setText(getString(R.string.upload_checkbox));
                            if (progress == 100) {
                                checkBox.setText(getString(R.string.upload_finished));
                                checkBox.setChecked(true);
                            }
                        }
                        break;
                    case "END_UPLOAD":
                        // commitAllowingStateLoss does not throw after the state was saved, but
                        // the removal can then be lost if the activity is restored.
                        getFragmentManager().beginTransaction().remove(UploadFragment.this)
                                .commitAllowingStateLoss();
                        break;
                }
            }
        }
    };

}
