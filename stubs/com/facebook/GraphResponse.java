package com.facebook;

/**
 * Stand-in for Facebook's GraphResponse (com.facebook.android:facebook-core): the answer of a Graph API request.
 */
public class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "GraphResponse{error=" + (error == null ? null : error.getErrorMessage()) + "}";
    }
}
