/*
 * Shows a horizontal banner of pass cards above a continuous camera scanner, and sends the decoded
 * text of a QR or Code 39 code through sendScanResult. Two ids gate each scan. selectedId is set
 * when a card is selected in the banner, and dataId follows the first visible card whenever
 * scrolling stops; a scan is sent only when the two match. The scanned flag makes each scan
 * one-shot until resetScanner or onPause clears it. The card list, current index, single mode and
 * auto-scroll settings are saved with the instance state, so a recreated fragment rebuilds the
 * same banner.
 */
package com.galdetia.doraemon.qrscan.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.google.zxing.BarcodeFormat;
import com.galdetia.doraemon.adapter.CardBannerAdapter;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QrPasscardFragment extends QrScannerBaseFragment {
    /**
     * One-shot guard: it is set by the first accepted scan or by finishScanning, and cleared by
     * resetScanner and onPause.
     */
    protected boolean scanned = false;
    private CardBannerAdapter adapter;
    private ArrayList<PassCardAdapter.PassCardItem> cards;
    private DecoratedBarcodeView barcodeView;
    private ViewfinderView viewfinder;
    private String selectedId = "";
    private String lastVisibleId = "";
    private boolean autoScroll;
    /**
     * Seeds the in-view card in onViewCreated. Plus one, it is also the banner position to scroll
     * to and tap. onItemSelected sets it to the selected position minus one.
     */
    private int currentIndex;
    String scanResult = null;
    private BarcodeCallback scanCallback = new PasscardScanCallback(this);
    private boolean isSingleMode;
    /**
     * singleMode is unboxed, so passing null throws a NullPointerException. cards may be null here
     * but must be set, through setCards or the saved state, before onViewCreated reads it.
     */
    public QrPasscardFragment(Boolean singleMode,@Nullable ArrayList<PassCardAdapter.PassCardItem> cards) {
        isSingleMode = singleMode;
        this.cards = cards;
    }

    /**
     * Used when the system recreates the fragment; onCreate then gets the cards and settings back
     * from the saved state.
     */
    public QrPasscardFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isSingleMode = savedInstanceState.getBoolean("singleMode");
            // The cast is unchecked and returns whatever onSaveInstanceState stored, so the card
            // items must stay Serializable for saving to work.
            cards = (ArrayList<PassCardAdapter.PassCardItem>) savedInstanceState.getSerializable("cards");
            currentIndex = savedInstanceState.getInt("currentIndex");
            autoScroll = savedInstanceState.getBoolean("autoScroll");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("singleMode", isSingleMode);
        outState.putSerializable("cards", cards);
        outState.putInt("currentIndex", currentIndex);
        outState.putBoolean("autoScroll", autoScroll);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_qr_passcard, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        barcodeView.pause();
        // Clearing the guard here lets a scan be accepted again after the fragment resumes.
        scanned = false;
    }

    /**
     * Sends the scanned text (or "2" in single mode) once,
     * only while the selected card is the one in view.
     */
    private void handleScanResult(BarcodeResult scanResult){
        Log.e("TEST", this.selectedId + " | " + this.dataId);

        if (!this.selectedId.equals(this.dataId)) {
            return;
        }

        if (scanned) {
            return;
        }

        scanned = true;

        // Single mode sends the fixed string "2", whatever the code contained.
        if (isSingleMode) {
            this.scanResult = "2";
        } else {
            // TextUtils.isEmpty treats null as empty, so a missing text is sent as an empty
            // string.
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
        // initializeFromIntent reads scanner options from the host activity's intent, so the
        // fragment must be attached to an activity at this point.
        barcodeView.initializeFromIntent(getActivity().getIntent());
        // decodeContinuous keeps decoding and hands every result to scanCallback, which is why
        // handleScanResult needs the scanned flag to send only one.
        barcodeView.decodeContinuous(scanCallback);
        barcodeView.setStatusText("");
        viewfinder = barcodeView.getViewFinder();
        // The viewfinder overlay is hidden, leaving only the camera preview.
        viewfinder.setVisibility(View.INVISIBLE);

        boolean needSet = false;

        // The adapter survives view recreation on the same fragment instance. needSet is therefore
        // true only the first time, and the scroll to position 1 below runs once.
        if (adapter == null) {
            needSet = true;
            adapter = new CardBannerAdapter(getContext(), getChildFragmentManager()) {
                @Override
                public void onItemSelected(PassCardAdapter.PassCardItem item, int pos) {
                    // The card's image URL serves as its id for the comparison in
                    // handleScanResult.
                    selectedId = item.getImageUrl();
                    // Example: selecting position 3 sets currentIndex to 2, so scrollToNext and
                    // clickNextTicket later aim at position 3 again.
                    currentIndex = (pos - 1);
                }
            };
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_card_banner);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the in-view card is read only once
                // scrolling has stopped.
                if (newState == 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // findFirstVisibleItemPosition also counts a partly visible item. Positions at
                    // or beyond cards.size() are ignored and leave dataId unchanged.
                    int firstCompleteVisibleItemPos = layoutManager.findFirstVisibleItemPosition();

                    if (firstCompleteVisibleItemPos != RecyclerView.NO_POSITION && firstCompleteVisibleItemPos < cards.size()) {
                        lastVisibleId = cards.get(firstCompleteVisibleItemPos).getImageUrl();
                        dataId = lastVisibleId;
                    }
                }
            }
        });

        // With auto-scroll on, a newly created adapter is scrolled to position 1 after 200 ms.
        if (needSet && this.autoScroll) {
            recyclerView.postDelayed(() -> {
                recyclerView.smoothScrollToPosition(1);
            }, 200);
        }

        // Without auto-scroll, the banner scrolls to currentIndex + 1 after 200 ms and taps that
        // card after 500 ms; with currentIndex 0, both use position 1.
        if (!autoScroll) {
            recyclerView.postDelayed(() -> {
                scrollToNext(recyclerView);
            }, 200);
            recyclerView.postDelayed(() -> {
                clickNextTicket(recyclerView);
            }, 500);
        }

        // Until a scroll has stopped, the in-view id is seeded from cards at currentIndex, so
        // currentIndex must be below cards.size().
        if (lastVisibleId.equals("")) {
            lastVisibleId = cards.get(currentIndex).getImageUrl();
        }

        // A single card is preselected so that its scans pass the id check without a tap.
        if (this.cards.size() == 1) {
            this.selectedId = cards.get(0).getImageUrl();
        }

        // dataId gets a value now, so handleScanResult can compare ids before the first scroll
        // ends.
        this.dataId = lastVisibleId;
        adapter.updateItems(cards);
    }

    /**
     * Reset Scan Status
     */
    @Override
    protected void resetScanner(){
        scanned = false;
    }

    private void scrollToNext(@NonNull RecyclerView recyclerView) {
        // smoothScrollToPosition returns at once and the scroll animates afterwards, which is why
        // the tap in clickNextTicket is posted later.
        recyclerView.smoothScrollToPosition(currentIndex + 1);
    }

    /**
     * Click the ticket
     */
    private void clickNextTicket(@NonNull RecyclerView recyclerView) {
        // The tap only happens if the view holder for that position is laid out; the 500 ms delay
        // gives the scroll time to finish.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentIndex + 1);
        // A holder whose view has no layout_ticket child is also skipped.
        if (holder != null && holder.itemView.findViewById(R.id.layout_ticket) != null) {
            holder.itemView.findViewById(R.id.layout_ticket).performClick();
        }
    }

    /**
     * Finish Scanning
     */
    @Override
    protected void finishScanning() {
        // Single mode reports the fixed result "2" through sendScanResult and leaves the scanned
        // flag alone. Otherwise scanning is closed: the guard is set so no later decode is sent,
        // message -1 goes to CourseHomeFragment.handler, and the activity goes back.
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
     * Read in onViewCreated and saved with the instance state, so it must be set before the view
     * is created.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setCards(ArrayList<PassCardAdapter.PassCardItem> cards) {
        this.cards = cards;
    }

    /**
     * Must be a valid index into cards, because onViewCreated reads cards.get(currentIndex).
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Exposure to the method of notifying the receiving scan result for qr scan callback
     */
    public void onScanResult(BarcodeResult scanResult){
        handleScanResult(scanResult);
    }

}
