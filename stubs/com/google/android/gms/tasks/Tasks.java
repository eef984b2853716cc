package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Tasks (com.google.android.gms:play-services-tasks): makes completed tasks.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
