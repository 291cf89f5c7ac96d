package com.fendaria.screenrecord.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of sections, each a header row followed by its items. Flat adapter positions are mapped
 * to a section and a position relative to it; the absolute position is the adapter position.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public abstract VH onCreateViewHolder(ViewGroup parent, boolean header);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getItemCount(section) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getSectionPosition(position)[1] < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType == VIEW_TYPE_HEADER);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] sectionPosition = getSectionPosition(position);
        if (sectionPosition[1] < 0) {
            onBindHeaderViewHolder(holder, sectionPosition[0]);
        } else {
            onBindViewHolder(holder, sectionPosition[0], sectionPosition[1], position);
        }
    }

    /**
     * Returns the section and the item position inside it; -1 stands for the section's header.
     */
    private int[] getSectionPosition(int position) {
        int section = 0;
        int relative = position;
        while (relative > getItemCount(section)) {
            relative -= getItemCount(section) + 1;
            section++;
        }
        return new int[]{section, relative - 1};
    }
}
