package com.galdetia.doraemon.calendar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.view.CustomDialog;

/**
 * Carries out the action of a tapped error-dialog button; constructing it does the work. The
 * action and target are the button view's R.id.tag_first and R.id.tag_second tags, set from the
 * server's androidAction and androidTargetView. The dialog is closed first, then:
 * DISMISS does nothing more, BACKTOHOME returns to the home tab, CALL calls the store at
 * AppConfig.storePhone through the call-permission flow, GOTO opens the target as a link. Other
 * actions and buttons without an action only close the dialog.
 */
public class TagBinder {

    /**
     * The context must be a MainActivity for BACKTOHOME and a FragmentActivity for CALL, or the
     * cast throws ClassCastException.
     */
    public TagBinder(Context context, CustomDialog dialog, Object tagFirst, Object tagSecond) {
        // Dismissing before the switch closes the dialog on every path, including a failed GOTO.
        dialog.dismiss();
        // String.valueOf turns a null tag into "null", which falls to default. Switching on a null
        // String directly would throw NullPointerException.
        switch (String.valueOf(tagFirst)) {
            case "BACKTOHOME":
                ((MainActivity) context).clearFragmentStack();
                break;
            case "CALL":
                PermissionManager.getInstance().requestCallPermission(
                        ((FragmentActivity) context).getSupportFragmentManager(), AppConfig.storePhone);
                break;
            case "GOTO":
                // A GOTO button without a target only closes the dialog.
                if (tagSecond != null) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tagSecond.toString())));
                    } catch (ActivityNotFoundException e) {
                        Logger.warn("TagBinder", "nothing opens " + tagSecond);
                    }
                }
                break;
            case "DISMISS":
            default:
                break;
        }
    }
}
