/*
 * Mutable holder for laying out an ad view: a container ViewGroup, a width and height, and a
 * position meant to hold TOP or BOTTOM.
 */
package io.fennemex.oversea.distribute;

import android.view.ViewGroup;

/**
 * 广告展示参数
 */
public class AdUiConfig {
    /**
     * 在顶部显示广告
     */
    public static final int TOP = 1;
    /**
     * 在底部显示广告
     */
    public static final int BOTTOM = 2;
    private ViewGroup container;
    private int width;
    private int height;
    /**
     * Position is a plain int, so values other than TOP (1) and BOTTOM (2) are stored unchanged; a
     * new object starts at 0, which matches neither constant.
     */
    private int position;

    public ViewGroup getContainer() {
        return container;
    }

    public int getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
