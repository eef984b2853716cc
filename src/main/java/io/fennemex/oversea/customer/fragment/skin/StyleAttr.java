/*
 * Handles a style reference attribute by reading the skin-relevant attributes out of the
 * referenced style and building one nested handler per non-empty value. parse collects the
 * handlers into skinAttrs, and doApply then applies each of them to the same view in order.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class StyleAttr extends BaseSkinAttr {

    public StyleAttr(IResourceFileUtil resourceFileUtil) {
        super(resourceFileUtil);
    }

    /**
     * Stays as it was when parse sees a value not starting with "@", so doApply then reuses
     * earlier handlers or does nothing.
     */
    private Map<BaseSkinAttr, Pair<String, String>> skinAttrs;

    @Override
    protected void doApply(View view) {
        if (view != null && skinAttrs != null && !skinAttrs.isEmpty()) {
            for (Map.Entry<BaseSkinAttr, Pair<String, String>> entry : skinAttrs.entrySet()) {
                BaseSkinAttr baseSkinAttr = entry.getKey();
                Pair<String, String> pair = entry.getValue();
                // Nested handlers receive this handler's AttributeSet but the style's values.
                baseSkinAttr.apply(view, attrs, pair.first, pair.second);
            }
        }
    }

    @Override
    protected void parse(String attrName, String attrValue) {
        super.parse(attrName, attrValue);
        // 只考虑引用类型，不考虑自定义类型
        if (attrValue.startsWith("@")) {
            // Available because apply sets viewRef before calling parse; without a view nothing is
            // collected.
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            // SparseArray keeps keys in ascending order, which gives the sorted attribute id array
            // obtainStyledAttributes needs.
            SparseArray<String> attrMap = new SparseArray<String>();
            attrMap.put(resourceFileUtil.getBackGroundAttr(), resourceFileUtil.getBackGroundAttrName());
            attrMap.put(resourceFileUtil.getTextAttr(), resourceFileUtil.getTextAttrName());
            attrMap.put(resourceFileUtil.getTextColorAttr(), resourceFileUtil.getTextColorAttrName());
            attrMap.put(resourceFileUtil.getShadowColorAttr(), resourceFileUtil.getShadowColorAttrName());
            attrMap.put(resourceFileUtil.getSrcAttr(), resourceFileUtil.getSrcAttrName());

            int[] attrIds = new int[attrMap.size()];
            String[] attrNames = new String[attrMap.size()];
            for (int i = 0; i < attrMap.size(); i++) {
                attrIds[i] = attrMap.keyAt(i);
                attrNames[i] = attrMap.valueAt(i);
            }

            Context context = view.getContext();
            // Compiled layouts report references as "@" plus the decimal id, so "@2131755008"
            // gives style id 2131755008; a non-numeric value throws NumberFormatException, which
            // is not caught here.
            int styleResId = Integer.parseInt(attrValue.substring(1));
            TypedArray a = context.obtainStyledAttributes(styleResId, attrIds);
            skinAttrs = new LinkedHashMap<>();
            for (int i = 0; i < attrNames.length; i++) {
                String attrName2 = attrNames[i];
                // Index i matches attrIds[i], so the value lines up with attrNames[i].
                String attrValue2 = a.getString(i);
                if (TextUtils.isEmpty(attrValue2)) {
                    continue;
                }
                // Names no registered factory knows yield null and are dropped.
                BaseSkinAttr skinAttr = BaseSkinAttr.Factory.create(attrName2);
                if (skinAttr != null) {
                    skinAttrs.put(skinAttr, new Pair<String, String>(attrName2, attrValue2));
                }
            }
            // Recycled only after every value has been read.
            a.recycle();
        }
    }
}
