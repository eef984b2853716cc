/*
 * Fills the static int fields of the nested classes by reflection with the host app's resource
 * ids. Each id is looked up by field name, with the nested class's simple name as the resource
 * type. For example, id.dg_tips_title becomes getIdentifier("dg_tips_title", "id", packageName).
 * init must run before any view code reads these fields; the context and resources it stores are
 * read back through the getters.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The SDK's resource ids, looked up by name in the host app's resources at init, so the SDK runs in
 * any package. Before {@link #init} every id is 0 and the context is null.
 */
public class Resource {
    /**
     * Holds the application context, not the one passed in, so an activity given to init is not
     * retained.
     */
    private static Context sContext;
    private static Resources sResources;

    private Resource() {
    }

    /**
     * Calling init again repeats every lookup and overwrites all the fields and the stored
     * context.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sResources = sContext.getResources();
        String packageName = sContext.getPackageName();
        // getDeclaredClasses returns the nested classes layout, id, color, drawable and attr; a
        // nested class added here is filled the same way.
        for (Class<?> type : Resource.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Only static int fields are set, because setInt with a null target needs a static
                // field.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                    continue;
                }
                try {
                    // getIdentifier returns 0 for a name the host app lacks, so a missing resource
                    // leaves that field 0 with no error.
                    field.setInt(null, sResources.getIdentifier(field.getName(), type.getSimpleName(), packageName));
                } catch (IllegalAccessException e) {
                    // A field that refuses the write, such as a final one, is logged and keeps its
                    // previous value.
                    LogUtil.e("Resource", "cannot set " + field.getName());
                }
            }
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sResources;
    }

    /**
     * Class and field names must match the resource type and the resource names exactly, since
     * both are passed to getIdentifier unchanged.
     */
    public static class layout {
        public static int dg_tips_layout;
        public static int dg_delete_account_layout;
        public static int dg_destroy_account_tips_layout;
        public static int dg_destroy_account_waiting_layout;
        public static int dg_usercenter_layout;
        public static int dg_usercenter_main_content;
        public static int dg_usercenter_grid_item;
        public static int dg_usercenter_link_content;
        public static int dg_usercenter_bind_item;
        public static int dg_usercenter_switch_content;
        public static int dg_web_layout;
        public static int dg_method_layout;
        public static int dg_method_item;
        public static int dg_picture_popup;
    }

    public static class id {
        public static int dg_tips_title;
        public static int dg_tips_content;
        public static int dg_tips_remark;
        public static int dg_tips_remark2;
        public static int dg_tips_negative;
        public static int dg_tips_positive;
        public static int dg_delete_account_bound;
        public static int dg_delete_account_guest;
        public static int dg_delete_account_input_confirm;
        public static int dg_grid_content;
        public static int dg_method_title;
        public static int dg_method_close;
        public static int dg_method_list;
        public static int dg_method_name;
        public static int dg_method_icon;
        public static int dg_pick_gallery;
        public static int dg_pick_camera;
        public static int dg_pic_cancel;
        public static int dg_usercenter_agree;
        public static int dg_usercenter_arrow;
        public static int dg_usercenter_back;
        public static int dg_usercenter_bottom_ll;
        public static int dg_usercenter_bound;
        public static int dg_usercenter_btn_icon;
        public static int dg_usercenter_btn_text;
        public static int dg_usercenter_bundle_ver;
        public static int dg_usercenter_content;
        public static int dg_usercenter_delete_account;
        public static int dg_usercenter_guest_tips;
        public static int dg_usercenter_link_grid;
        public static int dg_usercenter_main_grid;
        public static int dg_usercenter_nickname;
        public static int dg_usercenter_platform;
        public static int dg_usercenter_platform_icon;
        public static int dg_usercenter_platform_name;
        public static int dg_usercenter_privacy;
        public static int dg_usercenter_rolename;
        public static int dg_usercenter_sdk_ver;
        public static int dg_usercenter_service_icon;
        public static int dg_usercenter_switch_list;
        public static int dg_usercenter_title;
        public static int dg_usercenter_title_layout;
        public static int dg_usercenter_uid;
        public static int dg_web_back;
        public static int dg_web_bottom;
        public static int dg_web_close;
        public static int dg_web_forward;
        public static int dg_web_progressbar;
        public static int dg_web_refresh;
        public static int dg_web_title;
        public static int dg_webview;
    }

    /**
     * These are ids of colour resources, not colour values; they still need resolving through the
     * resources.
     */
    public static class color {
        public static int dg_blue;
        public static int dg_gray;
        public static int dg_orange;
        public static int dg_red;
        public static int dg_sk_dialog_confirm_text_color;
        public static int dg_tips_content;
    }

    public static class drawable {
        public static int dg_pic_default;
    }

    /**
     * Looked up under the type attr, so these are ids of declared attributes, and 0 when the host
     * app declares none by that name.
     */
    public static class attr {
        public static int sk_background;
        public static int sk_text;
        public static int sk_textColor;
        public static int sk_shadowColor;
    }
}
