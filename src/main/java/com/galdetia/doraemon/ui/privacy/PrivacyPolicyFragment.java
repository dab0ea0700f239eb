/*
 * Shows the privacy policy page from AppConfig.privacyPolicyUrl in a WebView that fills the whole
 * screen, with a close button tinted in the theme color. An analytics event is logged when the
 * view is created and another when the close button is tapped; touching outside also closes the
 * dialog but logs no close event.
 */
package com.galdetia.doraemon.ui.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

public class PrivacyPolicyFragment extends BaseDialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView closeBtn = view.findViewById(R.id.img_cancel);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button logs the close event; closing by touching outside bypasses it.
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.PrivacyPolicy_Close);
                dismiss();
            }
        });
        // AppConfig.themeColor must already hold a color string that parseColor accepts, or this
        // throws.
        ViewUtils.setTint(closeBtn, Color.parseColor(AppConfig.themeColor));

        WebView webView = view.findViewById(R.id.privacy_web);
        // LOAD_CACHE_ELSE_NETWORK shows any cached copy even if it has expired and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(AppConfig.privacyPolicyUrl);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // This is logged each time the view is created, so re-creating the view logs the event
        // again.
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.PrivacyPolicy);
        return inflater.inflate(R.layout.dialog_fragment_privacy, container, false);
    }

    @Override
    public double getHeightRatio() {
        // A height ratio and a width ratio of 1 make the dialog fill the screen.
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
