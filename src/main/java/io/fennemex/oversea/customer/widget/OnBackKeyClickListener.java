package io.fennemex.oversea.customer.widget;

/**
 * Told when the back key reaches an input box before the IME.
 */
public interface OnBackKeyClickListener {
    void onBackKeyClick();
}
