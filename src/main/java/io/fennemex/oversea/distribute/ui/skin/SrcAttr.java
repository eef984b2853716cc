/*
 * Sets an ImageView's image from a skin drawable, a skin colour or a literal colour value; the two
 * colour cases are wrapped in a ColorDrawable.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * sk_src: the image of an ImageView, a skin drawable or a plain colour.
 */
class SrcAttr extends BaseSkinAttr {

    @Override
    protected void doApply(View view) {
        if (!(view instanceof ImageView)) {
            return;
        }
        // The drawable case is tested first; any other view type or entry type leaves the image as
        // it was.
        if (isDrawableType()) {
            ((ImageView) view).setImageDrawable(SkinMode.getModeDrawable(view.getContext(), entryName));
        } else if (isColorType()) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(SkinMode.getModeColor(view.getContext(), entryName)));
        } else if (isColorValueType()) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(Color.parseColor(entryName)));
        }
    }
}
