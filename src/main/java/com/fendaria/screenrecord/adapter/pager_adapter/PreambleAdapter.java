/*
 * Pager adapter that gives each page a PreambleFragment built from the image resource and the text
 * at that page's index.
 */
package com.fendaria.screenrecord.adapter.pager_adapter;

import android.content.res.TypedArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fendaria.screenrecord.feature.preamble.PreambleFragment;

public class PreambleAdapter extends FragmentPagerAdapter {

    private TypedArray img;
    private String[] text;

    public PreambleAdapter(FragmentManager fragmentManager, TypedArray img, String[] text) {
        super(fragmentManager);
        this.img = img;
        this.text = text;

    }


    @Override
    public Fragment getItem(int position) {
        // getResourceId yields -1 when that index holds no resource.
        return PreambleFragment.newInstance(img.getResourceId(position, -1), text[position]);
    }

    @Override
    public int getCount() {
        // The page count is fixed at five, so both arrays need at least five entries.
        return 5;
    }

}
