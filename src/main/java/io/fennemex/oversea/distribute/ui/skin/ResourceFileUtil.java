/*
 * Unpacks skin resource zip archives into two folders under the app's private files directory and
 * serves colors, strings and drawables from them. The bundled asset archive is copied into a
 * default folder, while an active folder is filled from a downloaded archive when it is usable, or
 * else from the same asset. init creates the singleton and calls update, which refreshes the
 * default folder, re-extracts the active folder when asked or when the default changed, reloads
 * the XML maps and clears the drawable cache. The value maps, folder paths and cache are static
 * and shared by all callers. Lookups check the active folder first and fall back to the default
 * one, so init must run before any getter.
 */
package io.fennemex.oversea.distribute.ui.skin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import androidx.collection.LruCache;

import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.PrefUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 皮肤资源加载：
 * assets/dg_skin_res.zip 解压到私有目录 dg_skin_def 作为默认资源，
 * 服务端资源包（有效时）或 assets 资源包解压到私有目录 dg_skin-1630，
 * 取资源时找不到则回退到默认资源。
 */
public class ResourceFileUtil {
    private static final String TAG = "ResourceManager";
    private static final String DEFAULT_ASSET_ZIP = "dg_skin_res.zip";
    /**
     * Name of the downloaded archive inside getFilesDir; update reads it only when remoteCheck is
     * set, and uses it only if it carries a positive version code.
     */
    public static final String SERVER_RES_ZIP = "dg_server_skin_res-1630.zip";

    /**
     * Absolute paths of the active and default folders, set lazily by getResDir and getDefResDir;
     * getDrawableFile reads these fields directly, so they must be filled first, which init does.
     */
    private static String RES_DIR;
    private static String DEF_RES_DIR;

    private static final boolean DEVELOP_MODE = false;

    /**
     * Preference key for the server package version; update does not read it and takes the version
     * from inside the archive instead.
     */
    private final static String KEY_SERVER_RES_CODE = "key_server_res_code";

    /**
     * Active maps from resource name to raw XML text, refilled by updateXmlRes; getColor and
     * getString try these before the def_ maps below.
     */
    private static Map<String, String> strValue = new HashMap<>();
    private static Map<String, String> colorValue = new HashMap<>();

    private static Map<String, String> def_strValue = new HashMap<>();
    private static Map<String, String> def_colorValue = new HashMap<>();
    /**
     * LruCache's default sizeOf counts each entry as 1, so this limit is 10 * 1024 * 1024 =
     * 10,485,760 entries, not bytes.
     */
    private static LruCache<String, Drawable> drawableCache = new LruCache<>(10 * 1024 * 1024);

    private Context context;
    private Resources resources;
    private final DrawableMethod drawableMethod;
    private final static String DRAWABLE = "drawable";
    private final static String COLOR = "color";
    private final static String STRING = "string";

    private String pkgName;

    /**
     * volatile so that the double-checked read in init sees a fully constructed instance.
     */
    private static volatile ResourceFileUtil sInstance;

    /**
     * Keeps the application context so the static singleton does not hold on to the Context that
     * was passed in; pkgName, however, comes from that passed context.
     */
    private ResourceFileUtil(Context context) {
        this.context = context.getApplicationContext();
        this.resources = context.getApplicationContext().getResources();
        pkgName = context.getPackageName();
        drawableMethod = new DrawableMethod();
    }

