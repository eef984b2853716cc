/*
 * Keeps a list of skin attribute names and, for a freshly inflated view, looks each one up in the
 * layout's attributes and hands non-empty values to the handler BaseSkinAttr.Factory creates.
 * Names arrive through registerAttrName, which the factory registry calls.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SkinHelper {

    /**
     * Attributes are read from the app's res-auto namespace, so layouts must declare them with
     * that namespace, not android.
     */
    static final String DEFAULT_SCHEMA_NAME = "http://schemas.android.com/apk/res-auto";
    static final String ENABLED_ATTR_NAME = "dcn_skin_enabled";

    /**
     * Insertion order is the order handlers are applied; duplicates are ignored.
     */
    private static List<String> registeredAttrName = new ArrayList<>();

    static void registerAttrName(String attrName) {
        if (!registeredAttrName.contains(attrName)) {
            registeredAttrName.add(attrName);
        }
    }

    private static void applyAttr(View view, AttributeSet attrs, String attrName) {
        String attrValue = attrs.getAttributeValue(DEFAULT_SCHEMA_NAME, attrName);
        // A missing or empty value skips the attribute without creating a handler.
        if (TextUtils.isEmpty(attrValue)) {
            return;
        }
        //应用皮肤变更
        BaseSkinAttr skinAttr = BaseSkinAttr.Factory.create(attrName);
        if (skinAttr != null) {
            skinAttr.apply(view, attrs, attrName, attrValue);
        }
    }

    public static void applySkin(View view, AttributeSet attrs) {
        if (view == null)
            return;

        if (attrs == null) {
            return;
        }

        //获得皮肤名字和资源名
        for (String attrName : registeredAttrName) {
            // Only names already registered are checked; attributes with unregistered names are
            // ignored.
            applyAttr(view, attrs, attrName);
        }
    }
}
