package io.fennemex.oversea.distribute.ui.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * <p>SkinMode was used for getting resources with different modes </p>
 * Such as flat/solid color mode
 */
@Deprecated
public class SkinMode {

    public static final int MODE_FLAT = 0;
    public static final int MODE_SOLID = 1;

    private static final String SUFFIX_FLAT = "_flat";
    private static final String SUFFIX_SOLID = "_solid";
    /**
     * Maps each mode constant to its resource-name suffix.
     */
    private static SparseArray<String> sModeMap = new SparseArray<>();

    static {
        sModeMap.put(MODE_FLAT, SUFFIX_FLAT);
        sModeMap.put(MODE_SOLID, SUFFIX_SOLID);
    }

    /**
     * Process-wide static state; the context parameters do not affect the mode.
     */
    private static int sCurrentMode = MODE_FLAT;//default

    /**
     * set current mode, possible values: 0/1
     */
    public static void setCurrentMode(int mode) {
        // No validation is done; any int is stored.
        sCurrentMode = mode;
    }

    /**
     * get current mode
     */
    public static int getCurrentMode(Context context) {
        return sCurrentMode;
    }

    /**
     *
     * @return int color
     */
    public static int getModeColor(Context context, String resName) {
        String modeResName = getModeResName(context, resName);
        return ResourceFileUtil.init(context).getColor(modeResName);
    }

    /**
     *
     * @return drawable
     */
    public static Drawable getModeDrawable(Context context, String resName) {
        String modeResName = getModeResName(context, resName);
        return ResourceFileUtil.init(context).getDrawable(modeResName);
    }

    /**
     * Mode resName matching
     *
     * @return return resName with mode
     */
    public static String getModeResName(Context context, String resName) {
        // Returns resName unchanged for every mode, so getModeColor and getModeDrawable look up
        // the name exactly as given.
        return resName;
    }
}