    private static ResourceFileUtil getInstance() {
        return sInstance;
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty folder; it stops at the first
     * failure and returns false, which can leave part of the tree. A plain file is simply deleted.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private static File getServerResZipFile(Context context) {
        return new File(context.getFilesDir(), SERVER_RES_ZIP);
    }

    private static File getDefResZipFile(Context context) {
        return new File(context.getFilesDir(), DEFAULT_ASSET_ZIP);
    }

    /**
     * Scans the entries for one whose name ends in skin_res_vcode.txt, at any folder depth, and
     * parses its first line as a long, e.g. a line "12" gives 12. It returns 0 when no such entry
     * exists or on any read or parse error, e.g. "12 " with a trailing space. The finally block
     * closes the zip stream and, through it, the stream passed in.
     */
    private static long getResVCodeFromZip(InputStream inputStream) {
        ZipInputStream unzipStream = null;
        try {
            unzipStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry;
            while ((zipEntry = unzipStream.getNextEntry()) != null) {
                if (zipEntry.getName().endsWith("skin_res_vcode.txt")) {
                    String revision;
                    revision = new BufferedReader(new InputStreamReader(unzipStream)).readLine();
                    return Long.parseLong(revision);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (unzipStream != null) {
                try {
                    unzipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Version code of the bundled asset archive, or 0 if the asset cannot be opened or has no
     * readable version entry.
     */
    private static long getAssetResVCode(Context context) {
        try {
            return getResVCodeFromZip(context.getAssets().open(DEFAULT_ASSET_ZIP));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getServerResVCode(Context context) {
        return PrefUtil.getInstance(context).getLong(KEY_SERVER_RES_CODE, 0);
    }

    public static void saveServerResVCode(Context context, long vcode) {
        PrefUtil.getInstance(context).saveLong(KEY_SERVER_RES_CODE, vcode);
    }

    /**
     * Reads the version from the extracted default copy at res/skin_res_vcode.txt, so the archive
     * must hold it at that path for initDefaultRes to compare versions. A missing file, read error
     * or non-numeric line gives 0.
     */
    private static long getDefaultResVCode(Context context) {
        File versionFile = new File(getDefResDir(context), "/res/skin_res_vcode.txt");
        if (!versionFile.exists()) {
            return 0;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(versionFile));
            return Long.parseLong(bufferedReader.readLine());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns null when the file is missing or cannot be opened; decodeStream may also return null
     * for undecodable data.
     */
    private Bitmap getBitmapFromFile(File bmpFile) {
        if (!bmpFile.exists()) {
            Log.e("TAG", String.format("文件【%s】不存在", bmpFile.getPath()));
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // Full 8-bit-per-channel colour, and inSampleSize 1 means no subsampling.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = 1;
        opts.inDensity = 480;
        // The source density is 480 (xxhdpi), so bitmaps are scaled by densityDpi/480. On a 480 dpi
        // screen, a 100 px image decodes to 100 px.
        opts.inTargetDensity = resources.getDisplayMetrics().densityDpi;

        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(bmpFile.getAbsolutePath()));
            return BitmapFactory.decodeStream(inputStream, null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Lookup order is active .png, active .9.png, default .png, default .9.png, and only the
     * drawable-xxhdpi folder is searched. The last candidate is returned even if it does not
     * exist, so callers must check exists(). Example: key "dg_back_normal" first tries
     * RES_DIR/res/drawable-xxhdpi/dg_back_normal.png.
     */
    private File getDrawableFile(String key) {
        String filePath = String.format("%s/res/drawable-xxhdpi/%s.png", RES_DIR, key);
        File drawableFile = new File(filePath);
        if (!drawableFile.exists()) {
            String file9Path = String.format("%s/res/drawable-xxhdpi/%s.9.png", RES_DIR, key);
            drawableFile = new File(file9Path);
        }
        if (!drawableFile.exists()) {
            LogUtil.e("ResourceManager", "getDrawableFile(" + key + ") fallback to default");
            String filePathDef = String.format("%s/res/drawable-xxhdpi/%s.png", DEF_RES_DIR, key);
            drawableFile = new File(filePathDef);
            if (!drawableFile.exists()) {
                String file9PathDef = String.format("%s/res/drawable-xxhdpi/%s.9.png", DEF_RES_DIR, key);
                drawableFile = new File(file9PathDef);
            }
        }
        return drawableFile;
    }

    /**
     * Returns null when no candidate file exists, so getDrawable can go on to the selector
     * methods.
     */
    private Drawable getDrawableFromFile(String key) {
        Drawable drawable = null;
        File drawableFile = getDrawableFile(key);
        if (!drawableFile.exists()) {
            return drawable;
        }
        InputStream inputStream = null;
        // Nine-patch files are decoded without the density options of getBitmapFromFile, so they
        // are not scaled. The chunk is present only if the PNG was compiled with its nine-patch
        // data; otherwise this logs and returns null.
        if (drawableFile.getName().endsWith(".9.png")) {
            try {
                inputStream = new FileInputStream(drawableFile);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                byte[] chunk = bitmap.getNinePatchChunk();
                if (NinePatch.isNinePatchChunk(chunk)) {
                    NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(resources, bitmap, chunk,
                            new NinePatchChunk().deserialize(chunk), null);
                    drawable = ninePatchDrawable;
                } else {
                    Log.e(TAG, String.format("【%s】不是.9图片", drawableFile.getName()));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Plain PNGs go through getBitmapFromFile, which scales them from xxhdpi to the screen
            // density.
            Bitmap bitmap = getBitmapFromFile(drawableFile);
            drawable = new BitmapDrawable(resources, bitmap);
        }
        return drawable;
    }

    /**
     * Computed once from getFilesDir and then kept for the process lifetime; later calls ignore
     * the context.
     */
    private static String getResDir(Context context) {
        if (RES_DIR == null) {
            File resDir = new File(context.getFilesDir(), "dg_skin-1630");
            RES_DIR = resDir.getAbsolutePath();
        }
        return RES_DIR;
    }

    private static String getDefResDir(Context context) {
        if (DEF_RES_DIR == null) {
            File defResDir = new File(context.getFilesDir(), "dg_skin_def");
            DEF_RES_DIR = defResDir.getAbsolutePath();
        }
        return DEF_RES_DIR;
    }

    /**
     * Double-checked locking: only the first call builds the instance, fixes both paths and runs
     * update(context, false). IOExceptions are only logged, and the instance is published anyway.
     * sInstance is assigned after update, so a caller that sees it non-null also sees the loaded
     * maps. Later calls return the same instance and ignore their context.
     */
    public static ResourceFileUtil init(Context context) {
        if (sInstance == null) {
            synchronized (ResourceFileUtil.class) {
                if (sInstance == null) {
                    ResourceFileUtil instance = new ResourceFileUtil(context);
                    RES_DIR = getResDir(context);
                    DEF_RES_DIR = getDefResDir(context);
                    try {
                        ResourceFileUtil.update(context, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    sInstance = instance;
                }
            }
        }
        return sInstance;
    }

    /**
     * 首次启动或发现assets目录下的zip文件版本号变化，更新def文件夹的文件
     */
    private static boolean initDefaultRes(Context context) throws IOException {
        // Re-extracts the asset when the default folder is missing or when its stored version
        // differs from the asset's in either direction. For example, local 3 and asset 4
        // re-extract and return true. If both read as 0, nothing is extracted. Extraction writes
        // over the existing folder without deleting it first.
        boolean changed = false;
        File defResDir = new File(ResourceFileUtil.getDefResDir(context));
        if (!defResDir.exists()) {
            //init
            ResourceFileUtil.unZip(context.getAssets().open(DEFAULT_ASSET_ZIP), ResourceFileUtil.DEF_RES_DIR);
            changed = true;
        } else {
            long localResVcode = getDefaultResVCode(context);
            Log.d(TAG, "initDefRes localResVcode=" + localResVcode);
            long assetsVCode = ResourceFileUtil.getAssetResVCode(context);
            Log.d(TAG, "initDefRes assetsVCode=" + assetsVCode);
            if (localResVcode != assetsVCode) {
                //使用assets中的资源包
                ResourceFileUtil.unZip(context.getAssets().open(DEFAULT_ASSET_ZIP),
                        ResourceFileUtil.DEF_RES_DIR);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Canonicalising the target first makes the prefix test below compare like with like, even
     * when the given path has symlinks or "..".
     */
    private static void unZip(InputStream inputStream, String unZipDir) {
        try {
            unZipDir = new File(unZipDir).getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ZipInputStream unzipInput = null;
        OutputStream outputStream = null;
        try {
            unzipInput = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry;
            String entryName;
            File file;
            while ((zipEntry = unzipInput.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                // Example: entry "../x" resolves outside the folder and is skipped. Adding the
                // separator to the prefix also rejects a sibling folder whose name merely starts
                // with the same text.
                file = new File(unZipDir, entryName);
                // 防止Zip压缩包漏洞，检测file的canonical path是否满足要求
                if (!file.getCanonicalPath().startsWith(unZipDir + File.separator)) {
                    Log.e("unzip", "illegal zipEntry " + entryName);
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are created for entries whose directory entry is absent. An
                    // existing file is overwritten, because FileOutputStream truncates it.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = unzipInput.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (unzipInput != null)
                    unzipInput.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * From API 24 the first entry of the configuration's LocaleList is used; older releases read
     * the single locale field.
     */
    private static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale;
    }

    /**
     * Maps the language to a values-folder suffix: English uses the base values folder, zh-TW uses
     * -zh-rTW, and every other zh region, such as HK, uses -zh-rCN. Any other language uses "-"
     * plus its code, e.g. fr gives values-fr. If that strings.xml does not exist,
     * res/values/strings.xml is used.
     */
    private static File getStringXmlFileByLocale(Context context, String resDir) {
        Locale locale = getLocale(context);
        Log.d(TAG, "locale = " + locale);
        String directoryByLanguage;
        if (locale.getLanguage().equalsIgnoreCase("en")) {
            directoryByLanguage = "";
        } else if (locale.getLanguage().equalsIgnoreCase("zh")) {
            if (locale.getCountry().equals("CN")) {
                directoryByLanguage = "-zh-rCN";
            } else if (locale.getCountry().equals("TW")) {
                directoryByLanguage = "-zh-rTW";
            } else {
                directoryByLanguage = "-zh-rCN";
            }
        } else {
            directoryByLanguage = "-" + locale.getLanguage();
        }
        String filePath = String.format("%s/res/values%s/strings.xml", resDir, directoryByLanguage);
        File xmlFile = new File(filePath);
        if (!xmlFile.exists()) {
            xmlFile = new File(resDir, "/res/values/strings.xml");
        }
        return xmlFile;
    }

    /**
     * 解压资源包到资源目录，并重新加载xml资源
     *
     * @param context
     * @param remoteCheck 是否重新解压资源包：服务器zip包有效则用，否则用assets中的zip包
     * @throws IOException
     */
    public static void update(Context context, boolean remoteCheck) throws IOException {
        //检查默认资源是否需要需要更新
        boolean defResUpdated = initDefaultRes(context);
        // A refreshed default folder forces remoteCheck, so the active folder is rebuilt too.
        if (defResUpdated) {
            Log.d(TAG, "assets changed, force update");
            remoteCheck = true;
        }
        // Stays true whenever something was extracted; only the branch that keeps the existing
        // active folder clears it.
        boolean clearCache = true;
        //如果需要更新，检查服务器下载的zip是否有效
        File resDir = new File(getResDir(context));
        // The server archive is used only if it exists and its embedded version is greater than 0.
        // That version is not compared with the asset's, so a server package with version 5 wins
        // over an asset with version 7.
        if (remoteCheck) {
            File zipFile = getServerResZipFile(context);
            InputStream inputStream = null;
            if (zipFile.exists()) {
                // getResVCodeFromZip consumes and closes its stream, so a second stream is opened
                // for extraction.
                long serverResVCode = getResVCodeFromZip(new FileInputStream(zipFile));
                if (serverResVCode > 0) {
                    inputStream = new FileInputStream(zipFile);
                }
            }
            if (inputStream == null) {
                inputStream = context.getAssets().open(DEFAULT_ASSET_ZIP);
            }
            // Deleting first means files dropped from the new package do not linger from the old
            // one.
            if (resDir.exists()) {
                deleteDir(resDir);
            }
            unZip(inputStream, RES_DIR);
        } else if (!resDir.exists()) {
            unZip(context.getAssets().open(ResourceFileUtil.DEFAULT_ASSET_ZIP),
                    ResourceFileUtil.RES_DIR);
        } else {
            clearCache = false;
        }
        // The XML maps are reloaded on every call, even when nothing was extracted, so a locale
        // change is picked up here.
        updateXmlRes(context);
        //资源有更新则清除图片缓存
        if (clearCache) {
            drawableCache.evictAll();
        }
    }

    /**
     * Collects every color element at any depth. The key is the first attribute's value whatever
     * its name, so name="dg_main" gives "dg_main", and a repeated key keeps the last value. A
     * missing file leaves the map empty, because updateXmlRes cleared it. A parse error, including
     * a color element with child tags, which makes nextText throw, stops parsing but keeps the
     * entries already read.
     */
    private static void loadColorXml(File xmlFile, Map<String, String> map) {
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(xmlFile);
            parser.setInput(inputStream, "utf-8");               //设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("color")) {   //判断当前的事件是否为color标签开始事件
                            String key = parser.getAttributeValue(0);  //第一个属性值作为key
                            String value = parser.nextText();
                            map.put(key, value);
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The parser is closed if it implements Closeable; otherwise the stream is closed
                // directly.
                if (parser instanceof Closeable) {
                    ((Closeable) parser).close();
                } else {
                    if (inputStream != null)
                        inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same scan as loadColorXml, for string elements, plus unescaping: \' becomes ' and a literal
     * backslash-n becomes a newline. For example, the text It\'s\nok yields It's, a line break,
     * then ok.
     */
    private static void loadStringXml(File xmlFile, Map<String, String> map) {
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(xmlFile);
            parser.setInput(inputStream, "utf-8");               //设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("string")) {   //判断当前的事件是否为string标签开始事件
                            String key = parser.getAttributeValue(0);  //第一个属性值作为key
                            String value = parser.nextText();
                            if (value.contains("'")) {
                                value = value.replace("\\'", "'");
                            }
                            // replaceAll takes a regex, so "\\\\n" matches one backslash followed
                            // by n.
                            if (value.contains("\\n")) {
                                value = value.replaceAll("\\\\n", "\n");
                            }
                            map.put(key, value);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears each map before refilling it, so keys removed from a package disappear. Default maps
     * load from DEF_RES_DIR and active maps from RES_DIR. Colors come only from
     * res/values/dg_colors.xml, with no locale variant. Each folder picks its strings.xml by
     * locale on its own, so the two can end up in different languages.
     */
    public static void updateXmlRes(Context context) {
        // load default Xml
        def_strValue.clear();
        def_colorValue.clear();
        String def_res_path = ResourceFileUtil.getDefResDir(context);
        File defaultColor = new File(def_res_path + "/res/values/dg_colors.xml");
        ResourceFileUtil.loadColorXml(defaultColor, def_colorValue);
        ResourceFileUtil.loadStringXml(getStringXmlFileByLocale(context, def_res_path), def_strValue);

        //load
        strValue.clear();
        colorValue.clear();

        String res_path = ResourceFileUtil.getResDir(context);
        File colroxml = new File(res_path + "/res/values/dg_colors.xml");
        ResourceFileUtil.loadColorXml(colroxml, colorValue);
        ResourceFileUtil.loadStringXml(getStringXmlFileByLocale(context, res_path), strValue);
    }

    /**
     * Presence of the key, not emptiness, picks the active value. Color.parseColor accepts forms
     * such as #RRGGBB, #AARRGGBB or a colour name, and throws IllegalArgumentException for any
     * other text.
     */
    public int getColor(String key) {
        if (colorValue.containsKey(key)) {
            return Color.parseColor(colorValue.get(key));
        } else {
            LogUtil.e(TAG, "getColor(" + key + ") fallback to default");
            return Color.parseColor(def_colorValue.get(key));
        }
    }

    /**
     * An empty or missing active value falls back to the default map; the result is null when
     * neither map has the key.
     */
    public String getString(String key) {
        String value = strValue.get(key);
        if (TextUtils.isEmpty(value)) {
            LogUtil.e(TAG, "getString(" + key + ") fallback to default");
            value = def_strValue.get(key);
        }
        return value;
    }

    /**
     * Cached non-selector drawables are returned as the same instance to every caller. A cached
     * StateListDrawable is cloned through its constant state, so each caller gets its own object
     * with its own current state. A miss tries the file, then a selector method of the same name.
     * A null result is not cached, so it is retried on the next call.
     */
    public Drawable getDrawable(String key) {
        Drawable drawable = drawableCache.get(key);
        if (drawable != null) {
            if (drawable instanceof StateListDrawable) {
                if (drawable.getConstantState() != null) {
                    return drawable.getConstantState().newDrawable();
                } else {
                    return getSelectorDrawable(key);
                }
            } else {
                return drawable;
            }
        } else {
            drawable = getDrawableFromFile(key);
            if (drawable == null) {
                drawable = getSelectorDrawable(key);
            }
            if (drawable != null) {
                drawableCache.put(key, drawable);
            }
            return drawable;
        }
    }

    // selector 类资源按名称反射调用 DrawableMethod 中的同名方法生成
    private Drawable getSelectorDrawable(String key) {
        // The key must exactly match a no-argument method declared in DrawableMethod itself.
        // Otherwise NoSuchMethodException is logged and null returned; errors thrown inside the
        // method arrive wrapped in InvocationTargetException.
        Drawable drawable = null;
        try {
            Method method = DrawableMethod.class.getDeclaredMethod(key);
            drawable = (Drawable) method.invoke(drawableMethod);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Inner, not static, so its methods can call the outer getDrawable. Their part images are
     * loaded and cached under their own keys. A StateListDrawable uses the first state set that
     * matches, so the order of addState calls matters.
     */
    private class DrawableMethod {
        public Drawable dg_back_selector() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, getDrawable("dg_back_pressed"));
            bg.addState(new int[]{-android.R.attr.state_pressed}, getDrawable("dg_back_normal"));
            return bg;
        }

        public Drawable dg_btn_facebook() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, getDrawable("dg_btn_facebook_pressed"));
            bg.addState(new int[]{-android.R.attr.state_pressed}, getDrawable("dg_btn_facebook_normal"));
            return bg;
        }

        public Drawable dg_btn_google() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, getDrawable("dg_btn_google_pressed"));
            bg.addState(new int[]{-android.R.attr.state_pressed}, getDrawable("dg_btn_google_normal"));
            return bg;
        }

        public Drawable dg_btn_link() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, getDrawable("dg_btn_link_pressed"));
            bg.addState(new int[]{-android.R.attr.state_pressed}, getDrawable("dg_btn_link_normal"));
            return bg;
        }

        public Drawable dg_btn_newgame() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}
                    , getDrawable("dg_btn_newgame_pressed"));
            bg.addState(new int[]{-android.R.attr.state_pressed}
                    , getDrawable("dg_btn_newgame_normal"));
            return bg;
        }

        public Drawable dg_btn_switch() {
            StateListDrawable bg = new StateListDrawable();
            // Disabled is added first, so a disabled switch button shows dg_btn_link_linked even
            // while pressed.
            bg.addState(new int[]{-android.R.attr.state_enabled}, getDrawable("dg_btn_link_linked"));
            bg.addState(new int[]{android.R.attr.state_pressed}, getDrawable("dg_btn_switch_pressed"));
            bg.addState(new int[]{-android.R.attr.state_pressed}, getDrawable("dg_btn_switch_normal"));
            return bg;
        }

        public Drawable dg_btn_wechat() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, getDrawable("dg_btn_wechat_pressed"));
            bg.addState(new int[]{-android.R.attr.state_pressed}, getDrawable("dg_btn_wechat_normal"));
            return bg;
        }

        public Drawable dg_usercenter_facebook_icon() {
            StateListDrawable bg = new StateListDrawable();
            // The user-center icons switch on the selected state rather than pressed.
            bg.addState(new int[]{android.R.attr.state_selected}, getDrawable("dg_usercenter_facebook_icon_checked"));
            bg.addState(new int[]{-android.R.attr.state_selected}, getDrawable("dg_usercenter_facebook_icon_normal"));
            return bg;
        }

        public Drawable dg_usercenter_google_icon() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, getDrawable("dg_usercenter_google_icon_checked"));
            bg.addState(new int[]{-android.R.attr.state_selected}, getDrawable("dg_usercenter_google_icon_normal"));
            return bg;
        }

        public Drawable dg_usercenter_kefu() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, getDrawable("dg_usercenter_kefu_selected"));
            bg.addState(new int[]{-android.R.attr.state_selected}, getDrawable("dg_usercenter_kefu_normal"));
            return bg;
        }

        public Drawable dg_usercenter_wechat_icon() {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, getDrawable("dg_usercenter_wechat_icon_checked"));
            bg.addState(new int[]{-android.R.attr.state_selected}, getDrawable("dg_usercenter_wechat_icon_normal"));
            return bg;
        }

    }

    /**
     * Reads the content padding out of a nine-patch chunk; the div and colour arrays are filled
     * but only the padding Rect leaves the class.
     */
    private static class NinePatchChunk {

        public static final int TRANSPARENT_COLOR = 0x00000000;
        public static final int NO_COLOR = 0x00000001;

        private final Rect mPaddings = new Rect();

        private int[] mDivX;
        private int[] mDivY;
        private int[] mColor;

        /**
         * The div count must be even and non-zero: 2 passes, while 0 or 3 throw.
         */
        private void checkDivCount(int length) {
            if (length == 0 || (length & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }

        private void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; ++i) {
                data[i] = buffer.getInt();
            }
        }

        public Rect deserialize(byte[] data) {
            // Multi-byte fields are read in the device's native byte order.
            ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
            // A zero first byte returns null, which NinePatchDrawable then receives as its
            // padding.
            if (byteBuffer.get() == 0) {
                return null;
            }
            mDivX = new int[byteBuffer.get()];
            mDivY = new int[byteBuffer.get()];
            mColor = new int[byteBuffer.get()];
            checkDivCount(mDivX.length);
            checkDivCount(mDivY.length);

            // These two ints are read and discarded to move past them to the padding fields.
            byteBuffer.getInt();
            byteBuffer.getInt();
            mPaddings.left = byteBuffer.getInt();
            mPaddings.right = byteBuffer.getInt();
            mPaddings.top = byteBuffer.getInt();
            mPaddings.bottom = byteBuffer.getInt();
            // Discarded as well, leaving the buffer at the start of the div arrays.
            byteBuffer.getInt();

            // Each array is filled with as many ints as its count byte gave, in the order X divs,
            // Y divs, colours.
            readIntArray(mDivX, byteBuffer);
            readIntArray(mDivY, byteBuffer);
            readIntArray(mColor, byteBuffer);
            return mPaddings;
        }
    }
}
