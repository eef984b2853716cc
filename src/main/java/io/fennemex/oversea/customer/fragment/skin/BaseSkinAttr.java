/*
 * Base for one skinnable view attribute: apply records the AttributeSet and the view, parse turns
 * the raw attribute value into an entry name and type, and a subclass's doApply pushes the result
 * onto the view. The nested Factory keeps a process-wide list of attribute factories and registers
 * their attribute names with SkinHelper, which later asks Factory.create for a handler per name.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSkinAttr {

    protected AttributeSet attrs;
    protected IResourceFileUtil resourceFileUtil;
    /**
     * Does not keep the view alive; it is set in apply before parse, so subclasses such as
     * StyleAttr can reach the view while parsing.
     */
    protected WeakReference<View> viewRef;
    public String attrName;
    public String attrValue;

    public String entryName;
    public String entryType;

    public BaseSkinAttr(IResourceFileUtil resourceFileUtil) {
        this.resourceFileUtil = resourceFileUtil;
    }

    /**
     * Order matters: attrs and viewRef must exist before parse, and parse must fill entryName and
     * entryType before doApply reads them.
     */
    public final void apply(View view, AttributeSet attrs, String attrName, String attrValue) {
        this.attrs = attrs;
        viewRef = new WeakReference<>(view);
        parse(attrName, attrValue);
        doApply(view);
    }

    protected abstract void doApply(View view);

    public boolean isColorType() {
        return "color".equalsIgnoreCase(entryType);
    }

    public boolean isColorValueType() {
        return "colorValue".equalsIgnoreCase(entryType);
    }

    public boolean isDrawableType() {
        return "drawable".equalsIgnoreCase(entryType);
    }

    /**
     * The colour of a "@color/name" or "#RRGGBB" value.
     */
    protected int getColor() {
        // Only valid after parse; any type other than colorValue, including drawable, is looked up
        // by name through resourceFileUtil.
        return isColorValueType() ? android.graphics.Color.parseColor(entryName) : resourceFileUtil.getColor(entryName);
    }

    protected void parse(String attrName, String attrValue) {
        this.attrName = attrName;
        this.attrValue = attrValue;

        // Example: "@drawable/bg_btn" gives entryName "bg_btn" and type drawable, and "#FF0000"
        // keeps the whole string as a colorValue; other values such as "@123" leave both fields as
        // they were.
        if (attrValue.startsWith("@color/")) {
            entryName = attrValue.replace("@color/", "");
            entryType = "color";
        } else if (attrValue.startsWith("@drawable/")) {
            entryName = attrValue.replace("@drawable/", "");
            entryType = "drawable";
        } else if (attrValue.startsWith("#")) {
            entryType = "colorValue";
            entryName = attrValue;
        }
    }

    public static class Factory {
        /**
         * Static, so registrations are shared across the process.
         */
        private static List<AbstractSkinAttrFactory> factories = new ArrayList<>();

        public static void addSdkFactory(final AbstractSkinAttrFactory factory) {
            // Inserted at index 0, so the most recently added factory is asked first by create.
            factories.add(0, factory);
            List<String> attrNameList = factory.getAttrNameList();
            if (attrNameList != null && !attrNameList.isEmpty()) {
                for (String attrName : attrNameList) {
                    SkinHelper.registerAttrName(attrName);
                }
            }
        }

        /**
         * Returns the first non-null result in registration-reverse order, or null when no factory
         * knows the name.
         */
        public static BaseSkinAttr create(String attrName) {
            BaseSkinAttr attr = null;
            for (AbstractSkinAttrFactory factory : factories) {
                attr = factory.create(attrName);
                if (attr != null) {
                    break;
                }
            }
            return attr;
        }
    }
}
