/*
 * One page of the preamble pager. newInstance puts an image resource id and a caption in the
 * fragment's arguments, and onCreateView inflates the page layout and shows both.
 */
package com.fendaria.screenrecord.feature.preamble;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendaria.screenrecord.R;

public class PreambleFragment extends Fragment {

    private static final String KEY_IMG = "img";

    private static final String KEY_TEXT = "text";

    /** Fragment Factory Pattern */

    public static PreambleFragment newInstance(int img, String text){

        PreambleFragment pageFragment = new PreambleFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_IMG, img);
        bundle.putString(KEY_TEXT,text);
        // Values are passed in the arguments Bundle because the framework keeps a fragment's
        // arguments when it recreates the fragment.
        pageFragment.setArguments(bundle);

        return pageFragment;
    }

    /** Lifecycle Methods */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int img;
        String text;
        View view = inflater.inflate(R.layout.fragment_preamble, container, false);
        TextView textView = view.findViewById(R.id.fragment_page_title);
        ImageView imageView = view.findViewById(R.id.fragment_page_image);
        // getArguments is used without a null check, so pages must be created through newInstance.
        // If the image key is missing, the default of -1 is passed to setImageResource.
        img = getArguments().getInt(KEY_IMG,-1);
        text = getArguments().getString(KEY_TEXT);
        imageView.setImageResource(img);
        textView.setText(text);
        return view;
    }

}
