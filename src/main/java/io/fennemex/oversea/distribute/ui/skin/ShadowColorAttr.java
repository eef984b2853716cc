/*
 * Replaces only the shadow colour of a TextView, reading the current radius and offsets back so
 * that setShadowLayer keeps them.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.graphics.Color;

import android.view.View;
import android.widget.TextView;

/**
 * sk_shadowColor: the text shadow colour of a TextView, keeping its radius and offset.
 */
class ShadowColorAttr extends BaseSkinAttr {

    @Override
    protected void doApply(View view) {
        // Other views, and entries that are neither a skin colour nor a colour value, are left
        // unchanged.
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        int color;
        if (isColorType()) {
            color = SkinMode.getModeColor(view.getContext(), entryName);
        } else if (isColorValueType()) {
            color = Color.parseColor(entryName);
        } else {
            return;
        }
        textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(), textView.getShadowDy(), color);
    }
}
