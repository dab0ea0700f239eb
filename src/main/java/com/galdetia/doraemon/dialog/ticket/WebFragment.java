/*
 * A full-screen dialog that shows a page in a WebView with back, forward, close and optional share
 * controls. Callers set title, url and showShare before the view is created, because onViewCreated
 * reads them to fill the header, choose share visibility and load the page. The chrome client
 * drives the loading overlay and the enabled state of the navigation buttons from page progress.
 * The web view client asks before continuing past SSL errors, passes a stored phone value into
 * matching pages, and sends non-network URLs to external apps. Share stays disabled from the
 * chooser launch until onActivityResult, and the WebView is stopped and destroyed with the view.
 */
package com.galdetia.doraemon.dialog.ticket;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.AppUtils;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.HintDialogFragment;

import org.json.JSONObject;

import java.net.URISyntaxException;

public class WebFragment extends BaseDialogFragment {

    /**
     * Shown in the header and used as the share chooser title. It is set to null after an intent
     * URL is handled.
     */
    private String title;
    /**
     * Loaded on view creation and sent as the shared text. Its host sets which pages receive the
     * phone value.
     */
    private String url;
    private WebView webView;
    private Context context;
    private ImageView goBackButton;
    private ImageView goForwardButton;
    private ImageView shareButton;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;

