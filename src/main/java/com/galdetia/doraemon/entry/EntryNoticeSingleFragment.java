/*
 * Shows the store notice title and HTML content from preferences with no agreement control, as the
 * notice page of the entry info pager.
 */
package com.galdetia.doraemon.entry;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.fragment.BaseFragment;

public class EntryNoticeSingleFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry_notice_single, container, false);

        String noticeTitle = PrefsUtil.getValue(getContext(), "storeNotice_Title", "string");
        String noticeContent = PrefsUtil.getValue(getContext(), "storeNotice_Content", "string");

        //Add Title
        TextView txtTitle = (TextView) v.findViewById(R.id.txtNoticeTitle);
        // An empty title hides the title view. The stored title must be non-null for this check.
        if (noticeTitle.equals("")) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(noticeTitle);
        }
        //Add Content
        TextView txtContent = (TextView) v.findViewById(R.id.txtNoticeContent);
        // Content is parsed as HTML, in compact mode from Android N on, and is skipped when null.
        if (noticeContent != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtContent.setText(Html.fromHtml(noticeContent, Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtContent.setText(Html.fromHtml(noticeContent));
            }
        }


        return v;
    }
}
