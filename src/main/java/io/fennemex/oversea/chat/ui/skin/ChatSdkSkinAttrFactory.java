/*
 * Maps the custom skin attribute names used by the chat UI to skin attribute handlers that resolve
 * their values through the chat resource-file utility. create builds a new handler for each
 * recognized name. It returns null when there is no game activity or the name is not recognized.
 * getAttrNameList reports the same six names that create recognizes, so the constants are the
 * single source for both methods.
 */
package io.fennemex.oversea.chat.ui.skin;

import android.app.Activity;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.customer.fragment.skin.AbstractSkinAttrFactory;
import io.fennemex.oversea.customer.fragment.skin.BackgroundAttr;
import io.fennemex.oversea.customer.fragment.skin.BaseSkinAttr;
import io.fennemex.oversea.customer.fragment.skin.ShadowColorAttr;
import io.fennemex.oversea.customer.fragment.skin.SrcAttr;
import io.fennemex.oversea.customer.fragment.skin.StyleAttr;
import io.fennemex.oversea.customer.fragment.skin.TextAttr;
import io.fennemex.oversea.customer.fragment.skin.TextColorAttr;

import java.util.ArrayList;
import java.util.List;

public class ChatSdkSkinAttrFactory extends AbstractSkinAttrFactory {
    public static final String SK_BACKGROUND_ATTR_NAME = "chat_background";
    public static final String SK_TEXTCOLOR_ATTR_NAME = "chat_textColor";
    public static final String SK_TEXT_ATTR_NAME = "chat_text";
    public static final String SK_STYLE_ATTR_NAME = "chat_style";
    public static final String SK_SHADOWCOLOR_ATTR_NAME = "chat_shadowColor";
    public static final String SK_SRC_ATTR_NAME = "chat_src";

    @Override
    public BaseSkinAttr create(String attrName) {
        // Bails out before any resource lookup, so no handler of any kind is produced while the
        // game activity is missing.
        Activity activity = ChatSdkHelper.getGameActivity();
        if (activity == null) {
            return null;
        }
        BaseSkinAttr attr = null;
        // Whichever handler is chosen below is given this same resource-file utility, initialized
        // from the game activity.
        ChatResFileUtil resFileUtil = ChatResFileUtil.init(ChatSdkHelper.getGameActivity());
        // These comparisons ignore case, so "Chat_Background" also matches; a null or unknown name
        // matches no branch and leaves attr null.
        if (SK_BACKGROUND_ATTR_NAME.equalsIgnoreCase(attrName)) {
            attr = new BackgroundAttr(resFileUtil);
        } else if (SK_TEXTCOLOR_ATTR_NAME.equalsIgnoreCase(attrName)) {
            attr = new TextColorAttr(resFileUtil);
        } else if (SK_TEXT_ATTR_NAME.equalsIgnoreCase(attrName)) {
            attr = new TextAttr(resFileUtil);
        } else if (SK_STYLE_ATTR_NAME.equalsIgnoreCase(attrName)) {
            attr = new StyleAttr(resFileUtil);
        } else if (SK_SHADOWCOLOR_ATTR_NAME.equalsIgnoreCase(attrName)) {
            attr = new ShadowColorAttr(resFileUtil);
        } else if (SK_SRC_ATTR_NAME.equals(attrName)) {
            attr = new SrcAttr(resFileUtil);
        }
        return attr;
    }

    @Override
    public List<String> getAttrNameList() {
        // A fresh list is built on every call; it holds the same six names create handles, in a
        // different order.
        List<String> list = new ArrayList<>();
        list.add(SK_STYLE_ATTR_NAME);
        list.add(SK_SHADOWCOLOR_ATTR_NAME);
        list.add(SK_BACKGROUND_ATTR_NAME);
        list.add(SK_SRC_ATTR_NAME);
        list.add(SK_TEXTCOLOR_ATTR_NAME);
        list.add(SK_TEXT_ATTR_NAME);
        return list;
    }

}
