package com.galdetia.doraemon.ui.programdetail.ticket;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.adapter.ProgramMethodAdapter;
import com.galdetia.doraemon.ui.programdetail.ProgramDetailDialogFragment;

import java.util.ArrayList;

/**
 * The detail sheet of one ticket or term: its rows come from TicketDetailLoader, which fetches
 * the ticket by id.
 */
public class ProgramTermFragment extends ProgramDetailDialogFragment {
    /**
     * Whichever of the three setters ran last decides which ticket is fetched.
     */
    private String ticketId;
    private ArrayList<ProgramMethodAdapter.ProgramItem> items;
    private ProgramMethodAdapter adapter;

    @Override
    protected void loadData() {
        // The loader starts its request in its constructor; the callbacks below fill the list
        // this sheet's adapter was built with.
        new TicketDetailLoader(getContext(), ticketId) {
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

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * The program of a deduction reminder: the id of the ticket or term to show.
     */
    public void setProgram(String program) {
        // This writes the same field as setTicketId and setUrl.
        this.ticketId = program;
    }

    /**
     * The term link of a ticket row, which names the term to show.
     */
    public void setUrl(String url) {
        this.ticketId = url;
    }
}
