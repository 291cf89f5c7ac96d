/*
 * Drives a RecyclerView list in which position 0 is always a section header and every later
 * position shows one Test with its title, formatted creation date and price. The header takes a
 * slot in the same list that holds the tests, so updateList inserts a blank Test at index 0;
 * onBindViewHolder then reads modelList by raw adapter position. Clicks on test rows go to the
 * listener together with the bound position and the list.
 */
package com.fendaria.screenrecord.adapter.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.models.Test;
import com.fendaria.screenrecord.utils.ui.ConverterDate;
import com.fendaria.screenrecord.utils.ui.OnItemClickListener;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives row clicks; only test rows get a click handler, the header row never does.
     */
    private final OnItemClickListener mOnItemClickLister;
    private List<Test> modelList;

    /**
     * View type codes: getItemViewType returns HEADER_HOLDER for position 0 and TEST_HOLDER
     * elsewhere, and onCreateViewHolder branches on them to pick a layout.
     */
    private static final int HEADER_HOLDER = 1;
    private static final int TEST_HOLDER = 2;


    public TestAdapter(List<Test> modelList, OnItemClickListener listener) {
        this.modelList = modelList;
        this.mOnItemClickLister = listener;

    }


    /**
     * Inserts into the caller's own list object, so that list grows by one; e.g. three tests give
     * an item count of four, with the tests at positions 1 to 3. Passing the same list again adds
     * a second blank entry.
     */
    public void updateList(List<Test> data) {
        this.modelList = data;
        // The first entry is a placeholder for the section header
        data.add(0, new Test());
        notifyDataSetChanged();

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == HEADER_HOLDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_section, parent, false);
            return new TestAdapter.SectionViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_recycler_list, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class. For test rows, price and currency are shown unless
        // intValue() of the price is zero, so a price of 0.5 truncates to 0 and shows "-".
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).txtHeader.setText(R.string.main_section_title_test);

        } else if (holder instanceof ViewHolder) {


            ((ViewHolder) holder).txtTitle.setText(modelList.get(position).getTitle());
            ((ViewHolder) holder).txtDate.setText(ConverterDate.DateToString(modelList.get(position).getDateCreation(), holder.itemView.getContext()));
            ((ViewHolder) holder).txtPrice.setText(modelList.get(position).getPrice().intValue() != 0 ? (modelList.get(position).getPrice().toString() + " " + modelList.get(position).getCurrency()) : "-");

            // The click lambda keeps the list and position seen at bind time, not values read when
            // the click happens.
            final List<Test> listFinal = modelList;
            ((ViewHolder) holder).itemView.setOnClickListener(view -> mOnItemClickLister.onClickItemList(holder.itemView, position, listFinal));

        }

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever it moves.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_HOLDER;
        }

        return TEST_HOLDER;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final TextView txtDate;
        final TextView txtPrice;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.item_txt_title);
            txtDate = view.findViewById(R.id.item_txt_date);
            txtPrice = view.findViewById(R.id.item_txt_price);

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
