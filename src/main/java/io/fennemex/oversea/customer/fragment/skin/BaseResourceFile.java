/*
 * Keeps two unpacked folders on disk and two in-memory maps. The constructor works out the folders
 * and starts dealResource on a worker thread. That thread re-unpacks a folder when its stored
 * version differs from the zip's, then fills colorValue and strValue. The getters read those maps
 * under each map's own lock and fall back to the app's resource of the same name. Drawables are
 * decoded from disk on every call. String and colour lookups made before isUpdateComplete turns
 * true fall back to the app's resources.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.download.FileUtils;
import io.fennemex.oversea.customer.data.EmojiPageInfo;
import io.fennemex.oversea.customer.util.GsonUtil;
import io.fennemex.oversea.distribute.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An SDK's skin resources, unpacked from zips into the app's files folder. The zip from assets
 * (getDefaultAssetZipName) goes to defaultResDir; the active package goes to resDir: the server's
 * zip (getServerAssetZipName in the files folder) when its version is newer, else the asset one.
 * A package holds {prefix}_res_vcode.txt (its version, one number) at its root,
 * res/values[-lang]/{prefix}_strings.xml, res/values/{prefix}_colors.xml and
 * res/drawable-xxhdpi/{name}.png. Lookups go resDir, defaultResDir, then the app's own resources.
 * Unpacking runs once, off the UI thread, after construction; isUpdateComplete tells when done.
 */
public abstract class BaseResourceFile implements IResourceFileUtil {
    private static final String TAG = "BaseResourceFile";

    /**
     * The application context, held for this object's lifetime without keeping an Activity alive.
     */
    protected final Context context;
    protected final String resDir;
    protected final String defaultResDir;
    /**
     * Protected for subclasses, but any read must hold its lock, because the worker thread clears
     * and refills it.
     */
    protected final Map<String, String> strValue = new HashMap<>();
    private final Map<String, String> colorValue = new HashMap<>();
    /**
     * Volatile, so a thread that reads true also sees everything the worker wrote before setting
     * it.
     */
    private volatile boolean updateComplete;

