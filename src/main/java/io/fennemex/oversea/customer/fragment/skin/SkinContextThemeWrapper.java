/*
 * Makes layout inflation skin-aware by wrapping a context in a theme wrapper whose LayoutInflater
 * installs SkinInflaterFactory as its Factory2. getLayoutInflater wraps an arbitrary context,
 * keeping its theme, while getSystemService hands out one cached skin inflater per wrapper, so
 * LayoutInflater.from on the wrapper also skins views.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StyleRes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkinContextThemeWrapper extends ContextThemeWrapper {
    /**
     * Created lazily on the first inflater request and reused afterwards.
     */
    private LayoutInflater mLayoutInflater;
    private Context base;

    public SkinContextThemeWrapper(Context base, @StyleRes int themeRes) {
        super(base, themeRes);
        this.base = base;
    }

    public SkinContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
        this.base = base;
    }

    /**
     * A context that is already a wrapper is used directly, but a new SkinLayoutInflater is
     * returned on every call.
     */
    public static LayoutInflater getLayoutInflater(Context context) {
        if (!(context instanceof SkinContextThemeWrapper)) {
            if (Build.VERSION.SDK_INT >= 23) {  // 6.0及以上直接使用当前Theme，否则通过反射取得主题id
                // The ContextThemeWrapper(Context, Theme) constructor exists only from API 23, so
                // older versions pass a theme resource id instead.
                context = new SkinContextThemeWrapper(context, context.getTheme());
            } else {
                int themeId = getThemeResId(context);
                context = new SkinContextThemeWrapper(context, themeId);
            }
        }
        return new SkinLayoutInflater(context);
    }

    private static int getThemeResId(Context context) {
        try {
            // Reflective call on a hidden Context method; any of the three caught failures yields
            // 0.
            Method method = Context.class.getDeclaredMethod("getThemeResId");
            method.setAccessible(true);
            return (int) method.invoke(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mLayoutInflater == null) {
                LayoutInflater orig = (LayoutInflater) super.getSystemService(name);
                // The superclass inflater is kept only so cloneInContext can clone it alongside
                // the skin inflater.
                mLayoutInflater = new SkinLayoutInflater(this, orig);
            }
            return mLayoutInflater;
        }
        return super.getSystemService(name);
    }

    @SuppressLint("RestrictedApi")
    private static class SkinLayoutInflater extends LayoutInflater {

        private LayoutInflater orig;

        SkinLayoutInflater(Context context) {
            // For a SkinContextThemeWrapper, from() goes through getSystemService and so returns
            // the wrapper's cached skin inflater as orig.
            this(context, from(context));
        }

        SkinLayoutInflater(Context context, LayoutInflater orig) {
            super(context);
            this.orig = orig;
            // Every instance, including clones, sets the factory, so each view this inflater
            // creates passes through SkinInflaterFactory.
            setFactory2(new SkinInflaterFactory());
        }

        /**
         * Returns a new skin inflater for newContext, so cloned inflaters keep skin handling and
         * use the new context.
         */
        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // Clone must return the same implementation of LayoutInflater
            return new SkinLayoutInflater(newContext, orig.cloneInContext(newContext));
        }

        @Override
        public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            // Inflation uses this inflater and its factory; orig plays no part here.
            return super.inflate(resource, root, attachToRoot);
        }
    }
}
