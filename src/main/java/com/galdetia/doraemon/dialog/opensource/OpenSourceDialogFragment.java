/*
 * Shows a dialog, with width and height ratios of 1, that loads the configured third-party license
 * page in a WebView and logs analytics events when it opens and when its close icon is tapped.
 * onCreateView logs the open event before inflating the layout. onViewCreated then wires the
 * tinted close icon and configures the WebView before loading the page. Touching outside the
 * dialog can cancel it.
 */
package com.galdetia.doraemon.dialog.opensource;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.calendar.ViewUtils;

public class OpenSourceDialogFragment extends BaseDialogFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ImageView cancelBtn = view.findViewById(R.id.img_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close event is logged only through this icon, not when the dialog is
                // cancelled by an outside touch.
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.OpenSourceLibaries_Close);
                dismiss();
            }
        });
        ViewUtils.setTint(cancelBtn, Color.parseColor(AppConfig.themeColor));

        WebView webView = view.findViewById(R.id.opensource_web);
        // Cached copies are used when present, with the network as fallback; JavaScript and DOM
        // storage are enabled for the page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Each followed link is loaded into this same WebView and the method returns true, so
        // navigation stays inside the dialog instead of going to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(AppConfig.thirdPartyLicenseUrl);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.OpenSourceLibaries);
        return inflater.inflate(R.layout.dialog_fragment_opensource, container, false);
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

}
