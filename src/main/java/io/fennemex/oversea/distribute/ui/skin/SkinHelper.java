/*
 * Reads the sk_* attributes from a view's XML attributes and applies each one through the handler
 * that BaseSkinAttr.Factory builds for it. applySkin is the entry point for both inflation paths
 * and tries the six attributes in a fixed order.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class SkinHelper {

    static final String ENABLED_ATTR_NAME="dcn_skin_enabled";
    /**
     * Namespace of app-defined attributes; every sk_* value and the enable flag are read under it.
     */
    static final String DEFAULT_SCHEMA_NAME="http://schemas.android.com/apk/res-auto";
    static final String SK_STYLE_ATTR_NAME="sk_style";
    static final String SK_BACKGROUND_ATTR_NAME="sk_background";
    static final String SK_TEXTCOLOR_ATTR_NAME="sk_textColor";
    static final String SK_TEXT_ATTR_NAME="sk_text";
    static final String SK_SHADOWCOLOR_ATTR_NAME = "sk_shadowColor";
    static final String SK_SRC_ATTR_NAME = "sk_src";

    /**
     * 设置单个皮肤属性
     * @param view target view
     * @param attrs attributes
     * @param skinAttrName sk_background/sk_textColor/sk_text etc
     */
    private static void applyAttr(View view,AttributeSet attrs,String skinAttrName){
        //component skin attribute value , format like: @drawable/search_top_bg
        String attrValue=attrs.getAttributeValue(SkinHelper.DEFAULT_SCHEMA_NAME,skinAttrName);
        // An attribute missing from the XML reads as null and is skipped, as is an empty value.
        if(TextUtils.isEmpty(attrValue))
            return;

        BaseSkinAttr skinAttr= BaseSkinAttr.Factory.create(skinAttrName);
        if(null!=skinAttr)
            skinAttr.apply(view,attrs,skinAttrName,attrValue);
    }

    public static void applySkin(View view,AttributeSet attrs){
        if(null==view) return;
        if(null==attrs) return;

        // sk_style runs first, so any sk_* attribute set directly on the same view is applied
        // after the style's value and replaces it.
        applyAttr(view,attrs,SK_STYLE_ATTR_NAME);
        applyAttr(view,attrs,SK_BACKGROUND_ATTR_NAME);
        applyAttr(view,attrs,SK_TEXTCOLOR_ATTR_NAME);
        applyAttr(view,attrs,SK_TEXT_ATTR_NAME);
        applyAttr(view,attrs,SK_SHADOWCOLOR_ATTR_NAME);
        applyAttr(view,attrs,SK_SRC_ATTR_NAME);
    }
}
