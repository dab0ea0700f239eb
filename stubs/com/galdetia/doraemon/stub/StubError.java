package com.galdetia.doraemon.stub;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the studio's backend: a refused request. It becomes an HTTP 400 (or 401/403) reply whose
 * body is an {@link ErrorResponse} with both {@code message} and {@code error} filled, and with at least one
 * button unless it is a toast (type 0).
 */
public class StubError extends RuntimeException {
    final int status;
    final ErrorResponse body;

    private StubError(int status, ErrorResponse body) {
        super(body.getMessage().getTitle());
        this.status = status;
        this.body = body;
    }

    /**
     * A dialog (type 1) with the given buttons, or one DISMISS button "OK" when none is given.
     */
    public static StubError of(int status, String title, String content, ErrorResponse.MessageBean.ButtonsBean... buttons) {
        List<ErrorResponse.MessageBean.ButtonsBean> list = new ArrayList<>(List.of(buttons));
        if (list.isEmpty()) {
            list.add(button("OK", "DISMISS", null));
        }
        return new StubError(status, response(1, title, content, list));
    }

    /**
     * A business error shown as a dialog: HTTP 400.
     */
    public static StubError bad(String title, String content, ErrorResponse.MessageBean.ButtonsBean... buttons) {
        return of(400, title, content, buttons);
    }

    /**
     * A business error shown as a toast (type 0, no buttons): HTTP 400.
     */
    public static StubError toast(String title) {
        return new StubError(400, response(0, title, "", new ArrayList<>()));
    }

    /**
     * A member call without a valid session: HTTP 401.
     */
    public static StubError unauthorized() {
        return of(401, "Please log in", "This needs a logged-in member. Log in and try again.");
    }

    public static ErrorResponse.MessageBean.ButtonsBean button(String title, String action, String targetView) {
        ErrorResponse.MessageBean.ButtonsBean button = new ErrorResponse.MessageBean.ButtonsBean();
        button.setTitle(title);
        button.setAndroidAction(action);
        button.setAndroidTargetView(targetView);
        return button;
    }

    /**
     * An ErrorResponse with the same type, title and content in {@code message} and {@code error}.
     */
    public static ErrorResponse response(int type, String title, String content,
                                         List<ErrorResponse.MessageBean.ButtonsBean> buttons) {
        ErrorResponse.MessageBean message = new ErrorResponse.MessageBean();
        message.setType(type);
        message.setTitle(title);
        message.setContent(content);
        message.setButtons(buttons);
        ErrorResponse.ErrorBean error = new ErrorResponse.ErrorBean();
        error.setType(type);
        error.setTitle(title);
        error.setContent(content);
        ErrorResponse response = new ErrorResponse();
        response.setMessage(message);
        response.setError(error);
        return response;
    }
}
