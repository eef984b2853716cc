/*
 * Sets a TextView's text from the attribute: a "@string/name" value is looked up by name through
 * resourceFileUtil, and any other value is shown literally.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.view.View;
import android.widget.TextView;

public class TextAttr extends BaseSkinAttr {

    public TextAttr(IResourceFileUtil resourceFileUtil) {
        super(resourceFileUtil);
    }

    @Override
    public void doApply(View view) {
        if (view instanceof TextView) {
            // Views that are not TextViews are left untouched.
            if (isStringType()) {
                ((TextView) view).setText(resourceFileUtil.getString(entryName));
            } else {
                ((TextView) view).setText(entryName);
            }
        }
    }

    boolean isStringType() {
        return "string".equalsIgnoreCase(entryType);
    }

    @Override
    public void parse(String attrName, String attrValue) {
        super.parse(attrName, attrValue);
        // This overrides whatever super.parse chose, so "@color/x" becomes literal text
        // "@color/x", while "@string/title" becomes a lookup of "title".
        if (attrValue.startsWith("@string/")) {
            entryName = attrValue.replace("@string/", "");
            entryType = "string";
        } else {
            entryType = "stringValue";
            entryName = attrValue;
        }
    }
}
