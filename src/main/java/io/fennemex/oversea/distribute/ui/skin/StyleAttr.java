/*
 * Expands an sk_style reference into the individual skin attributes the style defines. parse reads
 * the style's sk_background, sk_text, sk_textColor and sk_shadowColor values and builds one
 * handler per non-empty value. doApply then applies each handler with the same view and
 * AttributeSet.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import io.fennemex.oversea.distribute.util.Resource;

import java.util.LinkedHashMap;
import java.util.Map;

class StyleAttr extends BaseSkinAttr {
    /**
     * Maps each handler to the attribute name and raw value it will be applied with; stays null if
     * the value did not start with @ or the view was gone.
     */
    private Map<BaseSkinAttr,Pair<String,String>> skinAttrs;

    @Override
    protected void doApply(View view) {
        if(null==view) return;
        if(null!=skinAttrs && !skinAttrs.isEmpty()){
            for(Map.Entry<BaseSkinAttr,Pair<String,String>> pair:skinAttrs.entrySet())
                pair.getKey().apply(view,super.attrs,pair.getValue().first,pair.getValue().second);
        }
    }

    @Override
    protected void parse(String attrName,String attrValue) {
        super.parse(attrName,attrValue);
        // The style value is expected as "@" followed by a decimal resource id, e.g. "@123" gives
        // style id 123 for obtainStyledAttributes.
        if(attrValue.startsWith("@")){
            View view=super.viewRef.get();
            if(null==view) return;
            // SparseArray keeps its keys in ascending order, which obtainStyledAttributes expects
            // of the attribute id array, and typedArray index i then matches skinAttrArray[i].
            SparseArray<String> sparseArray=new SparseArray<>();
            sparseArray.put(Resource.attr.sk_background,SkinHelper.SK_BACKGROUND_ATTR_NAME);
            sparseArray.put(Resource.attr.sk_text,SkinHelper.SK_TEXT_ATTR_NAME);
            sparseArray.put(Resource.attr.sk_textColor,SkinHelper.SK_TEXTCOLOR_ATTR_NAME);
            sparseArray.put(Resource.attr.sk_shadowColor,SkinHelper.SK_SHADOWCOLOR_ATTR_NAME);

            int[] ints=new int[sparseArray.size()];
            String[] skinAttrArray=new String[sparseArray.size()];
            String attrNameValue;
            for (int i=0;i<sparseArray.size();i++){
                ints[i]=sparseArray.keyAt(i);
                skinAttrArray[i]=sparseArray.valueAt(i);
            }

            Context context=view.getContext();

            // Values are resolved from the referenced style and the theme.
            TypedArray typedArray=context.obtainStyledAttributes(Integer.parseInt(attrValue.substring(1)),ints);
            // LinkedHashMap keeps the handlers in that attribute-id order when doApply runs.
            this.skinAttrs=new LinkedHashMap<>();
            for(int i=0;i<skinAttrArray.length;i++){
                attrNameValue=typedArray.getString(i);
                if(!TextUtils.isEmpty(attrNameValue)){
                    BaseSkinAttr skinAttr=BaseSkinAttr.Factory.create(skinAttrArray[i]);
                    if(null!=skinAttr){
                        skinAttrs.put(skinAttr,new Pair<>(skinAttrArray[i],attrNameValue));
                    }
                }
            }
            typedArray.recycle();
        }
    }
}
