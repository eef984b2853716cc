package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' OnFailureListener (com.google.android.gms:play-services-tasks).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
