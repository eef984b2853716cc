/*
 * Theme wrapper context whose layout inflater applies skin attributes to every view it builds.
 * getSystemService hands out a lazily created SkinLayoutInflater in place of the platform
 * inflater, and getLayoutInflater first wraps any other context in this class, carrying over its
 * theme. SkinLayoutInflater resolves bare tag names to framework packages and creates the view.
 * When that fails, it falls back to the wrapped inflater through reflection, then passes the view
 * and its attributes to SkinHelper.applySkin.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkinContextThemeWrapper extends ContextThemeWrapper{

    private Context base;
    public SkinContextThemeWrapper(Context base,int themeResId) {
        super(base, themeResId);
        this.base=base;
    }

    public SkinContextThemeWrapper(Context base,Resources.Theme theme){
        super(base,theme);
        this.base=base;
    }

    /**
     * Created on the first inflater request and reused for the life of this wrapper; it wraps the
     * inflater returned by the superclass.
     */
    private LayoutInflater mLayoutInflater;
    @Override
    public Object getSystemService(String name) {
        //重写getSystemService方法，替换PhoneLayoutInflater
        if(Context.LAYOUT_INFLATER_SERVICE.equals(name)){
            // The system service is constant, so don't bother.
            if(mLayoutInflater==null){
                LayoutInflater layoutInflater=(LayoutInflater) super.getSystemService(name);
                mLayoutInflater=new SkinLayoutInflater(this,layoutInflater);
            }
            return mLayoutInflater;
        }
        return super.getSystemService(name);
    }

    public static LayoutInflater getLayoutInflater(Context context){
        if(!(context instanceof SkinContextThemeWrapper)){
            int themeId;
            // From API 23 the existing Theme object can be passed directly; on older levels the
            // theme resource id is read by reflection instead, and 0 is used if that lookup fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context = new SkinContextThemeWrapper(context,context.getTheme());
            } else {
                themeId=SkinContextThemeWrapper.getThemeResId(context);
                context=new SkinContextThemeWrapper(context,themeId);
            }
        }
        // LayoutInflater.from calls getSystemService on the wrapper, so the inflater wrapped here
        // is the wrapper's cached SkinLayoutInflater, not the platform one.
        return new SkinLayoutInflater(context);
    }

    private static int getThemeResId(Context context){
        try {
            // getThemeResId is looked up by reflection on Context; any reflection failure is
            // printed and the method returns 0.
            Method method=Context.class.getDeclaredMethod("getThemeResId");
            method.setAccessible(true);
            return (Integer)method.invoke(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static class SkinLayoutInflater extends LayoutInflater{
        /**
         * Inflater being wrapped; used when cloning and as the fallback in onCreateView.
         */
        private LayoutInflater original;
        SkinLayoutInflater(Context context){
            this(context,LayoutInflater.from(context));
        }
        SkinLayoutInflater(Context context,LayoutInflater layoutInflater){
            super(context);
            original=layoutInflater;
        }

        /**
         * Returns a new skin inflater for newContext, so cloned inflaters keep skin handling and
         * use the new context.
         */
        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new SkinLayoutInflater(newContext,original.cloneInContext(newContext));
        }

        @Override
        public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            return super.inflate(resource, root, attachToRoot);
        }

        @Override
        protected View onCreateView(String name,AttributeSet attrs) throws ClassNotFoundException {
            String fullClassName=null;
            View view=null;
            try{
                // A name without a dot is a bare framework tag: View and ViewGroup map to
                // android.view., WebView to android.webkit., and everything else to
                // android.widget.; e.g. "TextView" becomes android.widget.TextView. Dotted names
                // are used as full class names with no prefix.
                if (-1 == name.indexOf('.')) {
                    if ("View".equals(name) || "ViewGroup".equals(name)) {
                        fullClassName = "android.view." + name;
                        view = createView(name, "android.view.", attrs);
                    } else if ("WebView".equals(name)) {
                        fullClassName = "android.webkit." + name;
                        view = createView(name, "android.webkit.", attrs);
                    } else {
                        fullClassName = "android.widget." + name;
                        view = createView(name, "android.widget.", attrs);
                    }
                } else {
                    fullClassName = name;
                    view = createView(name, null, attrs);
                }
            }catch (ClassNotFoundException e){
                e.printStackTrace();
            }catch (InflateException ie){
                Log.e("skinWrapper","inflate "+fullClassName+" failed");
                ie.printStackTrace();
            }

            // Falls back to the wrapped inflater's own onCreateView. getDeclaredMethod only finds
            // a method declared on that exact runtime class, so if the method is inherited, the
            // lookup fails and ClassNotFoundException is thrown.
            if(null==view){
                try {
                    Method method=original.getClass().getDeclaredMethod("onCreateView",String.class,AttributeSet.class);
                    method.setAccessible(true);
                    view=(View)method.invoke(original,name,attrs);
                } catch (NoSuchMethodException e) {
                    // Every reflection failure is rethrown as ClassNotFoundException, the
                    // exception onCreateView declares; for an invocation failure the underlying
                    // cause is attached.
                    throw new ClassNotFoundException(name, e);
                } catch (IllegalAccessException e) {
                    throw new ClassNotFoundException(name, e);
                } catch (InvocationTargetException e) {
                    throw new ClassNotFoundException(name, e.getCause());
                }catch(Exception e){
                    throw new ClassNotFoundException(name, e);
                }
            }
            // Skin attributes are applied whichever path produced the view; applySkin returns at
            // once if the view is still null.
            SkinHelper.applySkin(view,attrs);
            return view;
        }
    }
}
