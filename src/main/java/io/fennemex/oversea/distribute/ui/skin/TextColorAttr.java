package io.fennemex.oversea.distribute.ui.skin;

import android.graphics.Color;

import android.view.View;
import android.widget.TextView;

/**
 * sk_textColor: the text colour of a TextView, from the skin or a colour value.
 */
class TextColorAttr extends BaseSkinAttr {

    @Override
    protected void doApply(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        if (isColorType()) {
            ((TextView) view).setTextColor(SkinMode.getModeColor(view.getContext(), entryName));
        } else if (isColorValueType()) {
            ((TextView) view).setTextColor(Color.parseColor(entryName));
        }
    }
}
