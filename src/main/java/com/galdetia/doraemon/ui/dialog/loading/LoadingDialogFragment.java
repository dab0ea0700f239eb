/*
 * Shows and hides a rotating loading image inside a dialog. onCreateView inflates the layout,
 * onViewCreated caches the layout and image views, and showLoading and hideLoading then switch
 * visibility and start or clear the animation. Both methods need those cached views, so they must
 * only run after onViewCreated; before that, the fields are null.
 */
package com.galdetia.doraemon.ui.dialog.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

public class LoadingDialogFragment extends BaseDialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);
    }

    public void hideLoading() {
        // Returns early when the layout is already hidden, so repeated calls do nothing.
        if (loadingLayout.getVisibility() == View.GONE) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    public void showLoading() {
        // This check keeps a second call from reloading and restarting the rotation while it is
        // already showing.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
        loadingImage.startAnimation(rotate);
    }

    private ViewGroup loadingLayout;

    private ImageView loadingImage;

    @Override
    public boolean isTouchOutsideCancelable() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_base_picker, container, false);
        return view;
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }
}
