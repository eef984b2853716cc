/*
 * Builds the chat module's rounded-shape drawables in code and resolves skin resources (avatars,
 * avatar frames, VIP badges, emoji pages) from a server resource directory, falling back to a
 * default one. A single instance, created by init(Context), holds the context and the loaded maps.
 * The static accessors reach that state through getInstance(), so init must run before any of
 * them. The dealResource override reloads the emoji, avatar and VIP data, and each lookup tries
 * the server map before the default map. getDrawable adds a last fallback: it calls one of the
 * static shape builders chosen by its name.
 */
package io.fennemex.oversea.chat.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import io.fennemex.oversea.chat.data.PrefHelper;
import io.fennemex.oversea.chat.tos.StringConfig;
import io.fennemex.oversea.chat.util.helper.ChatEmojiHelper;
import io.fennemex.oversea.customer.data.EmojiPageInfo;
import io.fennemex.oversea.customer.fragment.skin.BaseResourceFile;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatResFileUtil extends BaseResourceFile {
    /**
     * Directory under the app's files dir that holds the default emoji unpacked from EMOJI_ZIP;
     * updateEmoji repeats the same literals instead of referring to these constants.
     */
    public static final String EMOJI_DIR = "dgchat_emoji_def";
    public static final String EMOJI_ZIP = "dgchat_emoji.zip";
    /**
     * Directory under the files dir that holds the server emoji unpacked from SERVER_EMOJI_ZIP,
     * which itself is read from the files dir rather than from assets.
     */
    public static final String SERVER_EMOJI_DIR = "dgchat_server_emoji";
    public static final String SERVER_EMOJI_ZIP = "dgchat_server_emoji.zip";

    /**
     * Asset zip name handed to the base class through getDefaultAssetZipName; SERVER_RES_ZIP below
     * plays the same role for getServerAssetZipName.
     */
    private static final String DEFAULT_ASSET_ZIP = "dgchat_res.zip";
    public static final String SERVER_RES_ZIP = "dgchat_server_res_242.zip";
    /**
     * Set once by init and read by every static helper; it stays null until init runs, and most
     * helpers dereference it without checking.
     */
    private static ChatResFileUtil Instance;
    /**
     * Cache filled by getResVCode from preferences the first time a non-empty value is found; it
     * is never cleared in this class.
     */
    private static String resVCode;
    /**
     * Prepended to avatar and frame ids before map lookup; it is set only through setAvatarPrefix.
     */
    private static String AVATAR_PREFIX;
    /**
     * Default and server emoji pages; updateEmoji replaces both lists, and getEmojis returns the
     * server list whenever it is non-empty.
     */
    private List<EmojiPageInfo> def_emoji = new ArrayList<>();
    private List<EmojiPageInfo> server_emoji = new ArrayList<>();

    // 头像
    private Map<String, String> defAvatar = new HashMap<>();
    /**
     * Keys are file names without their extension, values are absolute paths, as built by
     * loadAvatar.
     */
    private Map<String, String> serverAvatar = new HashMap<>();
    // 头像框
    private Map<String, String> defAvatarFrame = new HashMap<>();
    /**
     * Frames are loaded from the frame subfolder, which loadAvatar skips when it scans the avatar
     * folder itself.
     */
    private Map<String, String> serverAvatarFrame = new HashMap<>();
    // VIP
    private Map<String, String> defVip = new HashMap<>();
    /**
     * Keyed like dgchat_msg_vip_<level>, the name findVip builds.
     */
    private Map<String, String> serverVip = new HashMap<>();

    /**
     * The first layer is a ShapeDrawable without a shape, so it fills the whole bounds with the
     * main background colour. The rounded layer above it paints the list colour, and the main
     * colour shows through at the two rounded corners.
     */
    public static Drawable dgchat_emoji_bg() {
        ShapeDrawable bgDrawable = new ShapeDrawable();
        bgDrawable.getPaint().setColor(ChatResource.color.dgchat_main_bg());

        float radius = Util.dip2px(getInstance().context, 4);
        // RoundRectShape takes x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so this array rounds only the top two corners.
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_list_bg());
        return new LayerDrawable(new Drawable[]{bgDrawable, roundDrawable});
    }

    public static Drawable dgchat_friend_header_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_second_divider_big());
        return roundDrawable;
    }

    public static Drawable dgchat_item_left_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float lradius = Util.dip2px(getInstance().context, 2);
        // The top-left pair uses the smaller 2-unit radius, so a left-side bubble gets a sharper
        // corner on its top-left while the other three stay at 8.
        float[] outerR = new float[]{lradius, lradius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_item_left_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_item_right_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float lradius = Util.dip2px(getInstance().context, 2);
        // Mirror of the left bubble: here the top-right pair is the small radius.
        float[] outerR = new float[]{radius, radius, lradius, lradius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_item_right_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_item_right_violate_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float lradius = Util.dip2px(getInstance().context, 2);
        float[] outerR = new float[]{radius, radius, lradius, lradius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_item_violate_bg());
        return roundDrawable;
    }

    /**
     * Same corner pattern as dgchat_item_left_bg, but painted with the violation colour.
     */
    public static Drawable dgchat_item_violate_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float lradius = Util.dip2px(getInstance().context, 2);
        float[] outerR = new float[]{lradius, lradius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_item_violate_bg());
        return roundDrawable;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, for example
     * one without a leading '#', so the caller must pass a valid colour string. Because this
     * builder takes a parameter, getDrawable cannot reach it by name.
     */
    public static Drawable dgchat_main_chat_msg_game_system_notify_bg(String color) {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(Color.parseColor(color));
        return roundDrawable;
    }

    /**
     * Takes an int colour rather than a string, and rounds only the top corners with a 4-unit
     * radius.
     */
    public static Drawable dgchat_main_chat_net_connection_bg(int customBgColor) {
        float radius = Util.dip2px(getInstance().context, 4);
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(customBgColor);
        return roundDrawable;
    }

    /**
     * Same two-layer scheme as dgchat_emoji_bg, but with an 8-unit top radius.
     */
    public static Drawable dgchat_main_emoji_bg() {
        ShapeDrawable bgDrawable = new ShapeDrawable();
        bgDrawable.getPaint().setColor(ChatResource.color.dgchat_main_bg());

        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_list_bg());
        return new LayerDrawable(new Drawable[]{bgDrawable, roundDrawable});
    }

    public static Drawable dgchat_main_emoji_first_selected() {
        // A StateListDrawable picks the first added state set that matches, so the selected entry
        // is listed before the unselected one. The two entries share one shape and differ only in
        // colour; unselected is transparent.
        StateListDrawable stateListDrawable = new StateListDrawable();
        float radius = Util.dip2px(getInstance().context, 8);
        // Only the bottom-left and bottom-right pairs are non-zero, so just the lower corners are
        // rounded.
        float[] outerR = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);

        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_list_bg());
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, roundDrawable);

        ShapeDrawable roundDrawable1 = new ShapeDrawable(roundRectShape);
        roundDrawable1.getPaint().setColor(Color.TRANSPARENT);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, roundDrawable1);
        return stateListDrawable;
    }

    public static Drawable dgchat_main_emoji_type_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_emoji_type_bg());
        return roundDrawable;
    }

    /**
     * LayerDrawable nests layers by default, so each layer's padding insets the ones above it. The
     * transparent base layer pushes the rounded box in by margin at the top and bottom. The box's
     * own horizontal padding, added to the base padding, makes the whole drawable report margin on
     * all four sides.
     */
    public static Drawable dgchat_main_input_bg() {
        int margin = Util.dip2px(getInstance().context, 10);
        ShapeDrawable bgDrawable = new ShapeDrawable();
        bgDrawable.getPaint().setColor(Color.TRANSPARENT);
        bgDrawable.setPadding(0, margin, 0, margin);

        float radius = Util.dip2px(getInstance().context, 4);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_input_bg());
        roundDrawable.setPadding(margin, 0, margin, 0);
        return new LayerDrawable(new Drawable[]{bgDrawable, roundDrawable});
    }

    /**
     * Same layout as dgchat_main_input_bg, with an 8-unit margin instead of 10.
     */
    public static Drawable dgchat_main_input_bg_horizontal() {
        int margin = Util.dip2px(getInstance().context, 8);
        ShapeDrawable bgDrawable = new ShapeDrawable();
        bgDrawable.getPaint().setColor(Color.TRANSPARENT);
        bgDrawable.setPadding(0, margin, 0, margin);

        float radius = Util.dip2px(getInstance().context, 4);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_input_bg());
        roundDrawable.setPadding(margin, 0, margin, 0);
        return new LayerDrawable(new Drawable[]{bgDrawable, roundDrawable});
    }

    public static Drawable dgchat_main_list_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_list_bg());
        return roundDrawable;
    }

    /**
     * All four corners are rounded here, so the main colour from the full-rect base layer shows at
     * every corner.
     */
    public static Drawable dgchat_main_more_func_bg() {
        ShapeDrawable bgDrawable = new ShapeDrawable();
        bgDrawable.getPaint().setColor(ChatResource.color.dgchat_main_bg());
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_list_bg());
        return new LayerDrawable(new Drawable[]{bgDrawable, roundDrawable});
    }

    public static Drawable dgchat_main_pop_record_mic_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_pop_record_mic_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_main_record_bg() {
        // Pressed is added before the not-pressed entry (-state_pressed), so a pressed view takes
        // the pressed colour and every other state takes the normal record colour.
        StateListDrawable stateListDrawable = new StateListDrawable();
        float radius = Util.dip2px(getInstance().context, 4);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);

        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_main_record_pressed_bg());
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, roundDrawable);

        ShapeDrawable roundDrawable1 = new ShapeDrawable(roundRectShape);
        roundDrawable1.getPaint().setColor(ChatResource.color.dgchat_main_record_bg());
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, roundDrawable1);
        return stateListDrawable;
    }

    public static Drawable dgchat_menu_item_bg_normal() {
        // Unlike most builders, the radius comes from the dp_8 dimension resource via
        // getDimensionPixelSize instead of from Util.dip2px.
        float radius = getInstance().context.getResources().getDimensionPixelSize(ChatResource.dimen.dp_8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_menu_item_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_menu_item_bg_selected() {
        float radius = getInstance().context.getResources().getDimensionPixelSize(ChatResource.dimen.dp_8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_menu_item_selected_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_menu_pop_top_del_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_pop_top_del_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_menu_pop_top_del_item_bg() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Null radii give a plain rectangle with square corners; the shape is still shared by the
        // pressed and normal entries.
        RoundRectShape roundRectShape = new RoundRectShape(null, null, null);

        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_pop_top_del_pressed_bg());
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, roundDrawable);

        ShapeDrawable roundDrawable1 = new ShapeDrawable(roundRectShape);
        roundDrawable1.getPaint().setColor(ChatResource.color.dgchat_pop_top_del_bg());
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, roundDrawable1);
        return stateListDrawable;
    }

    public static Drawable dgchat_menu_unread_count_bg() {
        // A 12-unit radius on every corner gives a pill shape on a small badge.
        float radius = Util.dip2px(getInstance().context, 12);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_menu_unread_count_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_progress_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_loading_dialog_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_search_bg() {
        // The 16-unit radius is twice the common 8, giving rounder ends on the search field.
        float radius = Util.dip2px(getInstance().context, 16);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_second_btn_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_second_btn_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_second_btn_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_second_content_bg() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_second_content_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_second_content_bg_h() {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_second_content_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_second_input_bg() {
        float radius = Util.dip2px(getInstance().context, 16);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_second_input_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_second_small_btn_bg() {
        float radius = Util.dip2px(getInstance().context, 4);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_second_btn_bg());
        return roundDrawable;
    }

    /**
     * The colour is passed in, and only the bottom corners are rounded; it pairs with
     * dgchat_share_title_bg, which rounds only the top.
     */
    public static Drawable dgchat_share_content_bg(int color) {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(color);
        return roundDrawable;
    }

    public static Drawable dgchat_share_item_bg() {
        float radius = getInstance().context.getResources().getDimensionPixelSize(ChatResource.dimen.dp_8);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(ChatResource.color.dgchat_share_item_bg());
        return roundDrawable;
    }

    public static Drawable dgchat_share_title_bg(int color) {
        float radius = Util.dip2px(getInstance().context, 8);
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
        roundDrawable.getPaint().setColor(color);
        return roundDrawable;
    }

    public static String findAvatarById(String avatarId) {
        if (avatarId != null && !avatarId.startsWith("http")) {
            // The prefix is applied only to local ids, because the map keys are file base names
            // that carry it.
            avatarId = AVATAR_PREFIX + avatarId;
            String value = getInstance().serverAvatar.get(avatarId);
            if (value == null) {
                value = getInstance().defAvatar.get(avatarId);
            }
            if (value == null) {
                LogUtil.w("ResourceManager", "not found avatarId=" + avatarId);
                return "";
            } else {
                return "file://" + value;
            }
        } else {
            return avatarId;
        }
    }

    /**
     * Same rules as findAvatarById, but searched in the frame maps.
     */
    public static String findAvatarFrameById(String avatarId) {
        if (avatarId != null && !avatarId.startsWith("http")) {
            avatarId = AVATAR_PREFIX + avatarId;
            String value = getInstance().serverAvatarFrame.get(avatarId);
            if (value == null) {
                value = getInstance().defAvatarFrame.get(avatarId);
            }
            if (value == null) {
                LogUtil.w("ResourceManager", "not found avatarFrameId=" + avatarId);
                return "";
            } else {
                return "file://" + value;
            }
        } else {
            return avatarId;
        }
    }

    public static String findVip(int vipLevel) {
        if (getInstance() == null) return null;
        String vipLevelStr = "dgchat_msg_vip_" + vipLevel;
        String value = getInstance().serverVip.get(vipLevelStr);
        if (value == null) {
            value = getInstance().defVip.get(vipLevelStr);
        }
        if (value == null) {
            return null;
        } else {
            return "file://" + value;
        }
    }

    /**
     * @return 表情列表
     */
    public static List<EmojiPageInfo> getEmojis() {
        // Returns the live field list, not a copy, so a caller sees it emptied or replaced the
        // next time updateEmoji runs. The default list is used only when the server list is null
        // or empty.
        if (getInstance() == null) return null;
        List<EmojiPageInfo> pages = getInstance().server_emoji;
        if (pages == null || pages.isEmpty()) {
            pages = getInstance().def_emoji;
        }
        return pages;
    }

    /**
     * Not synchronized and without lazy creation; it returns null until init has been called.
     */
    public static ChatResFileUtil getInstance() {
        return Instance;
    }

    /**
     * A non-empty cached value wins. Otherwise the preference is read, and only a non-empty result
     * is cached, so an empty preference is read again on each call. Any exception from PrefHelper
     * is swallowed. In both of those cases the method returns the string 0.
     */
    public static String getResVCode() {
        if (!TextUtils.isEmpty(resVCode)) {
            return resVCode;
        } else {
            try {
                String res = PrefHelper.getResCode();
                if (!TextUtils.isEmpty(res)) {
                    resVCode = res;
                    return resVCode;
                }
            } catch (Exception e) {
            }
        }
        return "0";
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. After that, the
     * context given to later calls is ignored and the first instance is returned.
     */
    public static synchronized ChatResFileUtil init(Context context) {
        if (Instance == null) Instance = new ChatResFileUtil(context);
        return Instance;
    }

    protected ChatResFileUtil(Context context) {
        super(context);
    }

    /**
     * Scans only the direct children of path and skips subdirectories. Each key is the name before
     * the last dot, so a.b.png maps to a.b. Two files that differ only in extension share a key,
     * and the one listed later wins; listFiles gives no fixed order. A missing path, or one that
     * is not a directory, gives an empty map.
     */
    private Map<String, String> loadAvatar(String path) {
        Map<String, String> avatars = new HashMap<>();
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (!file.isDirectory()) {
                    String name = file.getName();
                    avatars.put(name.substring(0, name.lastIndexOf(".")), file.getAbsolutePath());
                }
            }
        }
        return avatars;
    }

    /**
     * VIP badges use the same file-name-to-path layout as avatars.
     */
    private Map<String, String> loadVip(String path) {
        return loadAvatar(path);
    }

    /**
     * Must be called before the avatar lookups, which read this static on every call.
     */
    public static void setAvatarPrefix(String avatarPrefix) {
        AVATAR_PREFIX = avatarPrefix;
    }

    /**
     * Each map is cleared and then replaced by a freshly built one, so a reference taken earlier
     * ends up pointing at an empty map. The context parameter is not read.
     */
    private void updateAvatarResource(Context context) {
        defAvatar.clear();
        defAvatar = loadAvatar(defaultResDir + "/avatar");
        serverAvatar.clear();
        serverAvatar = loadAvatar(resDir + "/avatar");
        defAvatarFrame.clear();
        defAvatarFrame = loadAvatar(defaultResDir + "/avatar/frame");
        serverAvatarFrame.clear();
        serverAvatarFrame = loadAvatar(resDir + "/avatar/frame");
    }

    /**
     * Reloads strings through the base class's updateStringResource; like the other static
     * helpers, it requires init to have run.
     */
    public static void updateLanguage() {
        getInstance().updateStringResource();
    }

    /**
     * Same clear-then-replace pattern as the avatar maps, reading the vip folders under
     * defaultResDir and resDir.
     */
    private void updateVipResource() {
        defVip.clear();
        defVip = loadVip(defaultResDir + "/vip");
        serverVip.clear();
        serverVip = loadVip(resDir + "/vip");
    }

    @Override
    protected void dealResource() {
        // The base class runs first, then the chat data is reloaded. Emoji is refreshed without
        // forcing a server unzip (isCover false), followed by avatars and VIP badges.
        super.dealResource();
        updateEmoji(false);
        updateAvatarResource(context);
        updateVipResource();
    }

    /**
     * A drawable that neither the skin package nor the app holds may be one of the shapes built
     * above, named by its method, as the chat layouts name them in chat_background.
     */
    @Override
    public Drawable getDrawable(String key) {
        // The fallback applies only when the base class returns null for the key.
        Drawable drawable = super.getDrawable(key);
        if (drawable == null) {
            try {
                // getMethod with no parameter types finds only public no-argument methods. A key
                // such as dgchat_main_list_bg resolves, but dgchat_share_content_bg needs an int,
                // so that lookup throws NoSuchMethodException and is logged.
                Method method = ChatResFileUtil.class.getMethod(key);
                // The static and Drawable-return checks reject methods such as getInstance or
                // getResVCode. A rejected method leaves drawable null without logging anything.
                if (Modifier.isStatic(method.getModifiers()) && Drawable.class.isAssignableFrom(method.getReturnType())) {
                    // A null receiver is passed because only static methods get this far.
                    drawable = (Drawable) method.invoke(null);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                LogUtil.w("ResourceManager", "no drawable " + key);
            }
        }
        return drawable;
    }

    @Override
    public int getBackGroundAttr() {
        // Each getter pair returns an attribute id and its name, such as chat_background. The two
        // must refer to the same attribute, because the base class may match attributes either by
        // id or by name.
        return ChatResource.attr.chat_background;
    }

    @Override
    public String getBackGroundAttrName() {
        return "chat_background";
    }

    @Override
    protected String getDefaultAssetZipName() {
        return DEFAULT_ASSET_ZIP;
    }

    @Override
    protected String getDefaultResourcePath() {
        // Default resource path, unlike the server path in getResourcePath, which lacks the _def
        // suffix.
        return "/dgchat_sdk_def_242";
    }

    @Override
    protected String getPrefixName() {
        return "dgchat";
    }

    @Override
    protected String getResourcePath() {
        return "/dgchat_sdk_242";
    }

    @Override
    protected String getServerAssetZipName() {
        return SERVER_RES_ZIP;
    }

    @Override
    public int getShadowColorAttr() {
        return ChatResource.attr.chat_shadowColor;
    }

    @Override
    public String getShadowColorAttrName() {
        return "chat_shadowColor";
    }

    @Override
    public int getSrcAttr() {
        return ChatResource.attr.chat_src;
    }

    @Override
    public String getSrcAttrName() {
        return "chat_src";
    }

    @Override
    public int getTextAttr() {
        return ChatResource.attr.chat_text;
    }

    @Override
    public String getTextAttrName() {
        return "chat_text";
    }

    @Override
    public int getTextColorAttr() {
        return ChatResource.attr.chat_textColor;
    }

    @Override
    public String getTextColorAttrName() {
        return "chat_textColor";
    }

    /**
     * isCover affects only the server emoji: it forces a re-unzip over an existing directory. The
     * default emoji are unpacked from assets only when their directory is missing.
     */
    public void updateEmoji(boolean isCover) {
        this.def_emoji.clear();
        // Every call clears the default list first, so it stays empty until loadEmoji returns.
        File dir = new File(this.context.getFilesDir(), "dgchat_emoji_def");
        if (!dir.exists() || !dir.isDirectory()) {
            try {
                // A failed unzip is only printed. loadEmoji then runs against whatever the
                // directory holds, possibly nothing.
                this.unZip(this.context.getAssets().open("dgchat_emoji.zip"), dir.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Default pages are read from the emoji subfolder of the unpacked directory, while server
        // pages are read from the directory root by loadEmojiJson.
        this.def_emoji = loadEmoji(dir.getPath() + "/emoji");
        this.server_emoji.clear();
        dir = new File(this.context.getFilesDir(), "dgchat_server_emoji");
        if (isCover || !dir.exists() || !dir.isDirectory()) {
            try {
                File file = new File(this.context.getFilesDir(), "dgchat_server_emoji.zip");
                // If the server zip is absent, FileInputStream throws FileNotFoundException, which
                // is an IOException. It is caught here, and the existing or missing server
                // directory is loaded as it stands.
                this.unZip(new FileInputStream(file), dir.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.server_emoji = this.loadEmojiJson(dir.getPath());
        // Runs after both lists have been replaced, so the emoji map is rebuilt from the new
        // pages.
        ChatEmojiHelper.initEmojiMap();
    }

    /**
     * Replaces every string entry with the given list. An empty list leaves strValue empty, and
     * when a key repeats, the later entry's value wins.
     */
    public void updateServerStringResource(List<StringConfig> data) {
        strValue.clear();
        for (StringConfig stringConfig : data) {
            strValue.put(stringConfig.getKey(), stringConfig.getValue());
        }
    }
}
