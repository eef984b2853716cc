/*
 * Sets a TextView's text colour to getColor() when the skin entry is a colour or colour value; any
 * other view or entry type is left unchanged.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.view.View;
import android.widget.TextView;

/**
 * Skins a TextView's text colour.
 */
public class TextColorAttr extends BaseSkinAttr {

    public TextColorAttr(IResourceFileUtil resourceFileUtil) {
        super(resourceFileUtil);
    }

    @Override
    protected void doApply(View view) {
        if (view instanceof TextView && (isColorType() || isColorValueType())) {
            ((TextView) view).setTextColor(getColor());
        }
    }
}
