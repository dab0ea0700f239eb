/*
 * Abstract dialog that shows a titled list of record detail rows with pull-to-refresh, a close
 * button and a loading overlay, and leaves fetching to subclasses. Subclasses implement
 * reloadData, which runs on a swipe refresh and on each bus event with code 500 while the dialog
 * is resumed. They keep their request in pendingCall and pass the rows to showRecords. Title and
 * subtitle can be set before the view exists: they are stored and applied in onViewCreated. Both
 * size ratios are 1, and a touch outside cancels the dialog.
 */
package com.galdetia.doraemon.ui.myaccount.record;

import android.content.Context;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.RecordDetailAdapter;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;

public abstract class RecordDetailDialog extends BaseDialogFragment {
    /**
     * The request loading the rows, set by reloadData. It is cancelled with the view, so its
     * answer never reaches a dialog that is gone.
     */
    protected Call<?> pendingCall;
    private TextView titleView;
    private TextView subtitleView;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private RecordDetailAdapter adapter;
    /**
     * Kept so that setTitle and setSubtitle calls made before onViewCreated still reach the text
     * views once they are found.
     */
    private String title,subtitle;
    /**
     * Registered only between onResume and onPause, so reload requests arriving while the dialog is not in
     * that window are not seen.
     */
    private DataObserver observer = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // event code 500 asks for the data to be reloaded
            if(((EventMessage)arg).getCode() == 500){
                reloadData();
            }
        }
    };

    public RecordDetailDialog() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addObserver in onResume; without it the bus would keep this dialog alive and
        // keep calling reloadData after it is gone.
        EventBus.getInstance().deleteObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(observer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a color
        // string it can parse, so view setup would stop here.
        ViewUtils.tintImage(img_cancel, Color.parseColor(AppConfig.themeColor));
        titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        subtitleView = view.findViewById(R.id.subTitle);
        subtitleView.setText(subtitle);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is turned off at once rather than when reloadData's request
                // ends; setLoading drives the separate overlay for progress.
                refreshLayout.setRefreshing(false);
                reloadData();
            }
        });
        // Starts empty; rows only appear once a subclass calls showRecords.
        adapter = new RecordDetailAdapter(new ArrayList<RecordDetailAdapter.RecordDetailItem>());
        RecyclerView recordDetailData = (RecyclerView) view.findViewById(R.id.ticket_record_detail_data_list);
        recordDetailData.setAdapter(adapter);

        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);
    }

    /**
     * Replaces the adapter's rows; needs onViewCreated to have run first, since adapter is null
     * until then.
     */
    public void showRecords(ArrayList<RecordDetailAdapter.RecordDetailItem> itemList){
        adapter.setItems(itemList);
    }

    /**
     * Stores the value and, if the view already exists, shows it at once; otherwise onViewCreated
     * shows it later.
     */
    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
        if(subtitleView != null){
            subtitleView.setText(subtitle);
        }
    }

    public void setTitle(String title){
        this.title = title;
        if(titleView != null){
            titleView.setText(title);
        }
    }

    /**
     * The visibility checks make repeated calls do nothing, so a second true does not restart the
     * animation and a second false does not clear it again. Needs the view to be created, as
     * loadingLayout is only found in onViewCreated.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            if (loadingLayout.getVisibility() == View.VISIBLE) return;
            loadingLayout.setVisibility(View.VISIBLE);
            Animation loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
            loadingImage.startAnimation(loadingAnim);

        } else {
            if (loadingLayout.getVisibility() == View.GONE) return;
            loadingLayout.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity or the cast throws ClassCastException; each attach rebinds
        // the activity's no-network cancel button to retry the network request.
        final MainActivity parentAct = ((MainActivity)context);
        parentAct.noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentAct.retryNetworkRequest();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_record_detail, container, false);
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    protected int getWindowStyle() {
        return R.style.WindowPopRightStyle;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    /**
     * Called on a swipe refresh and on reload events; a request stored in pendingCall is cancelled
     * when the view is destroyed.
     */
    public abstract void reloadData();

    @Override
    public void onDestroyView() {
        if (pendingCall != null)
            pendingCall.cancel();
        super.onDestroyView();
    }
}
