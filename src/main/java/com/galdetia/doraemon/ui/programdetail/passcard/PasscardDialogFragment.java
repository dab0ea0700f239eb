package com.galdetia.doraemon.ui.programdetail.passcard;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.adapter.ProgramMethodAdapter;
import com.galdetia.doraemon.ui.programdetail.ProgramDetailDialogFragment;

import java.util.ArrayList;

/**
 * The detail sheet of one pass card: its rows come from PasscardDetailLoader, which fetches the
 * card by id.
 */
public class PasscardDialogFragment extends ProgramDetailDialogFragment {
    /**
     * Whichever of the three setters ran last decides which card is fetched.
     */
    private String passcardId;
    private ArrayList<ProgramMethodAdapter.ProgramItem> items;
    private ProgramMethodAdapter adapter;

    @Override
    protected void loadData() {
        // The loader starts its request in its constructor; the callbacks below fill the list
        // this sheet's adapter was built with.
        new PasscardDetailLoader(getContext(), passcardId) {
            @Override
            public void onLoadStart() {
                showLoading();
            }

            @Override
            public void showItems(ArrayList<ProgramMethodAdapter.ProgramItem> programItems) {
                // The list is cleared first, so a reload replaces the rows instead of appending to
                // them.
                items.clear();
                items.addAll(programItems);
                adapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onLoadFailed() {
                // On failure the list keeps whatever rows it had.
                hideLoading();
            }
        };
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter keeps this list by reference, so the loaded rows show after a notify.
        items = new ArrayList<>();
        adapter = new ProgramMethodAdapter(getChildFragmentManager(), items);
        return adapter;
    }

    public void setPasscardId(String passcardId) {
        this.passcardId = passcardId;
    }

    /**
     * The card's image URL, which this app uses as the pass card id (as the QR screens do).
     */
    public void setImageUrl(String imageUrl) {
        // This writes the same field as setPasscardId.
        this.passcardId = imageUrl;
    }

    /**
     * The program of a deduction reminder: the id of the pass card to show.
     */
    public void setProgram(String program) {
        // This also overwrites passcardId.
        this.passcardId = program;
    }
}
