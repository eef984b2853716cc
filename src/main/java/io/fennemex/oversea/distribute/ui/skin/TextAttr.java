/*
 * Sets a TextView's text from an sk_text value, either a string resource looked up through
 * StringResUtil or the literal value.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.distribute.util.StringResUtil;

class TextAttr extends BaseSkinAttr {

    @Override
    public void doApply(View view) {
        if(view instanceof TextView){
            if(this.isStringType())
                ((TextView)view).setText(StringResUtil.get(super.entryName));
            else
                ((TextView)view).setText(super.entryName);
        }
    }

    boolean isStringType(){
        return "string".equalsIgnoreCase(super.entryType);
    }

    @Override
    public void parse(String attrName,String attrValue) {
        super.parse(attrName,attrValue);
        // This overrides whatever the base parse set: "@string/title" gives entry "title" of type
        // string, while any other value, even "@color/x", is used as literal text.
        if(attrValue.startsWith("@string/")){//resource string id
            super.entryName=attrValue.replace("@string/","");
            super.entryType="string";
        }else{//literal string
            super.entryType="stringValue";
            super.entryName=attrValue;
        }
    }
}
