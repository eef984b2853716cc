package io.fennemex.oversea.distribute;

/**
 * Result of the exit flow.
 */
public interface ExitCallback {
    void onExitSuccess();

    void onExitCancel();

    void onExitFailure(int code, String msg);
}
