package com.galdetia.doraemon.qrscan.ui;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * Hands each barcode the scanner view decodes to the pass card scanner screen.
 */
public class PasscardScanCallback implements BarcodeCallback {
    private final QrPasscardFragment fragment;

    public PasscardScanCallback(QrPasscardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Passes each result straight through; any filtering of repeats or wrong codes is the
        // fragment's.
        fragment.onScanResult(result);
    }
}
