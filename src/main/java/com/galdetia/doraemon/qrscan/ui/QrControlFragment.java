/*
 * Hosts one child screen under a title bar with a close button and picks that child from the
 * arguments bundle. The card pager is used when the QRControlFragment flag is true. Otherwise a
 * QrPasscardFragment list is used when HOME_PAGE_PASSCARD is set, and a QrScannerFragment in all
 * other cases. The pager and the list are cached in fields and reused on later calls, while the
 * scanner is built anew each time. Whichever child is picked receives the whole bundle as its
 * arguments. setPasscards must be called before onCreateView, because the card list is handed over
 * when the child is built.
 */
package com.galdetia.doraemon.qrscan.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;

import java.util.ArrayList;

public class QrControlFragment extends Fragment {

    private TextView titleView;
    private ArrayList<PassCardAdapter.PassCardItem> passcards;
    private QrPasscardFragment listFragment;
    private QrBitmapFragment passcardFragment;
    private Boolean homePasscard;
    private Boolean fromHome;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qr_control, container, false);
        // Assigned before createContentFragment runs, because that method writes the title into
        // it.
        titleView = rootView.findViewById(R.id.title);
        ImageView cancelImage = rootView.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Color.parseColor throws IllegalArgumentException if themeColor is not a valid colour
        // string.
        ViewUtils.setTint(cancelImage, Color.parseColor(AppConfig.themeColor));

        Bundle bundle = getArguments();
        if (bundle != null) {
            Fragment contentFragment = createContentFragment(bundle);
            showFragment(contentFragment);
        } else {
            // 引数が無い場合は閉じる
            cancelImage.performClick();
        }
        return rootView;
    }

    /**
     * 引数のfragmentをコントローラ下のFrameLayout（layoutFrame）に表示する。
     *
     * @param fragment コントローラ下のFrameLayout（layoutFrame）に表示するフラグメント
     */
    private void showFragment(Fragment fragment) {
        // The transaction goes through the fragment manager returned by getChildFragmentManager(); the new fragment
        // replaces whatever is in layout_frame.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace removes any earlier child in layout_frame. commit only schedules the
        // transaction, so the child appears after this method returns.
        fragmentTransaction.replace(R.id.layout_frame, fragment);
        fragmentTransaction.commit();
    }

    // 引数の種別で表示するフラグメントを切り替える
    private Fragment createContentFragment(Bundle bundle) {
        // getBoolean returns false for a missing key, so a bundle without this key takes the
        // non-camera branch, and the same holds for the two flags below.
        boolean isCamera = bundle.getBoolean("QRControlFragment");
        homePasscard = bundle.getBoolean("HOME_PAGE_PASSCARD"); // ホーム画面のパスカードからの呼び出しか？
        fromHome = bundle.getBoolean("IS_FROM_HOME");           // ホームからの呼び出しなのか？

        Fragment fragment;
        if (isCamera) {
            titleView.setText(getString(R.string.fragment_camera_title_entry_exit));
            // Built only once per controller, so a reused pager keeps the card list it was created
            // with. The list fragment, by contrast, gets the current list through setCards.
            if (passcardFragment == null) {
                passcardFragment = new QrBitmapFragment(passcards);
                passcardFragment.setScrollTarget(0);
            }

            ((MainActivity) getActivity()).restoreStatusBar(false);
            // A missing PASSCARD_LIST_POSITION reads as 0, the first card.
            passcardFragment.setScrollTarget(bundle.getInt("PASSCARD_LIST_POSITION"));
            // When the screen is opened from home the pager skips its delayed scroll to this
            // position.
            passcardFragment.setSkipInitialScroll(fromHome);
            fragment = passcardFragment;
        } else {
            // A DATA_TYPE other than 0 gives the entry/exit title; 0, or a missing key, gives the
            // check-in title.
            titleView.setText(getString(
                    (bundle.getInt("DATA_TYPE") != 0
                            ? R.string.fragment_camera_title_entry_exit
                            : R.string.fragment_camera_title_checkIn)));
            if (homePasscard) {
                ((MainActivity) getActivity()).setTransparentStatusBar();
                if (listFragment == null) {
                    listFragment = new QrPasscardFragment(bundle.getBoolean("DATA_IS_PAST"), passcards);
                } else {
                    listFragment.setCards(passcards);
                }
                listFragment.setCurrentIndex(bundle.getInt("PASSCARD_LIST_POSITION"));
                listFragment.setAutoScroll(fromHome);
                fragment = listFragment;
            } else {
                // The scanner is told whether DATA_TYPE is non-zero and gets the DATA_IS_PAST
                // flag; it also reads the full bundle set below.
                fragment = new QrScannerFragment(bundle.getInt("DATA_TYPE") != 0, bundle.getBoolean("DATA_IS_PAST"));
            }
        }

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Must be called before onCreateView, because createContentFragment passes this list to the
     * child it builds.
     */
    public void setPasscards(ArrayList<PassCardAdapter.PassCardItem> passcards) {
        this.passcards = passcards;
    }
}
