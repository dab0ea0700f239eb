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
import com.galdetia.doraemon.ticketrecord.IncreaseDetailFragment;

/**
 * Tab page showing the increase entries held by the parent TicketRecordFragment, which must be its
 * host.
 */
public class IncreaseTicketFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ticket_increase,
                container, false);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once; the parent's loadWalletHistory shows its own loading
                // indicator.
                refreshLayout.setRefreshing(false);

                ((TicketRecordFragment)getParentFragment()).loadWalletHistory();
            }
        });
        // The adapter holds the parent's list instance, not a copy, so refills made by the parent
        // show up here.
        VerticalEmptyAdapter rListAdapter = new RecordListAdapter(((TicketRecordFragment)getParentFragment()).getIncreaseItems()) {
            // One detail dialog is reused for every tap and gets the tapped item before it is
            // shown.
            private IncreaseDetailFragment detailFragment = new IncreaseDetailFragment();

            @Override
            public void onItemClick(RecordItem item) {
                detailFragment.setParams(item);
                detailFragment.show(IncreaseTicketFragment.this.getChildFragmentManager(), "ListAdapter_TicketRecord");
            }
        };
        rListAdapter.setButtonText(getString(R.string.fragment_ticket_record_increase_no_data));
        RecyclerView rvList = view.findViewById(R.id.ticket_increase_list);
        rvList.setAdapter(rListAdapter);
        return view;
    }
}
