package io.fennemex.oversea.distribute;

/**
 * Result of {@link FennemexSdk#init}.
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(int code, String msg);
}
