/*
 * Tab page that lists the pass card increase records held by its parent PasscardRecordFragment and
 * never fetches data itself. A swipe asks the parent to reload, and tapping a row opens a detail
 * dialog for that row.
 */
package com.galdetia.doraemon.ui.myaccount.record.passcard;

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
import com.galdetia.doraemon.ticket.detail.PasscardIncreaseDetailFragment;

public class IncreaseRecordFragment extends BaseFragment {

    public IncreaseRecordFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcard_increase, container, false);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner stops at once; getParentFragment must be a
                        // PasscardRecordFragment or the cast on the next line throws
                        // ClassCastException.
                        refreshLayout.setRefreshing(false);
                        ((PasscardRecordFragment)getParentFragment()).loadRecords();
                    }
                }
        );

        // Built on the parent's own increaseRecords list object, the one applyHistory clears and
        // refills, not on a list made here.
        VerticalEmptyAdapter increaseListAdapter = new RecordListAdapter(((PasscardRecordFragment)getParentFragment()).getIncreaseRecords()){
            // One detail dialog per adapter, reused for every tap: each click sets the tapped row
            // on it and shows it again.
            private PasscardIncreaseDetailFragment detailFragment = new PasscardIncreaseDetailFragment();
            @Override
            public void onItemClick(RecordItem item) {
                detailFragment.setRecordItem(item);
                detailFragment.show(IncreaseRecordFragment.this.getChildFragmentManager(), "ListAdapter_TicketRecord");
            }
        };
        // Text the adapter shows when the list has no rows.
        increaseListAdapter.setText(getString(R.string.fragment_passcard_record_no_data));
        RecyclerView increaseListView = (RecyclerView) view.findViewById(R.id.passcard_increase_list);
        increaseListView.setAdapter(increaseListAdapter);
        return view;
    }
}
