/*
 * Shows a full-size dialog with a titled list of project details and a loading overlay.
 * onCreateView inflates the shared layout. onViewCreated wires the close button, applies the
 * stored title, attaches the adapter that the subclass builds, looks up the loading views and then
 * calls loadData. Subclasses supply createAdapter and loadData, and toggle showLoading and
 * hideLoading around their own requests.
 */
package com.galdetia.doraemon.ui.programdetail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

/**
 * @描述 计费和月票中项目详情弹框fragment的基类
 */
public abstract class ProgramDetailDialogFragment extends BaseDialogFragment {
    /**
     * Read once in onViewCreated, so setTitle must be called before the view is created; a later
     * call does not change the text already shown.
     */
    private String title;
    /**
     * Null until onViewCreated runs, and showLoading and hideLoading dereference it, so neither
     * may be called before then.
     */
    private ViewGroup loadingLayout;
    private ImageView loadingImage;

    public ProgramDetailDialogFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_program_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView tv_cancel = view.findViewById(R.id.img_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss is inherited from BaseDialogFragment; what it does is defined there.
                dismiss();
            }
        });
        // parseColor throws IllegalArgumentException if the configured theme colour string is not
        // in a format it accepts.
        ViewUtils.tintImage(tv_cancel, Color.parseColor(AppConfig.themeColor));
        ((TextView) view.findViewById(R.id.title)).setText(title);
        RecyclerView ticket_record_detail_data_list = view.findViewById(R.id.ticket_record_detail_data_list);
        ticket_record_detail_data_list.setAdapter(createAdapter());
        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);
        // Called last, after the adapter and both loading views are in place, so a subclass may
        // call showLoading or feed the adapter from inside loadData.
        loadData();
    }

    protected abstract void loadData();

    /**
     * 设置标题
     *
     * @param title 标题文本
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 显示项目中的各项详情数据
     */
    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    public void showLoading() {
        // Returning early when the overlay is already visible keeps repeated calls from restarting
        // the spin animation.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
        loadingImage.startAnimation(loadingAnimation);
    }

    public void hideLoading() {
        // A second call while hidden does nothing; clearing the animation stops the spin once the
        // overlay is gone.
        if (loadingLayout.getVisibility() == View.GONE) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }
}
