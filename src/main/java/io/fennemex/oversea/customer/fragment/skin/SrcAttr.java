/*
 * Sets an ImageView's image from the skin entry: a drawable entry is looked up by entryName, and a
 * colour or colour value entry becomes a ColorDrawable of getColor().
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Skins an ImageView's image with a skin drawable or colour.
 */
public class SrcAttr extends BaseSkinAttr {

    public SrcAttr(IResourceFileUtil resourceFileUtil) {
        super(resourceFileUtil);
    }

    @Override
    protected void doApply(View view) {
        // Views that are not ImageViews are left as they are.
        if (!(view instanceof ImageView)) {
            return;
        }
        if (isDrawableType()) {
            Drawable drawable = resourceFileUtil.getDrawable(entryName);
            // A missing drawable keeps the current image rather than clearing it.
            if (drawable != null) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        } else if (isColorType() || isColorValueType()) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(getColor()));
        }
    }
}
