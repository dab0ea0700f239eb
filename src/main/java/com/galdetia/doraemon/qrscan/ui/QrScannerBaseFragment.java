/*
 * Shared base for the QR scan screens. A subclass passes each decoded string to sendScanResult,
 * which queues it on a Handler that branches on scanType. Check-in codes are sent as they are,
 * while entry/exit codes must have the form "entry_<value>" or "exit_<value>". submitQrCode picks
 * the matching Retrofit call, shows a loading indicator and turns the reply into a toast or a
 * result dialog. Through resetScanner (scan again) and finishScanning (end) the buttons, toasts
 * and error paths hand control back to the subclass. onAttach reads DATA_TYPE, DATA_ID, DATA_COUNT
 * and DATA_CHECK_IDs from the arguments, and those values go into the requests.
 */
package com.galdetia.doraemon.qrscan.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.CheckInRequest;
import com.galdetia.doraemon.data.request.EntryRequest;
import com.galdetia.doraemon.data.request.ExitRequest;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.CourseResponse;
import com.galdetia.doraemon.data.response.store.StoreIdResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.HintDialogFragment;
import com.galdetia.doraemon.permission.PermissionCallback;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.view.CustomDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class QrScannerBaseFragment extends BaseFragment {

    /**
     * One dialog instance is reused for every result, so each showResultDialog call overwrites its
     * title and content before it is shown again.
     */
    private HintDialogFragment resultDialog = new HintDialogFragment();

    protected int scanType; // 0 = チェックイン, 1 = エントリー / エグジット
    protected String dataId;
    /**
     * Read with getInt, so it is 0 when the argument is missing; it is sent with check-in and
     * entry requests.
     */
    protected int dataCount;
    /**
     * Null when the argument is missing. Null or empty means a single-ID check-in; otherwise the
     * list goes into the request.
     */
    private ArrayList<String> checkInIds;


    /**
     * Created when the fragment is constructed, so it is bound to the looper of the constructing
     * thread. Scan results are therefore handled on that looper, later than the sendScanResult
     * call that queued them.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // msg.what is the scanType: 0 handles check-in, 1 handles entry/exit, and any other
            // value falls to default and shows the error hint.
            switch (msg.what) {
                case 0: // チェックイン
                    // A null code or the exact string "2" shows the past_qrcode dialog instead of
                    // being submitted.
                    if (msg.obj != null && !"2".equals(msg.obj)) {
                        submitQrCode(0, msg.obj.toString());

                    } else {
                        showResultDialog(
                                "FAILED",
                                getString(R.string.custom_dialog_passcard_past_qrcode_title),
                                getString(R.string.custom_dialog_passcard_past_qrcode_context));
                    }
                    break;

                case 1: // エントリ & エグジット
                    // A null code in this branch shows no dialog and does not reset the scanner.
                    if (msg.obj != null) {
                        String storeId = msg.obj.toString();
                        // Example: "entry_ABC" splits to ["entry", "ABC"] and submits "ABC" as
                        // type 1, while "exit_X_Y" submits only "X". A bare "entry" has length 1
                        // and gets the hint dialog.
                        String values[] = storeId.split("_");
                        if (values.length > 1 && values[0].equals("entry")) {
                            submitQrCode(1, values[1]); // エントリ
                            // Runs alongside the entry submit and does not wait for its result.
                            saveLatestEntryId(values[1]);
                        } else if (values.length > 1 && values[0].equals("exit")) {
                            submitQrCode(2, values[1]); // エグジット
                        } else {
                            showResultDialog(
                                    "HINT",
                                    getString(R.string.custom_dialog_passcard_error_qrcode_title),
                                    getString(R.string.custom_dialog_passcard_error_qrcode_context));
                        }
                    }
                    break;

                default: // 未知コード
                    showResultDialog(
                            "HINT",
                            getString(R.string.custom_dialog_passcard_error_qrcode_title),
                            getString(R.string.custom_dialog_passcard_error_qrcode_context));
            }
        }
    };

    private PermissionCallback dialogCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {

        }

        @Override
        public void onPermissionPermanentlyDenied() {

        }

        @Override
        public void onPermissionDenied() {

        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing DATA_TYPE reads as 0, so the scanner defaults to check-in handling.
            scanType = bundle.getInt("DATA_TYPE");
            dataId = bundle.getString("DATA_ID");
            dataCount = bundle.getInt("DATA_COUNT");
            checkInIds = bundle.getStringArrayList("DATA_CHECK_IDs");
        }
        // Registered here and removed in onDestroyView, so the callback stays registered exactly for the time
        // the fragment is attached.
        PermissionManager.getInstance().getRequester().addListener(dialogCallback);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PermissionManager.getInstance().getRequester().removeListener(dialogCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera permission is requested again on every resume; the outcome arrives through the
        // requester's listeners, not through a return value.
        PermissionManager.getInstance().requestCameraPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called to resume scanning after a rejected code: on a type-0 error reply, from the retry and
     * DEFAULT buttons, and when a FAILED dialog is dismissed.
     */
    protected abstract void resetScanner();

    /**
     * Called to end scanning, either right after a type-0 success toast or from the SUCCESS
     * dialog's button.
     */
    protected abstract void finishScanning();

    protected void sendScanResult(String qrcode) {
        Message message = new Message();
        // The scanType read in onAttach picks the handler branch for this code.
        message.what = scanType;
        message.obj = qrcode;
        handler.sendMessage(message);
    }

    /**
     * QRコードを送信する
     *
     * @param qrType 「0」=チェックイン、 「1」=エントリ、 「2」=エグジット
     * @param QrCode QRコード文字列
     */

    private void submitQrCode(int qrType, String QrCode) {
        // Without a connection the method returns before the loading indicator is shown, and the
        // scanner is not reset here.
        if (!NetworkUtils.checkConnection(getContext(), 0)) return;
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        Call<CourseResponse> call;

        switch (qrType) {
            case 0: // チェックイン
                // With no extra IDs the request carries null for that field; otherwise the whole
                // list is sent.
                if (this.checkInIds == null || this.checkInIds.size() == 0) {
                    call = apiCommand.QRCodeCheckIn(
                            AppConfig.apiKey,
                            new CheckInRequest(
                                    QrCode,
                                    this.dataId,
                                    this.dataCount,
                                    null
                            ));
                } else { // 複数IDでのチェックイン
                    call = apiCommand.QRCodeCheckIn(
                            AppConfig.apiKey,
                            new CheckInRequest(
                                    QrCode,
                                    this.dataId,
                                    this.dataCount,
                                    this.checkInIds
                            ));
                }
                break;

            case 1: // エントリ
                // Entry and exit calls also send AppConfig.appVersion, which check-in does not.
                // The exit request carries no count and an empty third field.
                call = apiCommand.QRCodeEntry(
                        AppConfig.apiKey,
                        AppConfig.appVersion,
                        new EntryRequest(
                                QrCode,
                                this.dataId,
                                this.dataCount
                        ));
                break;

            case 2: // エグジット
                call = apiCommand.QRCodeExit(
                        AppConfig.apiKey,
                        AppConfig.appVersion,
                        new ExitRequest(
                                QrCode,
                                this.dataId,
                                ""
                        ));
                break;

            default:
                call = apiCommand.QRCodeCheckIn(
                        AppConfig.apiKey,
                        new CheckInRequest(
                                QrCode,
                                this.dataId,
                                this.dataCount,
                                this.checkInIds
                        ));
        }


        // Retrofit runs the call in the background and delivers these callbacks on the Android
        // main thread.
        call.enqueue(new Callback<CourseResponse>() {

            // Given to ResponseErrorHandler below. The casts require the two button-click
            // arguments to be a CustomDialog and a TextView, whose two tags are passed to
            // TagBinder.
            private DialogCallback callback = new DialogCallback() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onButtonClick(Object o, Object o1) {

                    CustomDialog customDialog = (CustomDialog) o;
                    TextView textView = (TextView) o1;

                    new TagBinder(getContext(), customDialog, textView.getTag(R.id.tag_first), textView.getTag(R.id.tag_second));

                }
            };

            @Override
            public void onResponse(@NonNull Call<CourseResponse> call, @NonNull Response<CourseResponse> response) {
                // Once the fragment is detached the reply is dropped, since the toasts and dialogs
                // need the activity and its context.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    ((MainActivity) getActivity()).hideLoading(); // ローディングを閉じる
                    if (response.errorBody() != null) {
                        Logger.error("QRScannerFragment", response.body().toString());

                    } else {
                        if (response.errorBody() == null) {
                            // A null result returns after the loading indicator is hidden, showing
                            // nothing and leaving the scanner as it is.
                            if (response.body().getResult() == null)
                                return;
                            if (response.body().getResult().getType() != 0) {
                                // type が 0 以外ならダイアログで結果を表示する
                                showResultDialog(
                                        "SUCCESS",
                                        response.body().getResult().getTitle(),
                                        response.body().getResult().getContent()
                                );
                            } else {
                                // type が 0 ならトーストを表示して終了する
                                Toast.makeText(getContext(), response.body().getResult().getTitle(), Toast.LENGTH_SHORT).show();
                                // Ends scanning without a back navigation, unlike the SUCCESS
                                // dialog's button, which also calls onBackPressed.
                                finishScanning();
                            }
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {

                        ((MainActivity) getActivity()).hideLoading();
                        // Only these three codes are parsed as an ErrorResponse. Any other failing
                        // code, for example 500, goes to ResponseErrorHandler with 1 as its last
                        // argument.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            String json = null;
                            try {
                                // The error body can be read only once. If the read fails, json
                                // stays null and Gson returns null, so getError throws and the
                                // catch below shows the generic exception dialog.
                                json = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try {
                                Gson gson = new Gson();
                                ErrorResponse errorResponse = gson.fromJson(json, ErrorResponse.class);
                                // Error type 0 resets the scanner and shows a toast, so scanning
                                // continues. Any other type shows a FAILED dialog.
                                if (errorResponse.getError().getType() == 0) {
                                    resetScanner();
                                    Toast.makeText(getContext(), errorResponse.getError().getTitle(), Toast.LENGTH_SHORT).show();
                                } else {
                                    showResultDialog(
                                            "FAILED",
                                            errorResponse.getError().getTitle(),
                                            errorResponse.getError().getContent()
                                    );
                                }
                            } catch (Exception e) {
                                showResultDialog(
                                        "FAILED",
                                        getString(R.string.custom_dialog_exception_title),
                                        getString(R.string.custom_dialog_exception_context)
                                );
                            }
                        } else {
                            new ResponseErrorHandler(getContext(), callback, false, false, null, 1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CourseResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.error("QRScannerFragment", "onFailure " + t.getMessage());

                // A timeout passes 2 as the last argument and any other failure passes 1. The
                // loading indicator is hidden after either path.
                if (t instanceof SocketTimeoutException) {
                    new ResponseErrorHandler(getContext(), callback, false, false, null, 2);
                } else {
                    new ResponseErrorHandler(getContext(), callback, false, false, null, 1);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

        });
    }

    /**
     * 結果のダイアログを表示する。
     *
     * @param type    ダイアログのタイプ
     * @param title   ダイアログのタイトル
     * @param content ダイアログのテキスト
     */
    private void showResultDialog(String type, String title, String content) {
        resultDialog.setTitle(title);
        resultDialog.setContent(content);
        resultDialog.setOrientation(LinearLayout.HORIZONTAL);

        DialogButton dialogButtonConfirm = new DialogButton(getString(R.string.default_text_confirm));
        dialogButtonConfirm.setTextColor(Color.parseColor(AppConfig.themeColor));

        DialogButton dialogButtonDetermine = new DialogButton(getString(R.string.default_text_determine));
        dialogButtonDetermine.setTextColor(Color.parseColor(AppConfig.themeColor));

        DialogButton dialogButtonCancel = new DialogButton(getString(R.string.default_text_cancel));
        dialogButtonCancel.setTextColor(Color.parseColor(AppConfig.themeColor));
        // A type string outside the four cases sets the title and content but shows nothing.
        switch (type) {
            case "SUCCESS":
                dialogButtonDetermine.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        // Navigates back before calling finishScanning, so the subclass is told to
                        // stop after the navigation has been requested.
                        getActivity().onBackPressed();
                        finishScanning();
                    }
                });
                resultDialog.setButton("CONFIRM", dialogButtonDetermine);

                resultDialog.show(getChildFragmentManager(), "QRScannerFragment");
                break;
            case "DEFAULT":
                dialogButtonDetermine.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        resetScanner();
                    }
                });
                resultDialog.setButton("CONFIRM", dialogButtonDetermine);

                resultDialog.show(getChildFragmentManager(), "QRScannerFragment");
                break;
            case "HINT":
                dialogButtonCancel.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        // Cancel leaves the screen and restores the status bar, while the retry
                        // button below keeps the user on the scanner.
                        getActivity().onBackPressed();
                        ((MainActivity) getActivity()).restoreStatusBar(true);
                    }
                });
                resultDialog.setButton("CANCEL", dialogButtonCancel);

                dialogButtonConfirm.setText(getString(R.string.custom_dialog_retry));
                dialogButtonConfirm.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        resetScanner();
                    }
                });
                resultDialog.setButton("OTHER", dialogButtonConfirm);

                resultDialog.show(getChildFragmentManager(), "QRScannerFragment");
                break;
            case "FAILED":
                // Neither button gets its own click handler. The reset comes from the dismiss
                // listener below, so scanning resumes once the dialog is dismissed.
                dialogButtonCancel.setClickListener(null);
                resultDialog.setButton("CANCEL", dialogButtonCancel);

                dialogButtonDetermine.setClickListener(null);
                resultDialog.setButton("CONFIRM", dialogButtonDetermine);
                resultDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetScanner();
                    }
                });

                resultDialog.show(getChildFragmentManager(), "QRScannerFragment");
                break;
        }
    }

    /**
     * 最新の入場店舗IDを取得して保存する。
     *
     * @param storeStr エントリーのQRコードから得た値
     */

    private void saveLatestEntryId(String storeStr) {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        // Asks the server for the current store ID for the value from the entry code.
        Call<StoreIdResponse> call = apiCommand.getCurrentStoreID(AppConfig.apiKey, storeStr);
        call.enqueue(new Callback<StoreIdResponse>() {
            @Override
            public void onResponse(@NonNull Call<StoreIdResponse> call, @NonNull Response<StoreIdResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.warn("QRScannerFragment", response.body().toString());

                    } else {
                        if (response.body() == null) {
                            Logger.warn("QRScannerFragment", "response.body() == null");

                        } else {
                            String storeId = response.body().getStoreId();
                            // The store ID is saved under "store_LatestEntryID". Error replies are
                            // only logged and network failures do nothing, so the entry flow goes
                            // on either way.
                            PrefsUtil.put(getContext(), "store_LatestEntryID", storeId, "string");
                        }
                    }
                } else {
                    Logger.warn("QRScannerFragment", response.message().toString());
                }
            }

            @Override
            public void onFailure(Call<StoreIdResponse> call, Throwable t) {
            }
        });
    }
}
