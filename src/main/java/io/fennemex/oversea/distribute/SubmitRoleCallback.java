package io.fennemex.oversea.distribute;

/**
 * Result of a role report.
 */
public interface SubmitRoleCallback {
    void onSubmitSuccess();

    void onSubmitFailure(int code, String msg);
}
