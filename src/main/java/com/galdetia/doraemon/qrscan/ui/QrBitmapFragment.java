/*
 * Shows the pass cards in a RecyclerView and keeps the screen at full brightness while this screen
 * is resumed, putting back the level it read at attach time when paused. The card list arrives
 * through the constructor and is shared with the adapter and the scroll listener. setScrollTarget
 * and setSkipInitialScroll must be called before the view is created. onViewCreated reads the skip
 * flag once, and the delayed scroll reads the target when it runs. Each time scrolling comes to
 * rest, the image URL of the last visible card is recorded as the selected one.
 */
package com.galdetia.doraemon.qrscan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.adapter.PassCardListAdapter;
import com.galdetia.doraemon.calendar.ScreenBrightness;

import java.util.ArrayList;

public class QrBitmapFragment extends Fragment {

    /**
     * Shared with the list adapter, and the scroll listener indexes into it by adapter position,
     * so both must see the same list contents.
     */
    private ArrayList<PassCardAdapter.PassCardItem> cards;
    private int scrollTarget;
    /**
     * Starts at 0, so if the first settled position is also 0 the selection is not updated.
     */
    private int lastPosition;
    private int originalBrightness;
    private String selectedImageUrl;
    private boolean skipInitialScroll;

    /**
     * Android re-creates fragments through the no-argument constructor, so a re-created instance
     * starts with an empty card list and the recycler is not made visible.
     */
    public QrBitmapFragment() {
        this(new ArrayList<>());
    }

    public QrBitmapFragment(ArrayList<PassCardAdapter.PassCardItem> cards) {
        this.cards = cards;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String[] passcardItems = bundle.getStringArray("QRBitmapFragment");
            String selectedImage = bundle.getString(cards.isEmpty() ? "DATA_ID" : cards.get(0).getImageUrl());
        }
        // Taken at attach time, so onPause restores the level from before this screen was shown.
        originalBrightness = ScreenBrightness.getBrightness(getContext());
        ((MainActivity) getContext()).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_bitmap, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 255 is full brightness. onPause sets the saved value back.
        ScreenBrightness.setBrightness(getActivity(), 255);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenBrightness.setBrightness(getActivity(), originalBrightness);
    }

    public void setSkipInitialScroll(boolean skip) {
        this.skipInitialScroll = skip;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PassCardListAdapter listAdapter = new PassCardListAdapter(getContext(), getChildFragmentManager(), cards) {
            @Override
            public void onItemSelected(PassCardAdapter.PassCardItem data, int position) {
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.recycler_card_banner);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast requires the layout manager to be a LinearLayoutManager or a
                    // subclass of it; any other kind throws ClassCastException.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The last visible item is used, so when two cards are partly on screen the
                    // later one counts as selected.
                    int position = layoutManager.findLastVisibleItemPosition();
                    // NO_POSITION (-1) comes back when nothing is visible, for example with an
                    // empty list; skipping it keeps cards.get(-1) from being called.
                    if (lastPosition != position && position != RecyclerView.NO_POSITION) {
                        selectedImageUrl = cards.get(position).getImageUrl();
                    }
                    lastPosition = position;
                }
            }
        });
        // The 500 ms delay lets the first layout finish before scrolling. A setScrollTarget call
        // made within that delay still takes effect, because the target is read when the runnable
        // runs.
        if (!skipInitialScroll)
            recyclerView.postDelayed(() -> smoothScrollToTarget(recyclerView), 500);
        if (!cards.isEmpty())
            recyclerView.setVisibility(View.VISIBLE);
    }

    private void smoothScrollToTarget(RecyclerView recyclerView) {
        recyclerView.smoothScrollToPosition(scrollTarget);
    }

    public void setScrollTarget(int position) {
        scrollTarget = position;
    }
}
