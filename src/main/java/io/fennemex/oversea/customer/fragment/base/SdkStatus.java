package io.fennemex.oversea.customer.fragment.base;

/**
 * Tells a fragment container whether the SDK that owns the fragment has finished its init.
 */
public interface SdkStatus {
    boolean isSdkInited();
}
