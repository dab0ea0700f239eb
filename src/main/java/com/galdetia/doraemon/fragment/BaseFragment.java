package com.galdetia.doraemon.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's screens, and the plain placeholder page of a tab whose screen is swapped in
 * later; gives subclasses short access to their context, host activity and managers.
 */
public class BaseFragment extends Fragment {

    /**
     * Null while the fragment is not attached, as getContext and getActivity are.
     */
    public Context getAppContext() {
        return getContext();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Resources getResourcesCompat() {
        return getResources();
    }

    /**
     * The parent fragment manager, the one this fragment was added to, not the activity's own.
     */
    public FragmentManager getSupportFragmentManager() {
        return getParentFragmentManager();
    }

    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    public void hideKeyboard() {
        Activity activity = getActivity();
        View focus = activity == null ? null : activity.getCurrentFocus();
        // Nothing to hide without a host or a focused view; the window token comes from that view.
        if (focus == null) return;
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
