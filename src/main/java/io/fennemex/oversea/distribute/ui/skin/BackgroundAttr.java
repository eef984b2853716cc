package io.fennemex.oversea.distribute.ui.skin;

import android.graphics.Color;

import android.view.View;

/**
 * sk_background: a skin colour, a colour value or a skin drawable as the view's background.
 */
class BackgroundAttr extends BaseSkinAttr {

    @Override
    protected void doApply(View view) {
        if (isColorType()) {
            view.setBackgroundColor(SkinMode.getModeColor(view.getContext(), entryName));
        } else if (isColorValueType()) {
            view.setBackgroundColor(Color.parseColor(entryName));
        } else if (isDrawableType()) {
            view.setBackground(SkinMode.getModeDrawable(view.getContext(), entryName));
        }
    }
}
