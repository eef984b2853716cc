package io.fennemex.oversea.customer.fragment.skin;

import android.graphics.drawable.Drawable;

/**
 * Skin resources by name, and the attribute ids and names an SDK's layouts use for skinning.
 */
public interface IResourceFileUtil {
    int getBackGroundAttr();

    String getBackGroundAttrName();

    int getTextAttr();

    String getTextAttrName();

    int getTextColorAttr();

    String getTextColorAttrName();

    int getShadowColorAttr();

    String getShadowColorAttrName();

    int getSrcAttr();

    String getSrcAttrName();

    String getString(String key);

    int getColor(String key);

    Drawable getDrawable(String key);
}
