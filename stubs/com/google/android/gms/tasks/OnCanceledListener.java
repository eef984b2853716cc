package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' OnCanceledListener (com.google.android.gms:play-services-tasks).
 */
public interface OnCanceledListener {
    void onCanceled();
}
