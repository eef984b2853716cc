package io.fennemex.oversea.customer.util.keyboardhelper;

/**
 * Heights in px of the panels KeyboardChangeHelper opens in place of the keyboard.
 */
public interface GetLayoutHeightCallback {
    int getEmojiHeight();

    int getMoreFuncHeight();
}
