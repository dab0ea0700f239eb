/*
 * Runs a continuous camera scanner for QR and Code 39 codes and sends the first decoded text
 * through sendScanResult, or the fixed string "2" in single mode. Once a scan is sent, the scanned
 * flag blocks further results until resetScanner clears it; onPause leaves the flag as it is. The
 * hint and single-mode settings are saved with the instance state and read back in onCreate after
 * the system recreates the fragment.
 */
package com.galdetia.doraemon.qrscan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bookfast.fitness.theyogashala.R;
import com.google.zxing.BarcodeFormat;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.Arrays;
import java.util.List;

public class QrScannerFragment extends QrScannerBaseFragment {
    /**
     * One-shot guard: it is set by the first handled scan and by finishScanning outside single
     * mode, and cleared only by resetScanner.
     */
    protected boolean scanned = false;
    private DecoratedBarcodeView barcodeView;
    private boolean showHint;
    String scanResult = null;
    private BarcodeCallback scanCallback = new ScanCallback(this);
    private boolean isSingleMode;

    /**
     * Both arguments are unboxed, so passing null for either throws a NullPointerException.
     */
    public QrScannerFragment(Boolean showHint, Boolean singleMode) {
        this.showHint = showHint;
        isSingleMode = singleMode;
    }

    /**
     * Used when the system recreates the fragment; onCreate then gets the settings back from the
     * saved state.
     */
    public QrScannerFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            showHint = savedInstanceState.getBoolean("showHint");
            isSingleMode = savedInstanceState.getBoolean("singleMode");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showHint", showHint);
        outState.putBoolean("singleMode", isSingleMode);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_qr_scanner, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unlike the pass card scanner, this keeps the scanned flag, so a scan sent before pausing
        // still blocks results after resume until resetScanner runs.
        barcodeView.pause();
    }


    private void handleScanResult(BarcodeResult scanResult){
        // Results keep arriving while the camera runs; only the first one after a reset is sent.
        if (scanned) {
            return;
        }

        scanned = true;

        if (isSingleMode) {
            this.scanResult = "2";
        } else {
            // A null or empty text is sent as an empty string.
            this.scanResult = TextUtils.isEmpty(scanResult.getText()) ? "" : scanResult.getText();
        }

        sendScanResult(this.scanResult);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        barcodeView = view.findViewById(R.id.barcode_scanner);
        List<BarcodeFormat> qrcodes = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(qrcodes));
        // Scanner options come from the host activity's intent, so an attached activity is
        // required here.
        barcodeView.initializeFromIntent(getActivity().getIntent());
        barcodeView.decodeContinuous(scanCallback);
        barcodeView.setStatusText("");

        TextView descriptionTxt = view.findViewById(R.id.txt_top_description2);
        // When showHint is false the second description is made INVISIBLE, so it still keeps its
        // space in the layout.
        descriptionTxt.setVisibility(!showHint ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Reset Scan Status
     */
    @Override
    protected void resetScanner(){
        scanned = false;
    }

    /**
     * Finish scanning
     */
    @Override
    protected void finishScanning() {
        // Single mode sends "2" again without setting the guard. Otherwise the guard blocks later
        // decodes, CourseHomeFragment.handler receives message -1, and the activity goes back.
        if (isSingleMode) {
            this.scanResult = "2";
            sendScanResult(this.scanResult);
        } else {
            scanned = true;
            CourseHomeFragment.handler.sendEmptyMessage(-1);
            getActivity().onBackPressed();
        }
    }

    /**
     * Exposure to the method of notifying the receiving scan result for qr scan callback
     */
    public void onScanResult(BarcodeResult scanResult){
        handleScanResult(scanResult);
    }
}