    protected BaseResourceFile(Context context) {
        this.context = context.getApplicationContext();
        // The path getter's result is appended straight to the files-folder path, so it must begin
        // with a separator: "/skin" gives "<files>/skin", while "skin" would give "<files>skin".
        resDir = this.context.getFilesDir().getAbsolutePath() + getResourcePath();
        defaultResDir = this.context.getFilesDir().getAbsolutePath() + getDefaultResourcePath();
        // Posted so that a subclass has finished its own construction before dealResource runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // updateComplete is set whenever dealResource returns normally, including
                        // after unpacking logged an IOException, so true means loading finished,
                        // not that it succeeded.
                        dealResource();
                        updateComplete = true;
                    }
                }, TAG).start();
            }
        });
    }

    protected abstract String getDefaultAssetZipName();

    protected abstract String getServerAssetZipName();

    protected abstract String getDefaultResourcePath();

    protected abstract String getResourcePath();

    protected abstract String getPrefixName();

    public boolean isUpdateComplete() {
        return updateComplete;
    }

    /**
     * Unpacks what changed, then loads colours and strings.
     */
    protected void dealResource() {
        // Stays 0 if the asset zip cannot be opened, so a server zip with any positive version is
        // then chosen.
        long assetVCode = 0;
        try {
            File defDir = new File(defaultResDir);
            // The asset is opened a second time for unpacking because getZipVCode reads through
            // and closes its stream.
            assetVCode = getZipVCode(context.getAssets().open(getDefaultAssetZipName()));
            // For example, with the asset at version 5 and the unpacked copy at 4, or its version
            // file missing (read as 0), the folder is deleted and unpacked again; equal versions
            // skip the work.
            if (!defDir.exists() || getVCode(defaultResDir) != assetVCode) {
                FileUtils.deleteFile(defDir);
                unZip(context.getAssets().open(getDefaultAssetZipName()), defaultResDir);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "default resource unpack failed: " + e);
        }
        try {
            File serverZip = new File(context.getFilesDir(), getServerAssetZipName());
            long serverVCode = serverZip.exists() ? getZipVCode(new FileInputStream(serverZip)) : 0;
            // Only a strictly newer server zip wins: server 7 against asset 5 uses the server zip,
            // while server 5, or no server file (0), uses the asset.
            boolean useServer = serverVCode > assetVCode;
            File dir = new File(resDir);
            // The folder is compared with the version of the chosen source. If the server zip at 7
            // was unpacked and later disappears, the asset at 5 no longer matches, and resDir is
            // rebuilt from the asset.
            if (!dir.exists() || getVCode(resDir) != (useServer ? serverVCode : assetVCode)) {
                // The old folder is removed first, so files dropped from the new package do not
                // linger.
                FileUtils.deleteFile(dir);
                unZip(useServer ? new FileInputStream(serverZip) : context.getAssets().open(getDefaultAssetZipName()), resDir);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "resource unpack failed: " + e);
        }
        Map<String, String> colors = new HashMap<>();
        // The default colours load first and the active package's colours are layered over them in
        // the same map, so a key in both gets resDir's value.
        loadValues(new File(defaultResDir, "res/values/" + getPrefixName() + "_colors.xml"), "color", colors);
        loadValues(new File(resDir, "res/values/" + getPrefixName() + "_colors.xml"), "color", colors);
        // The new values are built in a local map and swapped in under the lock, so a reader never
        // sees a half-loaded set.
        synchronized (colorValue) {
            colorValue.clear();
            colorValue.putAll(colors);
        }
        updateStringResource();
    }

    /**
     * Reloads the strings for the current language of the context.
     */
    protected void updateStringResource() {
        // Only the language part of the first locale is used: a pt-BR locale reads values-pt.
        // getLocales requires API level 24.
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        Map<String, String> values = new HashMap<>();
        // Load order sets priority, and later loads win: defaultResDir base, defaultResDir
        // language, resDir base, resDir language. A resDir base string therefore outranks a
        // defaultResDir translation.
        for (String dir : Arrays.asList(defaultResDir, resDir)) {
            loadValues(new File(dir, "res/values/" + getPrefixName() + "_strings.xml"), "string", values);
            loadValues(new File(dir, "res/values-" + language + "/" + getPrefixName() + "_strings.xml"), "string", values);
        }
        synchronized (strValue) {
            strValue.clear();
            strValue.putAll(values);
        }
    }

    private long getVCode(String dir) {
        File file = new File(dir, getPrefixName() + "_res_vcode.txt");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // A missing file, an empty first line or a non-number all give 0; dealResource then
            // unpacks again unless the zip version is also 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private long getZipVCode(InputStream inputStream) {
        String name = getPrefixName() + "_res_vcode.txt";
        // Scans entries until it finds the version file. The stream is closed either way, and a
        // missing or unreadable entry yields 0.
        try (ZipInputStream zip = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().equals(name)) {
                    // The reader wraps the zip stream positioned at this entry, so readLine sees
                    // only that entry's first line.
                    return Long.parseLong(new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8)).readLine().trim());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "no version in zip: " + e);
        }
        return 0;
    }

    /**
     * Unpacks the zip into dir; entries that would land outside dir are skipped.
     */
    protected void unZip(InputStream inputStream, String dir) throws IOException {
        // Canonical paths resolve ".." and symlinks on both sides, so the prefix test compares
        // like with like.
        String root = new File(dir).getCanonicalPath();
        try (ZipInputStream zip = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                // The trailing separator keeps a sibling from matching: with root "/files/res",
                // the entry "../res2/x" resolves to "/files/res2/x" and is skipped; an entry that
                // resolves to the root itself is skipped too.
                if (!file.getCanonicalPath().startsWith(root + File.separator)) {
                    LogUtil.e(TAG, "illegal zip entry " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because a zip need not list a folder's entry
                // before its files.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // whole zip, so each file receives only its own bytes.
                    while ((n = zip.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Reads the {@code <tag name="key">value</tag>} entries of a values file into map.
     */
    private static void loadValues(File file, String tag, Map<String, String> map) {
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    String key = parser.getAttributeValue(null, "name");
                    // nextText moves the parser to the closing tag. Only the escaped apostrophe
                    // and the two-character \n are unescaped; any other backslash sequence is kept
                    // as written.
                    String value = parser.nextText().replace("\\'", "'").replace("\\n", "\n");
                    // A key seen again replaces the earlier value, which is how successive calls
                    // layer one file over another.
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            // When a file is malformed, the entries read before the error stay in the map.
            LogUtil.e(TAG, "bad values file " + file + ": " + e);
        }
    }

    /**
     * The default emoji: each folder under path is a page, each picture in it an inline emoji
     * whose token is its file name in braces ("smile.png" is "{smile}").
     */
    protected List<EmojiPageInfo> loadEmoji(String path) {
        List<EmojiPageInfo> pages = new ArrayList<>();
        File[] pageDirs = new File(path).listFiles();
        if (pageDirs == null) {
            return pages;
        }
        // listFiles gives no fixed order, so pages and emojis are sorted by name to keep the panel
        // stable.
        Arrays.sort(pageDirs);
        for (File pageDir : pageDirs) {
            File[] files = pageDir.listFiles();
            // A plain file or an empty folder at this level adds no page, since listFiles gives
            // null or an empty array for it.
            if (files == null || files.length == 0) {
                continue;
            }
            Arrays.sort(files);
            List<EmojiInfo> emojis = new ArrayList<>();
            for (File file : files) {
                String name = file.getName();
                // The token stops at the first dot: "smile.big.png" becomes "{smile}", while
                // ".hidden" has its dot at index 0 and keeps the whole name, "{.hidden}".
                int dot = name.indexOf('.');
                emojis.add(new EmojiInfo("{" + (dot > 0 ? name.substring(0, dot) : name) + "}", file.getAbsolutePath(), 0));
            }
            // Every page uses its first emoji, index 0, as its tab icon.
            pages.add(new EmojiPageInfo(emojis, 0));
        }
        return pages;
    }

    /**
     * The server's emoji: dir/emoji.json lists the pages,
     * [{"tabIconIndex":0,"emojiInfoList":[{"name":"{smile}","filePath":"smile.png","type":0}]}],
     * with file paths relative to dir.
     */
    protected List<EmojiPageInfo> loadEmojiJson(String dir) {
        File json = new File(dir, "emoji.json");
        if (!json.exists()) {
            return new ArrayList<>();
        }
        try (InputStream in = new FileInputStream(json)) {
            // The file is read whole into one array sized by its length, looping because a single
            // read may return fewer bytes.
            byte[] bytes = new byte[(int) json.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            // Passing the generic list type makes Gson build EmojiPageInfo elements; any exception
            // while reading, parsing or resolving paths returns an empty list from the catch.
            List<EmojiPageInfo> pages = GsonUtil.fromJson(new String(bytes, StandardCharsets.UTF_8),
                    new TypeToken<List<EmojiPageInfo>>() {
                    }.getType());
            for (EmojiPageInfo page : pages) {
                // Each relative path becomes absolute under dir, so the emoji can be opened later
                // without knowing the folder.
                page.resolveFilePaths(dir);
            }
            return pages;
        } catch (Exception e) {
            LogUtil.e(TAG, "bad emoji.json: " + e);
            return new ArrayList<>();
        }
    }

    private int getAppResId(String key, String type) {
        // getIdentifier returns 0 when the app has no resource of that name and type; every caller
        // here treats 0 as not found.
        return context.getResources().getIdentifier(key, type, context.getPackageName());
    }

    @Override
    public String getString(String key) {
        String value;
        synchronized (strValue) {
            value = strValue.get(key);
        }
        // An empty skin string counts as missing and falls back to the app's string; if that is
        // also absent, the result is null.
        if (TextUtils.isEmpty(value)) {
            int id = getAppResId(key, "string");
            value = id != 0 ? context.getString(id) : null;
        }
        return value;
    }

    @Override
    public int getColor(String key) {
        String value;
        synchronized (colorValue) {
            value = colorValue.get(key);
        }
        if (value != null) {
            // Color.parseColor throws IllegalArgumentException for a value it cannot read, and
            // nothing here catches it.
            return Color.parseColor(value.trim());
        }
        int id = getAppResId(key, "color");
        if (id == 0) {
            LogUtil.e(TAG, "no color " + key);
        }
        // With neither a skin colour nor an app colour, the result is transparent, and the missing
        // key is logged.
        return id != 0 ? context.getColor(id) : Color.TRANSPARENT;
    }

    @Override
    public Drawable getDrawable(String key) {
        // resDir is tried first, so the active package wins here just as it does in the value
        // maps, where it loads last.
        for (String dir : Arrays.asList(resDir, defaultResDir)) {
            File file = new File(dir, "res/drawable-xxhdpi/" + key + ".png");
            if (file.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The files come from the xxhdpi folder, which means 480 dpi, so they are scaled
                // to the screen: on a 240 dpi screen a 96 px image decodes to 48 px.
                opts.inDensity = 480;
                opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                // Decoded anew on each call with nothing cached; an unreadable file makes
                // decodeFile return null, and the lookup still ends here rather than falling back
                // to the app drawable.
                return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getAbsolutePath(), opts));
            }
        }
        int id = getAppResId(key, "drawable");
        return id != 0 ? context.getDrawable(id) : null;
    }
}
