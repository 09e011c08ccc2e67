package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for the Facebook game request dialog (outside service). It cannot be shown here unless
 * a test sets the request the user sends with setAnswer; show then reports that request.
 */
public class GameRequestDialog {
    private static Result answer;
    private FacebookCallback<Result> callback;

    public static class Result {
        private final String requestId;
        private final List<String> to;

        public Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return to;
        }
    }

    /** Test call: the request id and recipients the user's request goes out with (null: none). */
    public static void setAnswer(Result result) {
        answer = result;
    }

    public GameRequestDialog(Activity activity) {
    }

    public static boolean canShow() {
        return answer != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        if (callback != null) {
            callback.onSuccess(answer);
        }
    }
}
