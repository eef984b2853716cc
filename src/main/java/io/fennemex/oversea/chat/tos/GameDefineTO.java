/*
 * Describes how one special message is styled: an id, a display style code and a JSON string of
 * colours, backgrounds and an icon. getConfigInfoObj parses that string into a ConfigInfoTO the
 * first time it is read and keeps the result.
 */
package io.fennemex.oversea.chat.tos;

import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.customer.util.GsonUtil;

public class GameDefineTO {

    @SerializedName("configInfo")
    private String configInfo;
    /**
     * Parsed form of configInfo, filled lazily by getConfigInfoObj or set directly.
     */
    private ConfigInfoTO configInfoObj;
    @SerializedName("displayStyle")
    private int displayStyle; // 显示风格
    @SerializedName("id")
    private int id;

    public String getConfigInfo() {
        return configInfo;
    }

    /**
     * Parses configInfo with GsonUtil only while the cache is null. If parsing throws, the stack
     * trace is printed and null is returned, so the next call tries again. Once it has succeeded,
     * later calls return the same object even after setConfigInfo, because that setter does not
     * clear the cache.
     */
    public ConfigInfoTO getConfigInfoObj() {
        if (configInfoObj == null) {
            try {
                configInfoObj = GsonUtil.fromJson(configInfo, ConfigInfoTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return configInfoObj;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public int getId() {
        return id;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * Replaces the cached object outright, so getConfigInfoObj returns this value without reading
     * configInfo.
     */
    public void setConfigInfoObj(ConfigInfoTO configInfoObj) {
        this.configInfoObj = configInfoObj;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Style values read from the configInfo JSON. Each one is kept as the raw string, with no
     * check on its format.
     */
    public static class ConfigInfoTO {

        @SerializedName("contentBackground")
        private String contentBackground;
        @SerializedName("contentColor")
        private String contentColor;
        @SerializedName("icon")
        private String icon;
        @SerializedName("titleBackground")
        private String titleBackground;
        @SerializedName("titleColor")
        private String titleColor;

        public String getContentBackground() {
            return contentBackground;
        }

        public String getContentColor() {
            return contentColor;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitleBackground() {
            return titleBackground;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setContentBackground(String contentBackground) {
            this.contentBackground = contentBackground;
        }

        public void setContentColor(String contentColor) {
            this.contentColor = contentColor;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitleBackground(String titleBackground) {
            this.titleBackground = titleBackground;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }
    }
}
