package io.fennemex.oversea.customer.util.keyboardhelper;

/**
 * Lets the input bar switch its icons as KeyboardChangeHelper changes what is open.
 */
public interface IconChangeCallback {
    /** The emoji button offers the emoji panel. */
    void showEmojiIcon();

    /** The emoji button offers the keyboard (the emoji panel is open). */
    void showKeyboardIcon();

    /** The more button offers send when there is text, the more panel otherwise. */
    void showSendOrExpandIcon();
}
