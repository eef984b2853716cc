/*
 * Base for handlers that apply one sk_* skin attribute to an inflated view. Factory.create picks
 * the handler class from the attribute name, and apply then runs parse before doApply, so the
 * subclass's doApply sees entryType and entryName already filled from the raw value. The view is
 * held only through a weak reference, and the AttributeSet is kept so StyleAttr can pass it on to
 * the handlers it creates.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

abstract class BaseSkinAttr {
    public String attrName;
    public String attrValue;
    public String entryType;
    public String entryName;
    protected AttributeSet attrs;
    protected WeakReference<View> viewRef;

    public static class Factory{
        /**
         * Matches names case-insensitively and returns null for any name outside the six sk_*
         * constants, so callers check the result before use.
         */
        public static BaseSkinAttr create(String attrName){
            BaseSkinAttr attr=null;
            if(SkinHelper.SK_BACKGROUND_ATTR_NAME.equalsIgnoreCase(attrName))
                attr=new BackgroundAttr();
            else if(SkinHelper.SK_TEXTCOLOR_ATTR_NAME.equalsIgnoreCase(attrName))
                attr=new TextColorAttr();
            else if(SkinHelper.SK_TEXT_ATTR_NAME.equalsIgnoreCase(attrName))
                attr=new TextAttr();
            else if(SkinHelper.SK_STYLE_ATTR_NAME.equalsIgnoreCase(attrName))
                attr = new StyleAttr();
            else if(SkinHelper.SK_SHADOWCOLOR_ATTR_NAME.equalsIgnoreCase(attrName))
                attr = new ShadowColorAttr();
            else if(SkinHelper.SK_SRC_ATTR_NAME.equalsIgnoreCase(attrName))
                attr = new SrcAttr();
            return attr;
        }
    }

    public final void apply(View view,AttributeSet attrs,String attrName,String attrValue){
        this.attrs=attrs;
        // viewRef must be set before parse runs, since parse reads the view's context through it.
        this.viewRef=new WeakReference<>(view);

        parse(attrName,attrValue);
        doApply(view);
    }

    boolean isColorType(){
        return "color".equalsIgnoreCase(entryType);
    }

    boolean isColorValueType(){
        return "colorValue".equalsIgnoreCase(entryType);
    }

    boolean isDrawableType(){
        return "drawable".equalsIgnoreCase(entryType);
    }

    protected abstract void doApply(View view);

    protected void parse(String attrName,String attrValue){
        this.attrName=attrName;
        this.attrValue=attrValue;

        // Only the "@color/", "@drawable/" and "#" forms set entryType; for any other value it
        // keeps its previous value, e.g. null on a fresh instance, so every is*Type check is
        // false. Example: "@color/bg_main" gives entryName "bg_main" and type "color".
        if(attrValue.startsWith("@color/")){//resource color id
            this.entryName=attrValue.replace("@color/","");
            this.entryType="color";
            this.entryName=SkinMode.getModeResName(this.viewRef.get().getContext(),this.entryName);
        }else if(attrValue.startsWith("@drawable/")){//resource drawable id
            this.entryName=attrValue.replace("@drawable/","");
            this.entryType="drawable";
            this.entryName=SkinMode.getModeResName(this.viewRef.get().getContext(),this.entryName);
        }else if(attrValue.startsWith("#")){//color value
            this.entryType="colorValue";
            this.entryName=attrValue;
        }
    }
}
