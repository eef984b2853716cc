/*
 * Re-scans the whole input after every edit and hands it to CsEmojiHelper.setEmojiSpans, which
 * gives each known emoji token its picture.
 */
package io.fennemex.oversea.customer.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Turns emoji tokens typed or set into an input into their pictures.
 */
public class CsEmojiTextWatcher implements TextWatcher {

    private final EditText editText;

    public CsEmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Tokens that already carry a span are skipped, so each full re-scan decodes only the new
        // ones.
        CsEmojiHelper.setEmojiSpans(editText.getContext(), s, 0, s.length());
    }
}
