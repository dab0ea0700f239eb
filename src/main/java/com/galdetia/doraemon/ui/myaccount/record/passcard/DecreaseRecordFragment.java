/*
 * Tab page that lists the pass card decrease records held by its parent PasscardRecordFragment and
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
import com.galdetia.doraemon.ticket.detail.PasscardDecreaseDetailFragment;

public class DecreaseRecordFragment extends BaseFragment {
    public DecreaseRecordFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcard_decrease, container, false);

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

        // Built on the parent's own decreaseRecords list object, the one applyHistory clears and
        // refills, not on a list made here.
        VerticalEmptyAdapter decreaseListAdapter = new RecordListAdapter(((PasscardRecordFragment)getParentFragment()).getDecreaseRecords()){
            // One detail dialog per adapter, reused for every tap: each click sets the tapped row
            // on it and shows it again.
            private PasscardDecreaseDetailFragment detailFragment = new PasscardDecreaseDetailFragment();
            @Override
            public void onItemClick(RecordItem item) {
                detailFragment.setRecordItem(item);
                detailFragment.show(DecreaseRecordFragment.this.getChildFragmentManager(), "ListAdapter_TicketRecord");
            }
        };
        // Text the adapter shows when the list has no rows.
        decreaseListAdapter.setText(getString(R.string.fragment_passcard_record_no_data));
        RecyclerView decreaseListView = (RecyclerView) view.findViewById(R.id.passcard_decrease_list);
        decreaseListView.setAdapter(decreaseListAdapter);
        return view;
    }
}
