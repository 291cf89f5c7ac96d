/*
 * Sectioned list of uploads under a single header titled as upload in progress, with one row per
 * inner list in modelList, each row using the upload progress layout. The class supplies the
 * counts, the layouts and the header text. A ProgressBar can be stored and read back through the
 * accessors.
 */
package com.fendaria.screenrecord.adapter.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.adapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class UploadAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private List<List<String>> modelList;
    private Context context;
    private ProgressBar progressBar;

    public UploadAdapter(Context context, List<List<String>> modelList) {
        this.modelList = modelList;
        this.context = context;

    }

    @Override
    public int getSectionCount() {
        // One section only; getItemCount ignores its section argument and returns the outer list
        // size.
        return 1;
    }

    @Override
    public int getItemCount(int section) {
        return modelList.size();
    }

    /**
     * Only stored here; nothing in the adapter reads or updates the bar.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * The cast holds because onCreateViewHolder returns a SectionViewHolder when asked for a
     * header.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {

        ((UploadAdapter.SectionViewHolder) holder).txtHeader.setText(R.string.upload_in_progress_title);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        TextView txt = holder.itemView.findViewById(R.id.test_name);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, boolean header) {

        if (header) {
            // Inflates with the context given to the constructor rather than the parent's context.
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_section, parent, false);
            return new UploadAdapter.SectionViewHolder(view);
        } else {
            return new UploadAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.test_upload_progress_recycler_list, parent, false));
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView txtHeader;

        public SectionViewHolder(View view) {
            super(view);
            txtHeader = view.findViewById(R.id.txt_header);

        }
    }
}
