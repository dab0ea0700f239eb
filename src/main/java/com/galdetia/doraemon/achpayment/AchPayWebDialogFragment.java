/*
 * Shows a full-screen dialog whose WebView renders payment HTML passed in through setPayData, and
 * lets the page report the outcome through a JavaScript bridge named device. setPayData must run
 * before onViewCreated, because the page is only loaded there when payData is set. The page calls
 * isSuccess or isFalse, and each pops the back stack on the UI thread. isSuccess then opens the
 * booking record for payData's record id. The back key and the cancel icon share one path: back
 * clicks the cancel icon, which either asks for confirmation or, when mode is 1, goes back two
 * screens.
 */
package com.galdetia.doraemon.achpayment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.calendar.AppUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.HintDialogFragment;

import java.net.URISyntaxException;

public class AchPayWebDialogFragment extends BaseDialogFragment {

    private ImageView cancelButton;
    private AchPayResultData payData;
    /**
     * When 1, leaving skips the confirmation dialog and pops two back-stack entries. Any other
     * value shows the confirmation first.
     */
    private int mode;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        cancelButton = (ImageView) v.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        ViewUtils.setTint(cancelButton, Color.parseColor(AppConfig.themeColor));

        TextView titleView = (TextView) v.findViewById(R.id.title);

        WebView webView = (WebView) v.findViewById(R.id.web);
        webView.requestFocus();
        webView.clearCache(true);
        webView.clearHistory();
        // Exposes this fragment's @JavascriptInterface methods, isFalse and isSuccess, to page
        // scripts as the global object device.
        webView.addJavascriptInterface(this, "device");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reattached on every page start so back presses delivered to the WebView, which
                // holds focus, still run the leave flow.
                view.setOnKeyListener(backKeyListener);


                // onPageStarted cannot stop the load, so the WebView keeps loading this URL while
                // the installed app checked below is also launched with it. Without that app only
                // a toast is shown.
                if (url.startsWith("https://web-pay.line.me")) {
                    try {

                        if (AppUtils.isPackageInstalled("jp.naver.line.android", view.getContext().getPackageManager())) {
                            Intent intent = Intent.parseUri(url, 0);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector and stripping the URI grant
                            // flags leaves an intent that resolves only by action, data and the
                            // BROWSABLE category. It also carries no URI permission grants to the
                            // receiving app.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ec_no_external_app_line), Toast.LENGTH_SHORT).show();
                        }

                    } catch (URISyntaxException e) {
                        // parseUri throws when the URL cannot be turned into an intent, and the
                        // user then only sees this toast.
                        Toast.makeText(getContext(), "Unknown Link, unable to handle", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page may not load any HTTP subresources. The setting exists only from
            // Lollipop on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (this.payData != null) {
            webView.loadDataWithBaseURL(this.payData.getBaseUrl() + this.payData.getUrlPath(), this.payData.getData(), this.payData.getMimeType(), this.payData.getEncoding(), null);
        }


        // The root view is made focusable and given focus so the back listener also fires when the
        // WebView does not hold focus.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(backKeyListener);
    }


    /**
     * Only ACTION_UP is handled, so one press, which delivers both DOWN and UP, runs the leave
     * flow once. Returning true consumes the key.
     */
    private View.OnKeyListener backKeyListener = (v, keyCode, event) -> {
        // when user press back, call cancel click
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            hideKeyboard();
            // Routes through the cancel icon's listener so back and the icon share the
            // confirm-or-leave logic.
            cancelButton.performClick();

            return true;
        }
        return false;
    };


    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        // One hint dialog instance per listener, reconfigured and shown again each time the leave
        // flow runs.
        final HintDialogFragment hintDialog = new HintDialogFragment();

        // cancel dialog and return to previous view
        private void showLeaveConfirm() {
            if (mode != 1) {
                // Show confirm leave dialog
                this.hintDialog.setOrientation(LinearLayout.HORIZONTAL);
                this.hintDialog.setTitle(getString(R.string.dialog_fragment_ach_web_leave_title));
                this.hintDialog.setContent(getString(R.string.dialog_fragment_ach_web_leave_content));

                DialogButton cancelBtn = new DialogButton(getContext().getString(R.string.dialog_fragment_ach_web_leave_cancel));
                cancelBtn.setTextColor(Color.parseColor(AppConfig.themeColor));
                this.hintDialog.setButton("CANCEL", cancelBtn);

                // Confirming dismisses the hint dialog first, then goes back one screen.
                DialogButton confirmBtn = new DialogButton(getContext().getString(R.string.dialog_fragment_ach_web_leave_confirm), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                        getActivity().onBackPressed();
                    }
                });

                confirmBtn.setTextColor(Color.parseColor(AppConfig.themeColor));
                this.hintDialog.setButton("CONFIRM", confirmBtn);
                this.hintDialog.show(getChildFragmentManager(), "ACHPayWebDialogFragment");

            } else {
                // go back two screens
                getActivity().onBackPressed();
                getActivity().onBackPressed();
            }

        }

        @Override
        public void onClick(View v) {
            showLeaveConfirm();
        }
    };


    public void setPayData(AchPayResultData data) {
        this.payData = data;
    }

    @JavascriptInterface
    public void isFalse() {
        // JavaScript interface methods run off the UI thread, so back-stack changes are posted to
        // it. A failure result pops two entries.
        getActivity().runOnUiThread(() -> {
            getActivity().onBackPressed();
            getActivity().onBackPressed();
        });
    }

    @JavascriptInterface
    public void isSuccess() {

        getActivity().runOnUiThread(() -> {
            // Pops this dialog, then asks MainActivity for the booking record of payData's record
            // id. This needs payData to be non-null and the host to be a MainActivity.
            getActivity().onBackPressed();
            ((MainActivity) getActivity()).showBookingRecord(this.payData.getRecordId());
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_ach_pay_web, container, false);

        return view;
    }

    @Override
    public double getHeightRatio() {
        // Both ratio overrides hand 1 to the base dialog class.
        return 1;
    }


    @Override
    public double getWidthRatio() {
        return 1;
    }
}
