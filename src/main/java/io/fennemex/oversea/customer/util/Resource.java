/*
 * Holds resource ids in static int fields, grouped in nested classes named like the Android
 * resource types, and fills them by reflection in init. Each nested class's simple name is used as
 * the resource type and each field name as the resource name, looked up in the running app's
 * package. Until init has run every field is 0, so init must come before any layout or view that
 * reads these ids.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The customer-service SDK's R: each field is filled at init with the id of the app resource of the
 * same name and type, so the SDK runs from whatever package the game is built in.
 */
public class Resource {

    public static class layout {
        public static int dgcs_fragment_container;
        public static int dgcs_pop_copy;
        public static int dgcs_dialog_close_server_tips;
        public static int dgcs_layout_bottom_sheet_touch_bar;
        public static int dgcs_layout_main;
        public static int dgcs_item_msg;
        public static int dgcs_layout_pic_choose;
    }

    public static class id {
        public static int dgcs_fragment_container;
        public static int dgcs_pop_copy_text;
        public static int dgcs_close_server_cancel;
        public static int dgcs_close_server_ensure;
        public static int dgcs_bottom_sheet_close;
        public static int dgcs_bottom_sheet_title;
        public static int dgcs_main_close;
        public static int dgcs_main_list;
        public static int dgcs_main_emoji;
        public static int dgcs_main_input;
        public static int dgcs_main_pic;
        public static int dgcs_main_send;
        public static int dgcs_main_sheet;
        public static int dgcs_item_text;
        public static int dgcs_item_pic;
        public static int dgcs_item_progress;
        public static int dgcs_pic_album;
        public static int dgcs_pic_camera;
    }

    /** The skin attributes, declared once for the publishing and customer-service SDKs. */
    public static class attr {
        public static int sk_background;
        public static int sk_text;
        public static int sk_textColor;
        public static int sk_shadowColor;
        public static int sk_src;
    }

    public static class style {
        public static int dgcs_dialog_close_server;
    }

    public static class drawable {
        public static int dgcs_bubble_user;
        public static int dgcs_bubble_support;
    }

    public static class string {
        public static int dgcs_emoji_title;
        public static int dgcs_pic_title;
        public static int dgcs_copied;
    }

    public static void init(Context context) {
        String packageName = context.getPackageName();
        // Yields the nested classes layout, id, attr, style, drawable and string. A new nested
        // class is picked up without further code as long as its simple name is an Android
        // resource type.
        for (Class<?> type : Resource.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Only static int fields are filled; any other field is left alone.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                    continue;
                }
                // getIdentifier returns 0 when no resource has that name and type, so a missing
                // resource shows up as id 0 rather than as an exception.
                int value = context.getResources().getIdentifier(field.getName(), type.getSimpleName(), packageName);
                try {
                    field.setInt(null, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
