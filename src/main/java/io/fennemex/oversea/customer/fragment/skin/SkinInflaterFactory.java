/*
 * Creates views during inflation and skins each one it creates by handing the view and its
 * AttributeSet to SkinHelper.applySkin. Short tag names are resolved against the framework
 * packages, and any creation failure returns null so LayoutInflater falls back to its own view
 * creation.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class SkinInflaterFactory implements LayoutInflater.Factory2 {

    private View createView(String name, Context context, AttributeSet attrs, String prefix) {
        View view = null;
        // Every exception is swallowed and turns into null, which leaves the view to the
        // inflater's default path, unskinned.
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.createView(name, prefix, attrs);
        } catch (Exception e) {
        }
        return view;
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        View view = null;
        // A name without a dot is a framework short name: "View" and "ViewGroup" try android.view,
        // "WebView" tries android.webkit, and anything else, such as "TextView", becomes
        // android.widget.TextView.
        int index = name.indexOf('.');
        if (-1 == index) {
            if ("View".equalsIgnoreCase(name) || "ViewGroup".equalsIgnoreCase(name)) {
                view = createView(name, context, attrs, "android.view.");
            } else if ("WebView".equalsIgnoreCase(name)) {
                view = createView(name, context, attrs, "android.webkit.");
            }
            if (view == null) {
                view = createView(name, context, attrs, "android.widget.");
            }
        } else {
            // A dotted name such as a support-library widget is already fully qualified, so no
            // prefix is added.
            view = createView(name, context, attrs, null);
        }
        return view;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The parent view is ignored; both entry points behave the same.
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = createView(name, context, attrs);
        // Skin is applied only to views this factory created itself.
        if (view != null) {
            SkinHelper.applySkin(view, attrs);
        }
        return view;
    }
}
