package io.fennemex.oversea.customer.fragment.skin;

import android.view.View;
import android.widget.TextView;

/**
 * Skins the colour of a TextView's text shadow, keeping its radius and offset.
 */
public class ShadowColorAttr extends BaseSkinAttr {

    public ShadowColorAttr(IResourceFileUtil resourceFileUtil) {
        super(resourceFileUtil);
    }

    @Override
    protected void doApply(View view) {
        if (view instanceof TextView && (isColorType() || isColorValueType())) {
            TextView textView = (TextView) view;
            textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(), textView.getShadowDy(), getColor());
        }
    }
}
