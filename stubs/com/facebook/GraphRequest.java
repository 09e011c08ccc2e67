package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook Graph API (outside service). No Graph server is reachable: a request
 * answers with an error unless a test has set the body for its path with setAnswer, and one
 * without an access token always fails. The answer arrives on the main thread.
 */
public class GraphRequest {
    private static final Map<String, String> answers = new HashMap<String, String>();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Test call: the raw body the Graph answers for this path (null removes it). */
    public static void setAnswer(String graphPath, String rawResponse) {
        answers.put(graphPath, rawResponse);
    }

    /** timeoutMillis bounds the request; the stand-in answers at once. */
    public void executeAsync(int timeoutMillis) {
        final GraphResponse response;
        String raw = answers.get(graphPath);
        if (accessToken == null) {
            response = new GraphResponse(null, new FacebookRequestError(104, "OAuthException", "An access token is required to request this resource."));
        } else if (raw == null) {
            response = new GraphResponse(null, new FacebookRequestError(-1, "IOException", "Graph API unreachable"));
        } else {
            response = new GraphResponse(raw, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
