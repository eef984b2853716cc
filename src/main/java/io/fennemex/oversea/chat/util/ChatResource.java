/*
 * Gives the chat SDK an R-like set of resource handles that works once its resources are merged
 * into the host app. init resolves every field of the id, layout, style, anim, attr and dimen
 * holders by its own name in the app package and stores the number found. The string, color and
 * drawable holders instead expose methods that ask ChatResFileUtil for a named value on each call.
 * init must run before any int field is read, since until then each field holds Java's default 0.
 * Field names and the string literals inside the methods are the lookup keys, so renaming either
 * changes which resource is found.
 */
package io.fennemex.oversea.chat.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * The chat SDK's R: resource ids looked up by name in the app's resources at {@link #init}, and the
 * strings, colours and drawables of the current skin, read by name through {@link ChatResFileUtil}
 * (skin package first, then the app's resources).
 */
public class ChatResource {
    /**
     * Log tag for the absent-resource warnings and field write errors reported by fill.
     */
    private static final String TAG = "ChatResource";

    /**
     * Fills every id holder below by name and starts the skin resources. Must run before any chat
     * class that copies an id into a constant.
     */
    public static void init(Context appContext) {
        // Uses the application context, so the lookups and the context handed to ChatResFileUtil
        // are not tied to whatever Activity or other short-lived context the caller passed. Its
        // getPackageName is the package that fill searches.
        Context context = appContext.getApplicationContext();
        // Each holder is paired with the resource type name Android uses for it, so a field in id
        // is resolved only as an id resource. Pairing a holder with the wrong type would leave its
        // fields 0, or point them at a resource of that other type that happens to share the name.
        fill(context, id.class, "id");
        fill(context, layout.class, "layout");
        fill(context, style.class, "style");
        fill(context, anim.class, "anim");
        fill(context, attr.class, "attr");
        fill(context, dimen.class, "dimen");
        // The skin resources are started only after all six int holders are filled. The string,
        // color and drawable methods reach their values through ChatResFileUtil.getInstance and
        // rely on this call.
        ChatResFileUtil.init(context);
    }

    /**
     * Writes one resolved id into each public field of the holder by matching the field's name to
     * a resource of the given type in the app package. For example, the field dgchat_tv_name in id
     * receives whatever getIdentifier returns for the id resource named dgchat_tv_name.
     */
    private static void fill(Context context, Class<?> holder, String type) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // getFields returns public fields only, and setInt(null, ...) requires each one to be
        // static and of type int. An instance field would make setInt throw NullPointerException
        // and a non-int field IllegalArgumentException, and this loop catches neither, so the
        // holders passed here must hold only public static int fields.
        for (Field field : holder.getFields()) {
            // getIdentifier searches by name at run time, so its cost is paid once per field here
            // rather than on every use. It returns 0 when no resource of that name and type
            // exists.
            int resId = resources.getIdentifier(field.getName(), type, packageName);
            // An absent resource is only logged and the field is still written with 0. The loop
            // therefore goes on with the rest of the holder, and a second init resets an earlier
            // value for any name that is no longer found.
            if (resId == 0) {
                Log.w(TAG, "missing " + type + "/" + field.getName());
            }
            // For a static field the receiver argument is ignored, hence null.
            try {
                field.setInt(null, resId);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot set " + field.getName(), e);
            }
        }
    }

    /**
     * Package-private bridge used by the string holder below. It fetches the ChatResFileUtil
     * instance on every call and caches nothing here, so each call returns whatever
     * ChatResFileUtil gives for the name at that moment.
     */
    static String getString(String name) {
        return ChatResFileUtil.getInstance().getString(name);
    }

    /**
     * Returns whatever int ChatResFileUtil gives for the colour name. The color holder has methods
     * rather than fields, so init never touches it and each call is a fresh lookup.
     */
    static int getColor(String name) {
        return ChatResFileUtil.getInstance().getColor(name);
    }

    /**
     * The drawable holder calls this with a literal that must equal the resource name exactly. A
     * literal that differs reads a different drawable or none at all, whatever the enclosing
     * method is called.
     */
    static Drawable getDrawable(String name) {
        return ChatResFileUtil.getInstance().getDrawable(name);
    }

    /**
     * Ids of views inside the SDK's layouts, read the way R.id fields are read. After init, each
     * field holds the app's id of the same name, or 0 if the app package has no id by that name.
     */
    public static class id {
        public static int dgchat_at_user_list;
        /**
         * The spelling of this name is the lookup key as it stands. It must match the id declared
         * in the layout exactly, or the field stays 0.
         */
        public static int dgchat_cb_accepet_stranger_msg;
        public static int dgchat_cb_allow_add_me;
        public static int dgchat_cb_at_msg;
        public static int dgchat_cb_msg_not_disturb;
        public static int dgchat_cb_new_msg;
        public static int dgchat_cb_not_disturb;
        public static int dgchat_cb_shield_this_person;
        public static int dgchat_divider_add_friend;
        public static int dgchat_ed_input;
        public static int dgchat_ed_search;
        /**
         * The same name also appears in the layout holder. The two fields are resolved separately
         * by type and hold different numbers, because a resource id encodes its type.
         */
        public static int dgchat_fragment_container;
        public static int dgchat_friend_info_list;
        public static int dgchat_friend_list;
        public static int dgchat_friend_result_list;
        public static int dgchat_header_view;
        public static int dgchat_img_arrow;
        public static int dgchat_img_avatar;
        public static int dgchat_img_avatar_frame;
        public static int dgchat_img_close;
        public static int dgchat_img_edit;
        public static int dgchat_img_emoji;
        public static int dgchat_img_failed;
        public static int dgchat_img_func_copy;
        public static int dgchat_img_func_copy_divider;
        public static int dgchat_img_func_tip_off;
        public static int dgchat_img_func_tip_off_divider;
        public static int dgchat_img_gender;
        public static int dgchat_img_header;
        public static int dgchat_img_loading;
        public static int dgchat_img_pic;
        public static int dgchat_img_search;
        public static int dgchat_img_selected;
        public static int dgchat_img_send_status;
        public static int dgchat_img_trans;
        public static int dgchat_img_vip;
        public static int dgchat_img_voice;
        public static int dgchat_img_voice_tag;
        public static int dgchat_item_divider;
        public static int dgchat_item_emoji_pager_image_list;
        public static int dgchat_item_emoji_pager_list;
        public static int dgchat_item_msg_time;
        public static int dgchat_layout_allow_add_me;
        public static int dgchat_layout_change_name;
        public static int dgchat_layout_emoji_content;
        public static int dgchat_layout_emoji_type;
        public static int dgchat_layout_emoji_type_content;
        public static int dgchat_layout_member;
        public static int dgchat_layout_pic;
        public static int dgchat_layout_share_content;
        public static int dgchat_layout_text;
        public static int dgchat_layout_user_info;
        public static int dgchat_layout_voice;
        public static int dgchat_loading_text;
        public static int dgchat_loading_view;
        public static int dgchat_main_chat_bottom;
        public static int dgchat_main_chat_close;
        public static int dgchat_main_chat_content;
        public static int dgchat_main_chat_header;
        public static int dgchat_main_chat_input;
        public static int dgchat_main_chat_layout_func;
        public static int dgchat_main_chat_list;
        public static int dgchat_main_chat_menu;
        public static int dgchat_main_chat_msg_emoji;
        public static int dgchat_main_chat_msg_more_func;
        public static int dgchat_main_chat_msg_send;
        public static int dgchat_main_chat_msg_type;
        public static int dgchat_main_chat_msg_voice;
        public static int dgchat_main_chat_orientation;
        public static int dgchat_main_chat_record_voice;
        public static int dgchat_main_chat_refresh;
        public static int dgchat_main_chat_setting;
        public static int dgchat_main_chat_spacing;
        public static int dgchat_main_chat_title;
        public static int dgchat_main_content;
        public static int dgchat_main_drawer;
        public static int dgchat_main_img_horizontal_close;
        public static int dgchat_main_layout_content;
        public static int dgchat_main_menu;
        public static int dgchat_main_net_connection_layout;
        public static int dgchat_main_net_connection_status_icon;
        public static int dgchat_main_net_connection_status_text;
        public static int dgchat_main_unread_msg;
        public static int dgchat_member_list;
        public static int dgchat_member_tv_count;
        public static int dgchat_menu_add;
        public static int dgchat_menu_img_avatar;
        public static int dgchat_menu_img_pin;
        public static int dgchat_menu_list;
        public static int dgchat_menu_popup_content;
        public static int dgchat_menu_title;
        public static int dgchat_menu_tv_at_tips;
        public static int dgchat_menu_tv_group_name;
        public static int dgchat_menu_tv_msg;
        public static int dgchat_menu_tv_time;
        public static int dgchat_menu_tv_unread_count;
        public static int dgchat_menu_v_new_friend;
        public static int dgchat_menu_v_not_disturb_msg;
        public static int dgchat_more_func_tv_pic;
        public static int dgchat_open_guild;
        public static int dgchat_pop_layout_top_del;
        public static int dgchat_pop_menu_add_friend;
        public static int dgchat_pop_menu_chat_setting;
        public static int dgchat_pop_menu_create_group;
        public static int dgchat_pop_menu_my_friend;
        public static int dgchat_pop_menu_v_new_friend;
        public static int dgchat_pop_msg_func_reply;
        public static int dgchat_pop_msg_func_withdraw;
        public static int dgchat_pop_msg_func_withdraw_divider;
        public static int dgchat_pop_record_mic_cancel_tips;
        public static int dgchat_pop_record_mic_mic;
        public static int dgchat_pop_record_mic_time;
        public static int dgchat_pop_top_del_delete;
        public static int dgchat_pop_top_del_title;
        public static int dgchat_pop_top_del_top;
        public static int dgchat_preview_image;
        public static int dgchat_progress_pic;
        public static int dgchat_second_layout_container;
        public static int dgchat_second_shadow;
        public static int dgchat_setting_tv_count;
        public static int dgchat_share_list;
        public static int dgchat_share_type_one_icon;
        public static int dgchat_share_type_one_text;
        /**
         * Like the other names here, this one is matched character for character, so it must keep
         * the same spelling as the view id in the layout XML.
         */
        public static int dgchat_tv_accpet;
        public static int dgchat_tv_add_friend;
        public static int dgchat_tv_apply;
        public static int dgchat_tv_cancel;
        public static int dgchat_tv_chose_count;
        public static int dgchat_tv_count;
        public static int dgchat_tv_group_name;
        public static int dgchat_tv_my_id;
        public static int dgchat_tv_name;
        public static int dgchat_tv_no_data;
        public static int dgchat_tv_quit_group;
        public static int dgchat_tv_search_result_hint;
        public static int dgchat_tv_send;
        public static int dgchat_tv_send_msg;
        public static int dgchat_tv_share_title;
        public static int dgchat_tv_text;
        public static int dgchat_tv_title;
        public static int dgchat_tv_trans_status;
        public static int dgchat_tv_trans_text;
        public static int dgchat_tv_voice_time;
        public static int dgchat_v_create_group;
        public static int dgchat_v_divider;
        public static int dgchat_v_ensure;
        public static int dgchat_view_h_bangs;
    }

    /**
     * Layout resource ids for inflating the SDK's screens, list items and popups. Several items
     * come in left, right and _h forms; each is a separate name resolved on its own, and nothing
     * in this class chooses among them.
     */
    public static class layout {
        public static int dgchat_dialog_preview_image;
        public static int dgchat_fragment_container;
        public static int dgchat_fragment_main_chat;
        public static int dgchat_fragment_menu;
        public static int dgchat_item_at_user;
        public static int dgchat_item_emoji;
        public static int dgchat_item_emoji_image;
        public static int dgchat_item_emoji_pager;
        public static int dgchat_item_emoji_pager_image;
        public static int dgchat_item_friend;
        public static int dgchat_item_friend_info_group;
        public static int dgchat_item_friend_info_header;
        public static int dgchat_item_friend_info_player;
        public static int dgchat_item_game_sys_msg_left;
        public static int dgchat_item_game_sys_msg_left_h;
        public static int dgchat_item_game_sys_msg_right;
        public static int dgchat_item_game_sys_msg_right_h;
        public static int dgchat_item_loading_left;
        public static int dgchat_item_loading_right;
        public static int dgchat_item_member;
        public static int dgchat_item_member_list;
        public static int dgchat_item_menu;
        public static int dgchat_item_menu_guild_entry;
        public static int dgchat_item_menu_guild_entry_h;
        public static int dgchat_item_menu_h;
        public static int dgchat_item_pic_left;
        public static int dgchat_item_pic_left_h;
        public static int dgchat_item_pic_right;
        public static int dgchat_item_pic_right_h;
        public static int dgchat_item_share_group;
        public static int dgchat_item_share_left;
        public static int dgchat_item_share_left_h;
        public static int dgchat_item_share_right;
        public static int dgchat_item_share_right_h;
        public static int dgchat_item_system;
        public static int dgchat_item_system_h;
        public static int dgchat_item_text_left;
        public static int dgchat_item_text_left_h;
        public static int dgchat_item_text_right;
        public static int dgchat_item_text_right_h;
        public static int dgchat_item_voice_left;
        public static int dgchat_item_voice_left_h;
        public static int dgchat_item_voice_right;
        public static int dgchat_item_voice_right_h;
        public static int dgchat_layout_add_friend;
        public static int dgchat_layout_at_user;
        public static int dgchat_layout_change_name;
        public static int dgchat_layout_chat_setting;
        public static int dgchat_layout_create_group;
        public static int dgchat_layout_emoji;
        public static int dgchat_layout_friend_info;
        public static int dgchat_layout_group_member;
        public static int dgchat_layout_group_setting;
        public static int dgchat_layout_group_setting_guild;
        public static int dgchat_layout_group_setting_not_disturb;
        public static int dgchat_layout_header;
        public static int dgchat_layout_loading;
        public static int dgchat_layout_main;
        public static int dgchat_layout_more_func;
        public static int dgchat_layout_share_group;
        public static int dgchat_layout_share_msg;
        public static int dgchat_layout_user_info;
        public static int dgchat_pop_menu;
        public static int dgchat_pop_msg_func;
        public static int dgchat_pop_record_mic;
        public static int dgchat_pop_top_del;
    }

    /**
     * Style resource ids, resolved by name in the same pass as the other holders. Either field
     * reads 0 if the app package has no style of that name.
     */
    public static class style {
        public static int dgchat_dialog;
        public static int dgchat_dialog_waiting;
    }

    /**
     * Animation ids are looked up under the type anim only. An animation stored under a different
     * resource type with the same name would not be found, and the field would read 0.
     */
    public static class anim {
        public static int dgchat_dialog_anim_left_in;
        public static int dgchat_dialog_anim_left_out;
    }

    /**
     * For the attr type, getIdentifier gives the attribute's own resource id, not a value from any
     * theme. Reading the attribute's value still needs a theme or a typed array queried with this
     * id.
     */
    public static class attr {
        public static int chat_background;
        public static int chat_shadowColor;
        public static int chat_src;
        public static int chat_text;
        public static int chat_textColor;
    }

    /**
     * These hold dimension resource ids, not sizes. The pixel value still has to be read through
     * Resources wherever an id is used.
     */
    public static class dimen {
        public static int dgchat_item_msg_spacing_bottom;
        public static int dgchat_item_msg_spacing_bottom_h;
        public static int dgchat_item_msg_spacing_top;
        /**
         * Unlike the other names, this one has no dgchat_ prefix. It resolves to whatever dimen of
         * this name the merged app package ends up holding, which may be declared by the host app
         * or another library.
         */
        public static int dp_8;
    }

    /**
     * Unlike the int holders, the string, color and drawable holders have no fields and are never
     * passed to fill. Each method calls the matching bridge with a literal name, so its value is
     * looked up when the method is called rather than fixed at init.
     */
    public static class string {
        /**
         * To add a string, add a method like this whose literal is the resource name. Only the
         * literal takes part in the lookup; the method name is simply what callers write.
         */
        public static String dgchat_add_friend_input_hint() {
            return getString("dgchat_add_friend_input_hint");
        }

        public static String dgchat_add_friend_my_id() {
            return getString("dgchat_add_friend_my_id");
        }

        public static String dgchat_add_success() {
            return getString("dgchat_add_success");
        }

        public static String dgchat_already_apply() {
            return getString("dgchat_already_apply");
        }

        public static String dgchat_already_friend() {
            return getString("dgchat_already_friend");
        }

        public static String dgchat_at_all_user() {
            return getString("dgchat_at_all_user");
        }

        public static String dgchat_chat_interval() {
            return getString("dgchat_chat_interval");
        }

        public static String dgchat_chat_setting() {
            return getString("dgchat_chat_setting");
        }

        public static String dgchat_connect_failed() {
            return getString("dgchat_connect_failed");
        }

        /**
         * Returned as a plain String. Any placeholders the resource text may contain are left for
         * the caller to fill.
         */
        public static String dgchat_create_group_selected_count() {
            return getString("dgchat_create_group_selected_count");
        }

        public static String dgchat_create_group_title() {
            return getString("dgchat_create_group_title");
        }

        public static String dgchat_forbid_talk() {
            return getString("dgchat_forbid_talk");
        }

        public static String dgchat_group_member() {
            return getString("dgchat_group_member");
        }

        public static String dgchat_group_member_count() {
            return getString("dgchat_group_member_count");
        }

        public static String dgchat_group_name_hint() {
            return getString("dgchat_group_name_hint");
        }

        public static String dgchat_group_total_member_count() {
            return getString("dgchat_group_total_member_count");
        }

        public static String dgchat_lets_talk() {
            return getString("dgchat_lets_talk");
        }

        public static String dgchat_main_chat_loosen() {
            return getString("dgchat_main_chat_loosen");
        }

        public static String dgchat_main_chat_msg_violation() {
            return getString("dgchat_main_chat_msg_violation");
        }

        public static String dgchat_main_chat_net_connection_status_close() {
            return getString("dgchat_main_chat_net_connection_status_close");
        }

        public static String dgchat_main_chat_net_connection_status_connecting() {
            return getString("dgchat_main_chat_net_connection_status_connecting");
        }

        public static String dgchat_main_chat_net_connection_status_failed() {
            return getString("dgchat_main_chat_net_connection_status_failed");
        }

        public static String dgchat_main_chat_net_connection_status_success() {
            return getString("dgchat_main_chat_net_connection_status_success");
        }

        public static String dgchat_main_chat_no_more_data() {
            return getString("dgchat_main_chat_no_more_data");
        }

        public static String dgchat_main_chat_press() {
            return getString("dgchat_main_chat_press");
        }

        /**
         * Text for permission prompts is fetched the same way as any other string, so a skin can
         * supply its own wording under this name.
         */
        public static String dgchat_main_chat_record_audio_permission() {
            return getString("dgchat_main_chat_record_audio_permission");
        }

        public static String dgchat_main_chat_rw_file_permission() {
            return getString("dgchat_main_chat_rw_file_permission");
        }

        public static String dgchat_main_chat_tip_off_success() {
            return getString("dgchat_main_chat_tip_off_success");
        }

        public static String dgchat_main_chat_upload_pic_size_limit() {
            return getString("dgchat_main_chat_upload_pic_size_limit");
        }

        public static String dgchat_main_chat_upload_voice_size_limit() {
            return getString("dgchat_main_chat_upload_voice_size_limit");
        }

        public static String dgchat_main_trans_failed() {
            return getString("dgchat_main_trans_failed");
        }

        public static String dgchat_main_trans_ing() {
            return getString("dgchat_main_trans_ing");
        }

        public static String dgchat_main_trans_ok() {
            return getString("dgchat_main_trans_ok");
        }

        public static String dgchat_main_trans_re() {
            return getString("dgchat_main_trans_re");
        }

        public static String dgchat_member_add() {
            return getString("dgchat_member_add");
        }

        public static String dgchat_menu_cancel_top() {
            return getString("dgchat_menu_cancel_top");
        }

        public static String dgchat_menu_popup_add_friend() {
            return getString("dgchat_menu_popup_add_friend");
        }

        public static String dgchat_menu_title_black_list() {
            return getString("dgchat_menu_title_black_list");
        }

        public static String dgchat_menu_title_my_chat_group() {
            return getString("dgchat_menu_title_my_chat_group");
        }

        public static String dgchat_menu_title_my_friend() {
            return getString("dgchat_menu_title_my_friend");
        }

        public static String dgchat_menu_title_new_friend() {
            return getString("dgchat_menu_title_new_friend");
        }

        public static String dgchat_menu_top() {
            return getString("dgchat_menu_top");
        }

        public static String dgchat_modify_group_name_hint() {
            return getString("dgchat_modify_group_name_hint");
        }

        public static String dgchat_permission_allow_install() {
            return getString("dgchat_permission_allow_install");
        }

        public static String dgchat_permission_cancel() {
            return getString("dgchat_permission_cancel");
        }

        public static String dgchat_permission_ensure() {
            return getString("dgchat_permission_ensure");
        }

        public static String dgchat_permission_open_setting() {
            return getString("dgchat_permission_open_setting");
        }

        public static String dgchat_permission_setting() {
            return getString("dgchat_permission_setting");
        }

        public static String dgchat_pop_msg_func_delete() {
            return getString("dgchat_pop_msg_func_delete");
        }

        public static String dgchat_pop_msg_func_withdraw() {
            return getString("dgchat_pop_msg_func_withdraw");
        }

        public static String dgchat_record_loosen_cancel() {
            return getString("dgchat_record_loosen_cancel");
        }

        public static String dgchat_record_slide_up_cancel() {
            return getString("dgchat_record_slide_up_cancel");
        }

        public static String dgchat_search_friend_hint() {
            return getString("dgchat_search_friend_hint");
        }

        public static String dgchat_search_friend_title() {
            return getString("dgchat_search_friend_title");
        }

        public static String dgchat_share_group_title() {
            return getString("dgchat_share_group_title");
        }

        public static String dgchat_share_input_hint() {
            return getString("dgchat_share_input_hint");
        }

        public static String dgchat_share_to_friends_list_title_choose_friend() {
            return getString("dgchat_share_to_friends_list_title_choose_friend");
        }

        /**
         * The last string method. Like all the others, it performs one ChatResFileUtil lookup per
         * call, so callers that need the text repeatedly may keep the returned String.
         */
        public static String dgchat_waiting() {
            return getString("dgchat_waiting");
        }
    }

    /**
     * Colours come back as int values from ChatResFileUtil on each call. Nothing here stores a
     * colour, so a value a caller has read and kept stays as it was read.
     */
    public static class color {
        public static int dgchat_cb_ball_color() {
            return getColor("dgchat_cb_ball_color");
        }

        public static int dgchat_cb_checked_bg() {
            return getColor("dgchat_cb_checked_bg");
        }

        public static int dgchat_cb_unchecked_bg() {
            return getColor("dgchat_cb_unchecked_bg");
        }

        public static int dgchat_emoji_type_bg() {
            return getColor("dgchat_emoji_type_bg");
        }

        public static int dgchat_loading_dialog_bg() {
            return getColor("dgchat_loading_dialog_bg");
        }

        public static int dgchat_loading_dialog_text() {
            return getColor("dgchat_loading_dialog_text");
        }

        public static int dgchat_main_bg() {
            return getColor("dgchat_main_bg");
        }

        public static int dgchat_main_input_at_color() {
            return getColor("dgchat_main_input_at_color");
        }

        public static int dgchat_main_input_bg() {
            return getColor("dgchat_main_input_bg");
        }

        public static int dgchat_main_item_left_bg() {
            return getColor("dgchat_main_item_left_bg");
        }

        public static int dgchat_main_item_left_text() {
            return getColor("dgchat_main_item_left_text");
        }

        public static int dgchat_main_item_re_translate() {
            return getColor("dgchat_main_item_re_translate");
        }

        public static int dgchat_main_item_right_bg() {
            return getColor("dgchat_main_item_right_bg");
        }

        public static int dgchat_main_item_right_text() {
            return getColor("dgchat_main_item_right_text");
        }

        public static int dgchat_main_item_violate() {
            return getColor("dgchat_main_item_violate");
        }

        public static int dgchat_main_item_violate_bg() {
            return getColor("dgchat_main_item_violate_bg");
        }

        public static int dgchat_main_list_bg() {
            return getColor("dgchat_main_list_bg");
        }

        public static int dgchat_main_record_bg() {
            return getColor("dgchat_main_record_bg");
        }

        public static int dgchat_main_record_pressed_bg() {
            return getColor("dgchat_main_record_pressed_bg");
        }

        public static int dgchat_menu_item_bg() {
            return getColor("dgchat_menu_item_bg");
        }

        public static int dgchat_menu_item_content_color() {
            return getColor("dgchat_menu_item_content_color");
        }

        public static int dgchat_menu_item_selected_bg() {
            return getColor("dgchat_menu_item_selected_bg");
        }

        public static int dgchat_menu_item_selected_content_color() {
            return getColor("dgchat_menu_item_selected_content_color");
        }

        public static int dgchat_menu_item_selected_time_color() {
            return getColor("dgchat_menu_item_selected_time_color");
        }

        public static int dgchat_menu_item_selected_title_color() {
            return getColor("dgchat_menu_item_selected_title_color");
        }

        public static int dgchat_menu_item_time_color() {
            return getColor("dgchat_menu_item_time_color");
        }

        public static int dgchat_menu_item_title_color() {
            return getColor("dgchat_menu_item_title_color");
        }

        public static int dgchat_menu_unread_count_bg() {
            return getColor("dgchat_menu_unread_count_bg");
        }

        public static int dgchat_net_status_connecting_bg() {
            return getColor("dgchat_net_status_connecting_bg");
        }

        public static int dgchat_net_status_connecting_text() {
            return getColor("dgchat_net_status_connecting_text");
        }

        public static int dgchat_net_status_failed_bg() {
            return getColor("dgchat_net_status_failed_bg");
        }

        public static int dgchat_net_status_failed_text() {
            return getColor("dgchat_net_status_failed_text");
        }

        public static int dgchat_net_status_success_bg() {
            return getColor("dgchat_net_status_success_bg");
        }

        public static int dgchat_net_status_success_text() {
            return getColor("dgchat_net_status_success_text");
        }

        public static int dgchat_pop_record_mic_bg() {
            return getColor("dgchat_pop_record_mic_bg");
        }

        public static int dgchat_pop_top_del_bg() {
            return getColor("dgchat_pop_top_del_bg");
        }

        public static int dgchat_pop_top_del_pressed_bg() {
            return getColor("dgchat_pop_top_del_pressed_bg");
        }

        public static int dgchat_second_btn_bg() {
            return getColor("dgchat_second_btn_bg");
        }

        public static int dgchat_second_content_bg() {
            return getColor("dgchat_second_content_bg");
        }

        public static int dgchat_second_divider_big() {
            return getColor("dgchat_second_divider_big");
        }

        public static int dgchat_second_input_bg() {
            return getColor("dgchat_second_input_bg");
        }

        public static int dgchat_second_input_hint() {
            return getColor("dgchat_second_input_hint");
        }

        public static int dgchat_second_nobg_btn() {
            return getColor("dgchat_second_nobg_btn");
        }

        public static int dgchat_second_normal_text() {
            return getColor("dgchat_second_normal_text");
        }

        public static int dgchat_share_item_bg() {
            return getColor("dgchat_share_item_bg");
        }
    }

    /**
     * Each method asks ChatResFileUtil for a Drawable by name. Numbered names, such as the
     * connecting, voice and record_mic series, are separate resources, each fetched by its own
     * method; no method here picks one by index.
     */
    public static class drawable {
        public static Drawable dgchat_icon_at_all() {
            return getDrawable("dgchat_icon_at_all");
        }

        public static Drawable dgchat_icon_board() {
            return getDrawable("dgchat_icon_board");
        }

        public static Drawable dgchat_icon_cancel() {
            return getDrawable("dgchat_icon_cancel");
        }

        public static Drawable dgchat_icon_canclepin() {
            return getDrawable("dgchat_icon_canclepin");
        }

        public static Drawable dgchat_icon_checkbox() {
            return getDrawable("dgchat_icon_checkbox");
        }

        public static Drawable dgchat_icon_connected() {
            return getDrawable("dgchat_icon_connected");
        }

        public static Drawable dgchat_icon_connecting1() {
            return getDrawable("dgchat_icon_connecting1");
        }

        public static Drawable dgchat_icon_connecting2() {
            return getDrawable("dgchat_icon_connecting2");
        }

        public static Drawable dgchat_icon_connecting3() {
            return getDrawable("dgchat_icon_connecting3");
        }

        public static Drawable dgchat_icon_delete() {
            return getDrawable("dgchat_icon_delete");
        }

        public static Drawable dgchat_icon_delete_small() {
            return getDrawable("dgchat_icon_delete_small");
        }

        public static Drawable dgchat_icon_disconnected() {
            return getDrawable("dgchat_icon_disconnected");
        }

        public static Drawable dgchat_icon_edit() {
            return getDrawable("dgchat_icon_edit");
        }

        public static Drawable dgchat_icon_edit_h() {
            return getDrawable("dgchat_icon_edit_h");
        }

        public static Drawable dgchat_icon_emoji() {
            return getDrawable("dgchat_icon_emoji");
        }

        public static Drawable dgchat_icon_expand() {
            return getDrawable("dgchat_icon_expand");
        }

        public static Drawable dgchat_icon_fail() {
            return getDrawable("dgchat_icon_fail");
        }

        public static Drawable dgchat_icon_female() {
            return getDrawable("dgchat_icon_female");
        }

        public static Drawable dgchat_icon_group_default() {
            return getDrawable("dgchat_icon_group_default");
        }

        public static Drawable dgchat_icon_invite() {
            return getDrawable("dgchat_icon_invite");
        }

        public static Drawable dgchat_icon_left_voice_1() {
            return getDrawable("dgchat_icon_left_voice_1");
        }

        public static Drawable dgchat_icon_left_voice_2() {
            return getDrawable("dgchat_icon_left_voice_2");
        }

        public static Drawable dgchat_icon_left_voice_3() {
            return getDrawable("dgchat_icon_left_voice_3");
        }

        public static Drawable dgchat_icon_loading() {
            return getDrawable("dgchat_icon_loading");
        }

        public static Drawable dgchat_icon_male() {
            return getDrawable("dgchat_icon_male");
        }

        public static Drawable dgchat_icon_microphone() {
            return getDrawable("dgchat_icon_microphone");
        }

        public static Drawable dgchat_icon_pin() {
            return getDrawable("dgchat_icon_pin");
        }

        public static Drawable dgchat_icon_right_voice_1() {
            return getDrawable("dgchat_icon_right_voice_1");
        }

        public static Drawable dgchat_icon_right_voice_2() {
            return getDrawable("dgchat_icon_right_voice_2");
        }

        public static Drawable dgchat_icon_right_voice_3() {
            return getDrawable("dgchat_icon_right_voice_3");
        }

        public static Drawable dgchat_icon_search() {
            return getDrawable("dgchat_icon_search");
        }

        public static Drawable dgchat_icon_selected() {
            return getDrawable("dgchat_icon_selected");
        }

        public static Drawable dgchat_icon_send() {
            return getDrawable("dgchat_icon_send");
        }

        /**
         * This literal is the resource name as it stands. If the resource is renamed, the literal
         * must be changed with it, or the lookup will stop finding it.
         */
        public static Drawable dgchat_icon_tupian() {
            return getDrawable("dgchat_icon_tupian");
        }

        public static Drawable dgchat_img_avatar() {
            return getDrawable("dgchat_img_avatar");
        }

        public static Drawable dgchat_img_loading() {
            return getDrawable("dgchat_img_loading");
        }

        public static Drawable dgchat_img_msg_func_pop_bg() {
            return getDrawable("dgchat_img_msg_func_pop_bg");
        }

        public static Drawable dgchat_img_nodata() {
            return getDrawable("dgchat_img_nodata");
        }

        public static Drawable dgchat_img_nodata2() {
            return getDrawable("dgchat_img_nodata2");
        }

        public static Drawable dgchat_img_record_mic_1() {
            return getDrawable("dgchat_img_record_mic_1");
        }

        public static Drawable dgchat_img_record_mic_2() {
            return getDrawable("dgchat_img_record_mic_2");
        }

        public static Drawable dgchat_img_record_mic_3() {
            return getDrawable("dgchat_img_record_mic_3");
        }

        public static Drawable dgchat_img_record_mic_4() {
            return getDrawable("dgchat_img_record_mic_4");
        }

        /**
         * A name that matches no resource in the skin or in the app is passed to ChatResFileUtil
         * unchanged. What comes back in that case is decided there, not in this class.
         */
        public static Drawable dgchat_img_record_mic_5() {
            return getDrawable("dgchat_img_record_mic_5");
        }
    }
}
