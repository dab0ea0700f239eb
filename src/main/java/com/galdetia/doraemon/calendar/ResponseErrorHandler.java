package com.galdetia.doraemon.calendar;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.view.CustomDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Tells the member that a request went wrong; constructing it does the telling.
 * <p>
 * With a response (400, 401 or 403 and its error body) the body is read as an ErrorResponse: a
 * message of type 0 is a toast of its title, any other message a CustomDialog with its title,
 * content and one button per message button, each button view tagged with the button's
 * androidAction (R.id.tag_first) and androidTargetView (R.id.tag_second) for the callback. An
 * unreadable body gives the general error dialog.
 * <p>
 * Without a response the kind picks the message: 0 (a screen loading data, which falls back to
 * its cache) shows MainActivity's no-network banner, 1 the general error dialog and 2 the
 * timeout dialog. Dialogs need the context to be an activity.
 */
public class ResponseErrorHandler {

    /**
     * Kind 1 has no constant. It and any other unknown kind reach the general error dialog.
     */
    private static final int KIND_LOAD = 0;
    private static final int KIND_TIMEOUT = 2;

    public ResponseErrorHandler(Context context, DialogCallback callback, boolean hasResponse, boolean isSuccessful,
                                ResponseBody errorBody, int kind) {
        // Checked before hasResponse, so a successful response shows nothing even with a body.
        if (isSuccessful) {
            // A successful response has nothing to report.
            return;
        }
        // A response wins over kind. Kind 0 shows the banner only in MainActivity. From any other
        // context it falls through to the general dialog.
        if (hasResponse) {
            showErrorBody(context, callback, errorBody);
        } else if (kind == KIND_LOAD && context instanceof MainActivity) {
            ((MainActivity) context).showNoNetworkBanner(true, context.getString(R.string.no_response_layout_msg));
        } else if (kind == KIND_TIMEOUT) {
            showMessage(context, callback, context.getString(R.string.custom_dialog_timeout_title),
                    context.getString(R.string.custom_dialog_timeout_context));
        } else {
            showMessage(context, callback, context.getString(R.string.custom_dialog_exception_title),
                    context.getString(R.string.custom_dialog_exception_context));
        }
    }

    private void showErrorBody(Context context, DialogCallback callback, ResponseBody errorBody) {
        ErrorResponse.MessageBean message;
        try {
            // string() reads the body through once. A null errorBody throws here, and that leads
            // to the general dialog.
            message = new Gson().fromJson(errorBody.string(), ErrorResponse.class).getMessage();
        } catch (Exception e) {
            // No body, an unreadable body or one without a message.
            Logger.error("ResponseErrorHandler", "error body not readable: " + e);
            message = null;
        }
        // Type 0 is a toast even when the message has buttons. The callback is never called for
        // it.
        if (message != null && message.getType() == 0) {
            Toast.makeText(context, message.getTitle(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (message == null || message.getButtons() == null) {
            showMessage(context, callback, context.getString(R.string.custom_dialog_exception_title),
                    context.getString(R.string.custom_dialog_exception_context));
            return;
        }
        List<ErrorResponse.MessageBean.ButtonsBean> buttons = message.getButtons();
        // Nothing is shown, so the callback never hears anything either.
        if (buttons.isEmpty()) {
            // As with ApiErrorHandler, a dialog message without buttons is not shown: the dialog
            // could not be closed.
            return;
        }
        List<String> buttonTexts = new ArrayList<>();
        for (ErrorResponse.MessageBean.ButtonsBean button : buttons) {
            buttonTexts.add(button.getTitle());
        }
        CustomDialog dialog = new CustomDialog();
        // A context that is not an activity throws ClassCastException here.
        dialog.showWithCallback((Activity) context, callback, message.getTitle(), message.getContent(), buttonTexts);
        // getButton(i) is taken to follow the order of buttonTexts, so each tag lands on the
        // button with the matching title.
        for (int i = 0; i < buttons.size(); i++) {
            TextView buttonView = dialog.getButton(i);
            buttonView.setTag(R.id.tag_first, buttons.get(i).getAndroidAction());
            buttonView.setTag(R.id.tag_second, buttons.get(i).getAndroidTargetView());
        }
    }

    /**
     * A dialog with one confirm button that carries no action.
     */
    private void showMessage(Context context, DialogCallback callback, String title, String content) {
        List<String> buttonTexts = new ArrayList<>();
        buttonTexts.add(context.getString(R.string.default_text_confirm));
        // This button has no tags, so the callback reads null for its action and target.
        new CustomDialog().showWithCallback((Activity) context, callback, title, content, buttonTexts);
    }
}
