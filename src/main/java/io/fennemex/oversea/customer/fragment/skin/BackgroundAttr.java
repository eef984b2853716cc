/*
 * Sets a skinned view's background by the type of the skin entry. Colour and colour-value entries
 * become a plain colour background through getColor, and drawable entries are fetched by entryName
 * from the skin resources.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Skins a view's background with a skin colour or drawable.
 */
public class BackgroundAttr extends BaseSkinAttr {

    public BackgroundAttr(IResourceFileUtil resourceFileUtil) {
        super(resourceFileUtil);
    }

    @Override
    protected void doApply(View view) {
        if (isColorType() || isColorValueType()) {
            view.setBackgroundColor(getColor());
        } else if (isDrawableType()) {
            Drawable drawable = resourceFileUtil.getDrawable(entryName);
            // A drawable not found on disk or in the app leaves the view's current background
            // unchanged.
            if (drawable != null) {
                view.setBackground(drawable);
            }
        }
    }
}
