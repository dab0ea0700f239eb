/*
 * Turns failed API calls and 4xx error responses into feedback for the user: a toast, a hint
 * dialog built from the server's error JSON, or a no-network banner on the host activity.
 * onFailure covers calls that never got a response. handleResponse covers responses that arrived
 * with an error code. Both paths fill and show one shared HintDialogFragment. Each dialog button
 * dismisses the dialog and then, except on the parse-error path, passes the button's action and
 * target view to onDialogAction, which this abstract class does not define itself.
 */
package com.galdetia.doraemon.api.error;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.HintDialogFragment;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Response;

public abstract class ApiErrorHandler implements ApiCallback {
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Created once per handler and reused by every path below, each of which sets title, content
     * and buttons before calling show.
     */
    private HintDialogFragment dialog = new HintDialogFragment();

    public ApiErrorHandler(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * A SocketTimeoutException gets the timeout strings and any other Throwable gets the generic
     * exception strings; the method argument is not read here.
     */
    public void onFailure(String method, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            dialog.setTitle(context.getResources().getString(R.string.custom_dialog_timeout_title));
            dialog.setContent(context.getResources().getString(R.string.custom_dialog_timeout_context));
        } else {
            dialog.setTitle(context.getResources().getString(R.string.custom_dialog_exception_title));
            dialog.setContent(context.getResources().getString(R.string.custom_dialog_exception_context));
        }
        DialogButton actionButton = new DialogButton(context.getResources().getString(R.string.default_text_confirm), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Null action and target tell the callback that this button carries no
                // server-defined action.
                onDialogAction(null, null);
            }
        });
        dialog.setButton("CONFIRM", actionButton);
        dialog.show(fragmentManager, "APIExceptionUtils");
    }

    /**
     * Only codes 400 to 403 parse the error body; any other code reaching here shows the banner
     * instead, which requires context to be a MainActivity or the cast throws ClassCastException.
     */
    public void handleResponse(Response response) {
        switch (response.code()) {
            case 400:
            case 401:
            case 402:
            case 403:
                String jsonStr = null;
                try {
                    if (response.errorBody() != null) {
                        // The body is read once into jsonStr; if it is absent or reading fails,
                        // jsonStr stays null, Gson returns null for it, and the getMessage call
                        // then throws into the generic catch below.
                        jsonStr = response.errorBody().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    ErrorResponse errorResponse = new Gson().fromJson(jsonStr, ErrorResponse.class);
                    // Message type 0 shows only the title as a short toast; every other type
                    // builds a dialog.
                    boolean isSnackbar = errorResponse.getMessage().getType() == 0;
                    if (isSnackbar) {
                        Toast.makeText(context, errorResponse.getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty button list shows nothing at all, neither toast nor dialog.
                        if (!errorResponse.getMessage().getButtons().isEmpty()) {
                            dialog.setTitle(errorResponse.getMessage().getTitle());
                            dialog.setContent(errorResponse.getMessage().getContent());
                            // Three or more buttons switch to orientation 1 and one or two keep 0;
                            // for example, a list of 3 gives 1.
                            dialog.setOrientation(errorResponse.getMessage().getButtons().size() > 2 ? 1 : 0);
                            for (final ErrorResponse.MessageBean.ButtonsBean button : errorResponse.getMessage().getButtons()) {
                                DialogButton dialogButton = new DialogButton(button.getTitle());
                                dialogButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Each listener captures its own final button, so a click
                                        // reports that button's androidAction and
                                        // androidTargetView.
                                        onDialogAction(button.getAndroidAction(), button.getAndroidTargetView());
                                    }
                                });

                                String androidAction = button.getAndroidAction();
                                // Switching on a null androidAction throws NullPointerException,
                                // which ends in the generic dialog below.
                                switch (androidAction) {
                                    case "API":
                                        // An API button is stored as OTHER and then falls through
                                        // to the slot logic as well; on a dialog with no buttons,
                                        // [API, DISMISS] puts API in OTHER and CONFIRM and DISMISS
                                        // in CANCEL.
                                        dialog.setButton("OTHER", dialogButton);
                                        // falls through
                                    case "CALL":
                                    case "GOTO":
                                    case "BACKTOHOME":
                                    case "DISMISS":
                                        // Slots fill in order CONFIRM, CANCEL, then OTHER, so a
                                        // later button in the same slot replaces an earlier one.
                                        if (!dialog.hasButton("CONFIRM")) {
                                            dialog.setButton("CONFIRM", dialogButton);
                                        } else if (!dialog.hasButton("CANCEL")) {
                                            dialog.setButton("CANCEL", dialogButton);
                                        } else {
                                            dialog.setButton("OTHER", dialogButton);
                                        }
                                        break;
                                    // Buttons with any other action are left out of the dialog.
                                    default:
                                }
                            }
                            dialog.show(fragmentManager, "APIExceptionUtils");
                        }
                    }
                } catch (Exception e) {
                    // Any exception in parsing or building, such as a null message or a colour
                    // string Color.parseColor rejects, ends here; this confirm button only
                    // dismisses and does not call onDialogAction.
                    dialog.setTitle(context.getResources().getString(R.string.custom_dialog_exception_title));
                    dialog.setContent(context.getResources().getString(R.string.custom_dialog_exception_context));
                    DialogButton actionButton = new DialogButton(context.getResources().getString(R.string.default_text_confirm), 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setButton("CONFIRM", actionButton);
                    dialog.show(fragmentManager, "APIExceptionUtils");
                }
                break;

            // Every code not listed above, success codes included, shows the no-response banner
            // text.
            default:
                ((MainActivity) context).showNoNetworkBanner(true, context.getResources().getString(R.string.no_response_layout_msg));
                break;
        }
    }
}