    private ImageView cancelButton;
    /**
     * Boxed, so it must be set before onViewCreated, where it is unboxed to choose share
     * visibility.
     */
    private Boolean showShare;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.img_share:
                    // Disabling share blocks repeat taps until onActivityResult runs for the
                    // chooser started below.
                    shareButton.setEnabled(false);
                    shareText(null, url, title);
                    break;
                case R.id.img_cancel:
                    dismiss();
                    break;
                case R.id.img_goBack:
                    webView.goBack();
                    break;
                case R.id.img_goForward:
                    webView.goForward();
                    break;
                default:
                    break;
            }
        }

        // Builds a plain-text ACTION_SEND intent with the given subject (null from the caller) and
        // the current url as body. It wraps the intent in a chooser titled with the page title and
        // starts it for result with request code 200.
        private void shareText(String subject, String body, String title) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
            Intent intent3 = Intent.createChooser(intent, title);
            startActivityForResult(intent3, 200);
        }
    };

    /**
     * Re-enables share for any request code or result, so dismissing the chooser also restores the
     * button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareButton.setEnabled(true);
    }

    /**
     * The attached context is kept for the PrefsUtil lookup in onViewCreated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowShare(Boolean showShare) {
        this.showShare = showShare;
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return true;
    }

    /**
     * A height ratio and a width ratio of 1.0 request the full available size.
     */
    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The event is logged each time the view is created, not only when the dialog is first
        // shown.
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.VideoWeb);

        View view = inflater.inflate(R.layout.dialog_fragment_web, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView title_textview = (TextView) view.findViewById(R.id.title);
        title_textview.setText(title);

        goBackButton = (ImageView) view.findViewById(R.id.img_goBack);
        goBackButton.setOnClickListener(clickListener);
        // Back and forward start disabled. The chrome client enables them once a page reaches full
        // progress and history allows.
        goBackButton.setEnabled(false);
        // The tint list pairs the disable tint color with the theme color, so the icon's look can
        // follow the enabled state set above.
        ViewUtils.setTintList(goBackButton,
                DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        goForwardButton =(ImageView) view.findViewById(R.id.img_goForward);
        goForwardButton.setOnClickListener(clickListener);
        goForwardButton.setEnabled(false);
        ViewUtils.setTintList(goForwardButton,
                DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewUtils.setTint(cancelButton, Color.parseColor(AppConfig.themeColor));

        shareButton = (ImageView) view.findViewById(R.id.img_share);
        // INVISIBLE keeps the button's space in the layout instead of collapsing it.
        shareButton.setVisibility(showShare ? View.VISIBLE : View.INVISIBLE);
        shareButton.setOnClickListener(clickListener);
        ViewUtils.setTintList(shareButton,
                DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        webView = (WebView) view.findViewById(R.id.web);
        webView.requestFocus();
        // Clearing cache and history first means back has no earlier entries before the first
        // page.
        webView.clearCache(true);
        webView.clearHistory();

        webView.setWebChromeClient(new WebChromeClient() {
            // Below 100 the overlay is shown. At 100 it is hidden and the buttons are refreshed.
            // For example, progress 40 shows the overlay, and reaching 100 on a second page
            // enables back.
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (progress >= 100) {
                    hideLoading();

                    goBackButton.setEnabled(webView.canGoBack());
                    goForwardButton.setEnabled(webView.canGoForward());
                } else {
                    showLoading();
                }
            }
        });

        // phonePath is the stored phone value. homeHost is the host of the initial url, or null
        // when that url is empty.
        String phonePath = PrefsUtil.getValue(context, "phone_number", "string");
        final String homeHost = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!TextUtils.isEmpty(phonePath) && url.contains("ec")
                        && homeHost != null && homeHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    // Quote the value so it is passed to the page as a plain string literal
                    view.loadUrl("javascript:" + "getPhoneFormNative(" + JSONObject.quote(phonePath) + ")");
                }
            }

            // The pending load is held while a hint dialog asks the user. Continue calls proceed.
            // Cancel cancels the handler, stops loading, goes back, and closes this fragment.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                error.getCertificate();

                final HintDialogFragment hintDialog = new HintDialogFragment();
                hintDialog.setTitle(getString(R.string.custom_dialog_SSL_error_title));
                hintDialog.setContent(getString(R.string.custom_dialog_SSL_error_context));
                hintDialog.setOrientation(0);

                DialogButton cancelDialogButton =
                        new DialogButton(WebFragment.this.getContext().getString(R.string.call_store_cancel),
                                0,
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        hintDialog.dismiss();
                                        handler.cancel();
                                        webView.stopLoading();
                                        webView.goBack();
                                        // performClick reaches the listener's img_cancel case,
                                        // which dismisses the dialog.
                                        cancelButton.performClick();
                                    }
                                });

                cancelDialogButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                hintDialog.setButton("CANCEL", cancelDialogButton);

                DialogButton continueDialogButton =
                        new DialogButton(WebFragment.this.getContext().getString(R.string.custom_dialog_continue),
                                0,
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        hintDialog.dismiss();
                                        handler.proceed();
                                    }
                                });

                continueDialogButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                hintDialog.setButton("CONFIRM", continueDialogButton);
                hintDialog.show(WebFragment.this.getChildFragmentManager(), "WebDialogFragment");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }

                if (url.startsWith("intent")) {
                    try {
                        Boolean isCCFAR_App = false, isCCFAR_APP_SIT = false;
                        PackageManager packageManager = view.getContext().getPackageManager();

                        // Two package variants are checked. Either one being installed sends the
                        // intent out.
                        boolean bolAPPInstall = AppUtils.isAppInstalled("com.chailease.tw.app.android.ccfappcust", packageManager);
                        if (bolAPPInstall) {
                            isCCFAR_App = true;
                        }

                        boolean bolSITAPPInstall = AppUtils.isAppInstalled("com.chailease.tw.app.android.ccfappcust.sit", packageManager);
                        if (bolSITAPPInstall) {
                            isCCFAR_APP_SIT = true;
                        }

                        // Hand the intent to the installed app, otherwise open its fallback link in place
                        if (isCCFAR_App || isCCFAR_APP_SIT) {
                            // The URI is parsed with intent-scheme flags and launched as a
                            // browsable intent.
                            Intent i = parseBrowsableIntent(url, Intent.URI_INTENT_SCHEME);
                            startActivity(i);
                        } else {
                            if (url.contains("link=")) {
                                String targetUrl = url.split("link=")[1];
                                if (URLUtil.isNetworkUrl(targetUrl)) {
                                    view.loadUrl(targetUrl);
                                }
                            } else if (url.contains("url=")) {
                                // Without "link=", a URI containing "url=" is launched as an
                                // intent instead. Otherwise nothing happens in this branch.
                                Intent i = parseBrowsableIntent(url, Intent.URI_INTENT_SCHEME);
                                startActivity(i);
                            }
                        }

                        // This package check runs for every intent URL, apart from the branch
                        // above. When the package is installed and the URL names it, the URL is
                        // parsed with flags 0 and launched. The not-installed toast does not
                        // depend on the URL.
                        boolean bolLineInstall = AppUtils.isAppInstalled("jp.naver.line.android", packageManager);
                        if (bolLineInstall) {
                            if (url.contains("package=jp.naver.line.android")) {
                                Intent i = parseBrowsableIntent(url, 0);
                                startActivity(i);
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ec_no_external_app_line), Toast.LENGTH_SHORT).show();
                        }

                        // After handling, the title and url fields are cleared, so a later share
                        // sends null text and a null chooser title.
                        title = null;
                        WebFragment.this.url = null;
                        return true;
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "Unknown Link, unable to handle", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if (url.startsWith("line:")) {
                    try {
                        boolean bolLineInstall = AppUtils.isAppInstalled("jp.naver.line.android", view.getContext().getPackageManager());

                        if (bolLineInstall) {
                            Intent i = parseBrowsableIntent(url, 0);
                            startActivity(i);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ec_no_external_app_line), Toast.LENGTH_SHORT).show();
                        }

                    } catch (URISyntaxException e) {
                        Toast.makeText(getContext(), "Unknown Link, unable to handle", Toast.LENGTH_SHORT).show();
                    }

                    return true;

                }

                // Any other scheme is taken and ignored, so nothing loads.
                return true;
            }
        });

        // The mixed-content setting exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Zoom controls and a wide viewport with overview mode let desktop-width pages fit the
        // screen and still be zoomed.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // JavaScript must be on for the javascript: call made in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // loadUrl returns at once. The loading views are looked up next, before any progress
        // callback reaches hideLoading or showLoading on the main thread.
        webView.loadUrl(url);

        loadingLayout = (ViewGroup) view.findViewById(R.id.layoutLoading);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
    }

    /**
     * Parses the URI, marks the intent BROWSABLE, and removes any explicit component and selector.
     * This makes the system resolve it through intent filters instead of a target named inside the
     * URI.
     */
    private static Intent parseBrowsableIntent(String uri, int flags) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, flags);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * The visibility guard makes repeated 100-progress callbacks do nothing after the first.
     */
    private void hideLoading() {
        if (loadingLayout.getVisibility() == View.GONE) {
            return;
        }

        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    /**
     * The guard stops the animation from restarting on every progress tick below 100.
     */
    private void showLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        loadingLayout.setVisibility(View.VISIBLE);
        Animation anim_image = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
        loadingImage.startAnimation(anim_image);

    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped and destroyed here, so it must not be touched after the view is
        // torn down.
        super.onDestroyView();

        webView.stopLoading();
        webView.destroy();
    }

}
