/*
 * Builds the six SDK skin attribute handlers by name and reports those names so
 * BaseSkinAttr.Factory.addSdkFactory can register them with SkinHelper. create only works while
 * CsSdkHelper has a game activity, and it initialises a ResourceFileUtil from that activity each
 * time it builds a handler.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.app.Activity;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.util.ResourceFileUtil;

import java.util.ArrayList;
import java.util.List;

public class CsSdkSkinAttrFactory extends AbstractSkinAttrFactory {

    public static final String SK_SRC_ATTR_NAME = "sk_src";
    public static final String SK_BACKGROUND_ATTR_NAME = "sk_background";
    public static final String SK_TEXTCOLOR_ATTR_NAME = "sk_textColor";
    public static final String SK_STYLE_ATTR_NAME = "sk_style";
    public static final String SK_TEXT_ATTR_NAME = "sk_text";
    public static final String SK_SHADOWCOLOR_ATTR_NAME = "sk_shadowColor";

    @Override
    public BaseSkinAttr create(String attrName) {
        //有activity才进行分辨，否则不支持
        Activity activity = CsSdkHelper.getGameActivity();
        // Returning null makes BaseSkinAttr.Factory.create fall through to the next registered
        // factory, so skinning is skipped when there is no game activity.
        if (activity == null) {
            return null;
        }
        //初始化
        ResourceFileUtil resourceFileUtil = ResourceFileUtil.init(CsSdkHelper.getGameActivity());
        BaseSkinAttr skinAttr = null;
        // Names are compared case-insensitively; an unknown name returns null.
        if (SK_BACKGROUND_ATTR_NAME.equalsIgnoreCase(attrName)) {
            skinAttr = new BackgroundAttr(resourceFileUtil);
        } else if (SK_SRC_ATTR_NAME.equalsIgnoreCase(attrName)) {
            skinAttr = new SrcAttr(resourceFileUtil);
        } else if (SK_TEXTCOLOR_ATTR_NAME.equalsIgnoreCase(attrName)) {
            skinAttr = new TextColorAttr(resourceFileUtil);
        } else if (SK_TEXT_ATTR_NAME.equalsIgnoreCase(attrName)) {
            skinAttr = new TextAttr(resourceFileUtil);
        } else if (SK_STYLE_ATTR_NAME.equalsIgnoreCase(attrName)) {
            skinAttr = new StyleAttr(resourceFileUtil);
        } else if (SK_SHADOWCOLOR_ATTR_NAME.equalsIgnoreCase(attrName)) {
            skinAttr = new ShadowColorAttr(resourceFileUtil);
        }
        return skinAttr;
    }

    @Override
    public List<String> getAttrNameList() {
        // A new list on each call; when this factory is the first to register these names,
        // SkinHelper applies sk_style before the individual attributes, so explicit attributes
        // override the style's values.
        List<String> attrNames = new ArrayList<>();
        attrNames.add(SK_STYLE_ATTR_NAME);
        attrNames.add(SK_BACKGROUND_ATTR_NAME);
        attrNames.add(SK_SRC_ATTR_NAME);
        attrNames.add(SK_TEXTCOLOR_ATTR_NAME);
        attrNames.add(SK_TEXT_ATTR_NAME);
        attrNames.add(SK_SHADOWCOLOR_ATTR_NAME);
        return attrNames;
    }
}
