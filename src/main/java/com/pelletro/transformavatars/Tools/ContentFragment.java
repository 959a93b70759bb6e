/*
 * A fragment that fills its area with one image. newInstance stores the drawable resource id in
 * the arguments, so the choice survives the fragment being recreated, and onCreateView reads it
 * back from there.
 */
package com.pelletro.transformavatars.Tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelletro.transformavatars.Tools.sidemenu.interfaces.ScreenShotable;

/**
 * The content behind the side menu: one picture.
 */
public class ContentFragment extends Fragment implements ScreenShotable {

    public static ContentFragment newInstance(int resId) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putInt("res", resId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ImageView is built in code, so no layout file is needed.
        ImageView view = new ImageView(getContext());
        view.setImageResource(getArguments().getInt("res"));
        return view;
    }
}
