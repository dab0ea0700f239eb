package com.galdetia.doraemon.qrscan.ui;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * Hands each barcode the scanner view decodes to the plain scanner screen.
 */
public class ScanCallback implements BarcodeCallback {
    private final QrScannerFragment fragment;

    public ScanCallback(QrScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Passes each result straight through; any filtering of repeats or wrong codes is the
        // fragment's.
        fragment.onScanResult(result);
    }
}
