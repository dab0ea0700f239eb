package com.galdetia.doraemon.ticket.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.RecordListAdapter;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.ticketrecord.DecreaseDetailFragment;

/**
 * Tab page showing the decrease entries held by the parent TicketRecordFragment. It must be hosted
 * by that fragment for the casts to work.
 */
public class DecreaseTicketFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ticket_decrease,
                container, false);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once; the parent shows its own loading indicator while it
                // reloads.
                refreshLayout.setRefreshing(false);

                ((TicketRecordFragment)getParentFragment()).loadWalletHistory();
            }
        });
        // The adapter shares the parent's list instance, so the parent refills it in place and a
        // pager refresh redraws it.
        VerticalEmptyAdapter rListAdapter = new RecordListAdapter(((TicketRecordFragment)getParentFragment()).getDecreaseItems()) {
            // One detail dialog is reused for every click and gets the tapped item before it is
            // shown.
            private DecreaseDetailFragment detailFragment = new DecreaseDetailFragment();

            @Override
            public void onItemClick(RecordItem item) {
                detailFragment.setParams(item);
                detailFragment.show(DecreaseTicketFragment.this.getChildFragmentManager(), "ListAdapter_TicketRecord");
            }
        };
        rListAdapter.setButtonText(getString(R.string.fragment_ticket_record_decrease_no_data));
        RecyclerView rvList = view.findViewById(R.id.ticket_decrease_list);
        rvList.setAdapter(rListAdapter);
        return view;
    }
}
