/*
 * Inflater factory that builds only views whose XML sets dcn_skin_enabled to true, and applies
 * their skin attributes right after creation. For any other view it returns null, which lets the
 * LayoutInflater create the view itself.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class SkinInflaterFactory implements LayoutInflater.Factory2 {
    private View createView(String name,Context context,AttributeSet attrs){
        View view=null;
        // Bare tag names are matched case-insensitively: they first try android.view. or
        // android.webkit. for the matching names, then android.widget. if nothing was created,
        // which also covers a View or ViewGroup whose android.view. attempt failed.
        if(-1==name.indexOf('.')){
            if("View".equalsIgnoreCase(name)||"ViewGroup".equalsIgnoreCase(name)){
                view=createView(name,context,attrs,"android.view.");
            }
            else if("WebView".equalsIgnoreCase(name)){
                view=createView(name,context,attrs,"android.webkit.");
            }
            if(null==view){
                view=createView(name,context,attrs,"android.widget.");
            }
        }else{
            view=createView(name,context,attrs,null);
        }
        return view;
    }

    private View createView(String name,Context context,AttributeSet attrs,String prefix){
        View view=null;
        try{
            LayoutInflater inflater= LayoutInflater.from(context);
            view=inflater.createView(name,prefix,attrs);
        }catch(Exception e){
        }
        return view;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The parent view is not used.
        return this.onCreateView(name,context,attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view=null;
        if(attrs.getAttributeBooleanValue(SkinHelper.DEFAULT_SCHEMA_NAME,SkinHelper.ENABLED_ATTR_NAME,false)){
            view=createView(name,context,attrs);
            if(null!=view){
                SkinHelper.applySkin(view,attrs);
            }
        }
        return view;
    }
}
