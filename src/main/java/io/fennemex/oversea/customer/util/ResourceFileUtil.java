/*
 * Singleton skin loader on BaseResourceFile: it gives the base class its zip names, unpack paths,
 * prefix and skin attribute ids, and adds emoji loading to the base resource step. init creates
 * the instance, and the static drawable helper reads it, so init must run first. The paths carry
 * CsSdk.VERSION_CODE, so each SDK version unpacks into its own folder.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import io.fennemex.oversea.customer.CsSdk;
import io.fennemex.oversea.customer.fragment.skin.BaseResourceFile;

import java.io.File;
import java.io.IOException;

/**
 * The customer-service skin: assets/dgcs_res.zip (or a newer server pack) unpacked under the
 * files folder, and the emoji of assets/dgcs_emoji.zip, handed to {@link CsEmojiHelper}.
 */
public class ResourceFileUtil extends BaseResourceFile {
    private static final String DEFAULT_ASSET_ZIP = "dgcs_res.zip";
    /**
     * The version code in the name keeps one SDK version from reading another version's server
     * pack.
     */
    public static final String SERVER_RES_ZIP = "dgcs_server_res_" + CsSdk.VERSION_CODE + ".zip";
    public static final String EMOJI_ZIP = "dgcs_emoji.zip";
    public static final String EMOJI_DIR = "dgcs_emoji_def";

    private static ResourceFileUtil instance;

    protected ResourceFileUtil(Context context) {
        super(context);
    }

    /**
     * Creates the one instance on first call; later calls return it.
     */
    public static synchronized ResourceFileUtil init(Context context) {
        // Being synchronized, two racing first calls still create one instance; the context of any
        // later call is ignored.
        if (instance == null) {
            instance = new ResourceFileUtil(context);
        }
        return instance;
    }

    public static ResourceFileUtil getInstance() {
        return instance;
    }

    /**
     * The bottom sheet's background: its colour with the top corners rounded by 8dp.
     */
    public static Drawable dgcs_bottom_sheet_bg() {
        // Reads instance.context, so this throws a NullPointerException if init has not run.
        float radius = Util.dip2px(instance.context, 8);
        // RoundRectShape takes x,y radius pairs clockwise from the top-left: the first four values
        // round the top-left and top-right corners, and the zeros leave the bottom corners square.
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(instance.getColor("dgcs_bottom_sheet_bg"));
        return drawable;
    }

    @Override
    protected void dealResource() {
        // The base class handles the skin zip first; the emoji are loaded after it.
        super.dealResource();
        File dir = new File(context.getFilesDir(), EMOJI_DIR);
        // Unzips the emoji from assets only when the folder is missing, so later starts reuse the
        // files. A failed unzip is only logged, and loading goes on with whatever the folder
        // holds.
        if (!dir.isDirectory()) {
            try {
                unZip(context.getAssets().open(EMOJI_ZIP), dir.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        CsEmojiHelper.init(loadEmoji(dir.getPath() + "/emoji"));
    }

    @Override
    protected String getDefaultAssetZipName() {
        return DEFAULT_ASSET_ZIP;
    }

    @Override
    protected String getServerAssetZipName() {
        return SERVER_RES_ZIP;
    }

    @Override
    protected String getDefaultResourcePath() {
        return "/dgcs_sdk_def_" + CsSdk.VERSION_CODE;
    }

    @Override
    protected String getResourcePath() {
        return "/dgcs_sdk_" + CsSdk.VERSION_CODE;
    }

    @Override
    protected String getPrefixName() {
        return "dgcs";
    }

    @Override
    public int getBackGroundAttr() {
        return Resource.attr.sk_background;
    }

    @Override
    public String getBackGroundAttrName() {
        return "sk_background";
    }

    @Override
    public int getTextAttr() {
        return Resource.attr.sk_text;
    }

    @Override
    public String getTextAttrName() {
        return "sk_text";
    }

    @Override
    public int getTextColorAttr() {
        return Resource.attr.sk_textColor;
    }

    @Override
    public String getTextColorAttrName() {
        return "sk_textColor";
    }

    @Override
    public int getShadowColorAttr() {
        return Resource.attr.sk_shadowColor;
    }

    @Override
    public String getShadowColorAttrName() {
        return "sk_shadowColor";
    }

    @Override
    public int getSrcAttr() {
        return Resource.attr.sk_src;
    }

    @Override
    public String getSrcAttrName() {
        return "sk_src";
    }
}
