/*
 * Builds the signed request descriptions (an ApiEntity of full URL plus parameter map) for every
 * backend endpoint and chooses which host those URLs start with. init or partialInit must run
 * first: they fill the static device and app fields that getCommonSignParams copies into every
 * request, and until then those values are null. Each get...Api method starts from
 * getCommonParams, adds its own fields, then calls appendSignParam, which adds a "sign" value
 * computed over the app key, the common fields and the endpoint's @SignKeys fields. The static
 * block maps each annotated URI constant to its key list. checkHost probes the candidate hosts and
 * rewrites BASE_URL.
 */
package io.fennemex.oversea.distribute.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import io.fennemex.oversea.distribute.AdParams;
import io.fennemex.oversea.distribute.AdvertiseIdCallback;
import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.ui.skin.ResourceFileUtil;
import io.fennemex.oversea.distribute.util.AdvertisingIdClient;
import io.fennemex.oversea.distribute.util.DeviceUUIDUtil;
import io.fennemex.oversea.distribute.util.FindEmulator;
import io.fennemex.oversea.distribute.util.HostCheckTool;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.MD5;
import io.fennemex.oversea.distribute.util.PrefUtil;
import io.fennemex.oversea.distribute.util.ThreadPoolUtil;
import io.fennemex.oversea.distribute.util.Util;
import io.fennemex.oversea.security.FennemexCodecUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class UriHelper {

    /**
     * Default host candidates, in the order checkHost probes them; getBaseHosts ignores them once
     * a non-empty server URL has been configured.
     */
    private final static String[] BASE_HOST = {
        "https://sdk.example/",
        "https://sdk-direct.example/",
    };

    /**
     * Prefix of every URL built here; it is read when each request is built, so later changes by
     * useServerUrl or setBaseHostByIndex affect only requests built afterwards.
     */
    public static String BASE_URL = BASE_HOST[0];
    /**
     * The config's serverUrl, which replaces BASE_HOST when set.
     */
    private static String sServerUrl;

    public static final String PF = "1";                // android平台标识
    /**
     * When non-empty, it replaces the configured resourceVcode in the signed "resourceVcode"
     * field, and it is always sent unsigned as "gameResVcode".
     */
    public static String gameResVcode = "";

    private UriHelper() {

    }

    /**
     * Same as the four-argument form with no value transformation.
     */
    private static Map<String, String> appendSignParam(Context context, String uri, Map<String, String> params) {
        return appendSignParam(context, uri, params, null);
    }

    /**
     * Returns the same map it was given, with "sign" added, or a new HashMap when params is null.
     * The signed list is the app key, then the common values in fixed order, then one value for
     * each key registered for this uri, in annotation order.
     */
    private static Map<String, String> appendSignParam(Context context, String uri, Map<String, String> params, CustomSignHandler signHandler) {
        // A null map still gets a sign computed from the common values and any registered keys,
        // all of which read as empty here.
        if (params == null) {
            params = new HashMap<>();
        }
        // Common values are read again from the static fields rather than from params; the common
        // entries in params came from the same method, so their keys and order match.
        List<String> signValues = getCommonSignValues();
        String[] fields = getSignKeys(uri);
        // URIs without @SignKeys, such as the privacy policy and referrer endpoints, are signed
        // over the common values only.
        if (fields != null && fields.length > 0) {
            for (String field : fields) {
                String value = params.get(field);
                if (signHandler != null) {
                    // The handler sees the raw value, which may be null, before null-to-empty and
                    // truncation are applied; what it returns is signed, while params keeps the
                    // original.
                    value = signHandler.transform(field, value);
                }
                if (value == null) {
                    value = "";
                } else if (value.length() > 100) {
                    value = value.substring(0, 100);
                }
                signValues.add(value);
            }
        }
        String[] values = signValues.toArray(new String[signValues.size()]);
        // Any "sign" entry already in params is overwritten.
        params.put("sign", FennemexCodecUtil.signParam(1, values));
        return params;
    }

    /**
     * Probes each candidate host in the background and, on success, switches BASE_URL to the host
     * whose index the result reports before passing the result on; a null result leaves BASE_URL
     * unchanged and is forwarded as null.
     */
    public static void checkHost(Context context, HostCheckTool.CheckResultListener listener) {
        List<HostCheckTool.CheckCandidate> candidates = new ArrayList<>();
        // Each candidate is the host plus "connectMonitor", paired with the expected string
        // EVERYTHING_IS_OK.
        for (String baseHost : getBaseHosts()) {
            candidates.add(new HostCheckTool.CheckCandidate(baseHost + "connectMonitor", "EVERYTHING_IS_OK"));
        }
        HostCheckTool checkTool = new HostCheckTool(context, candidates, new HostCheckTool.CheckResultListener() {
            @Override
            public void onResult(HostCheckTool.CheckResult result) {
                // Null here is logged and forwarded to the caller's listener without touching
                // BASE_URL.
                if (result == null) {
                    LogUtil.e("UriHelper", "No host is available");
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    // The index refers to the getBaseHosts order used to build the candidates;
                    // setBaseHostByIndex reads that list again, so it must not change in between.
                    setBaseHostByIndex(result.getIndex());
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
        });
        checkTool.start();
    }

    @SignKeys({"actType", "fxAdUnitId", "adPlatformId", ""})
    private static final String AD_DATA_REPORT = "api/ad/data_report";

    /**
     * token and platformAdUnitId are added only when non-empty and are not among the signed keys;
     * actType and adPlatformId are converted to decimal strings before being signed.
     */
    public static ApiEntity getAdDataReportApi(Context context, String token, int actType, String fxAdUnitId, int adPlatformId, String platformAdUnitId) {
        final String URI = AD_DATA_REPORT;
        Map<String, String> params = getCommonParams();
        // Absent token means the key is left out of the body entirely rather than sent empty.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // 广告行为
        params.put("actType", String.valueOf(actType));
        // 平台广告单元ID
        params.put("fxAdUnitId", fxAdUnitId);
        // 广告平台ID
        params.put("adPlatformId", String.valueOf(adPlatformId));
        // 广告平台广告单元ID（第三方广告平台）
        if (!TextUtils.isEmpty(platformAdUnitId)) {
            params.put("platformAdUnitId", platformAdUnitId);
        }
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "fxAdUnitId"})
    private static final String GET_AD_UNIT_CONFIG = "api/ad/getAdUnitConfig";

    /**
     * Both token and the ad unit ID are signed; a null argument is stored as null and signed as an
     * empty string.
     */
    public static ApiEntity getAdUnitConfig(Context context, String token, String adUnitId) {
        final String URI = GET_AD_UNIT_CONFIG;
        Map<String, String> params = getCommonParams();
        // 角色授权码
        params.put("token", token);
        // 广告单元ID
        params.put("fxAdUnitId", adUnitId);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"timestamp"})
    private static final String GET_ALL_AD_UNIT_CONFIG = "api/ad/getAllAdUnitConfig";

    /**
     * 获取平台广告单元配置
     *
     * @param context   上下文对象
     * @param timestamp 最近一次广告单元配置更新时间
     */
    public static ApiEntity getAllAdUnitConfigApi(Context context, long timestamp) {
        final String URI = GET_ALL_AD_UNIT_CONFIG;
        Map<String, String> params = getCommonParams();
        // 最近一次广告单元配置更新时间
        params.put("timestamp", String.valueOf(timestamp));
        // The timestamp is signed as its decimal string, for example 0 for a first fetch.
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "type", "openId", "email"})
    private static final String BIND_ACCOUNT_URL = "api/user/bindAccount";

    /**
     * nickName is sent but not signed; the other four fields are signed in the order token, type,
     * openId, email.
     */
    public static ApiEntity getBindAccountApi(Context context, String token, int type, String openId, String email, String nickName) {
        final String URI = BIND_ACCOUNT_URL;
        Map<String, String> params = getCommonParams();
        // 角色授权码
        params.put("token", token);
        // 要绑定的平台账号类型
        params.put("type", String.valueOf(type));
        // 第三方账号授权后获取的用户ID
        params.put("openId", openId);
        // 邮箱帐号
        params.put("email", email);
        // 昵称
        params.put("nickName", nickName);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    /**
     * These static fields are filled by init or partialInit and read by getCommonSignParams each
     * time a request is built; before either call they are null and sign as empty strings.
     */
    private static String appId;        // IDGames为游戏创建的唯一ID
    private static String appKey;       // IDGames为游戏创建的密钥
    private static String appVcode;     // 游戏版本号
    private static String resourceVcode; // 配表版本号
    /**
     * Fixed SDK version; it is signed as part of the common values.
     */
    private static String sdkVcode = "1630";    // sdk版本号
    private static String cid;          // 玩家所在的发行渠道，例如google
    private static String ss;           // 游戏设备的屏幕尺寸，例如1920x1080
    private static String device;       // 游戏设备厂商和型号
    private static String osName;       // 操作系统名称
    private static String osVersion;    // 操作系统版本，例如8.1.0
    private static String mac;          // mac地址
    private static String imei;         // imei地址
    private static String udid;         // udid地址
    private static String language;     // 系统当前语言编码，例如 en
    private static String local;        // 玩家所在国家编码，例如US
    private static String pkgName;      // 游戏包名称，例如io.fennemex.sample
    private static String pkgSign;      // 游戏签名的MD5值
    /**
     * Holds "1" or "0" after init, and always "0" after partialInit.
     */
    private static String emu;          // 模拟器：0-非模拟器，1-模拟器
    /**
     * volatile because the init callback may write it from a pool thread while requests are built
     * on other threads.
     */
    private static volatile String advId;        // ADID地址

    private static Context sContext;

    /**
     * Adds three unsigned fields after the signed common ones; osName, osVersion and gameResVcode
     * therefore travel in the body but never enter the sign.
     */
    private static Map<String, String> getCommonParams() {
        Map<String, String> params = getCommonSignParams();
        // 操作系统名称
        params.put("osName", osName);
        // 操作系统版本，例如8.1.0
        params.put("osVersion", osVersion);
        params.put("gameResVcode", gameResVcode);
        return params;
    }

    /**
     * Insertion order of this LinkedHashMap is the order getCommonSignValues signs in, so
     * reordering, adding or removing a put here changes every signature.
     */
    private static Map<String, String> getCommonSignParams() {
        /*
         * 保证用于签名计算的通用参数和实际使用中带到请求体中的参数一致。
         * 避免只将参数带到请求体中，但未参与签名计算。
         */
        Map<String, String> params = new LinkedHashMap<>();
        // IDGames为游戏创建的唯一ID
        params.put("appId", appId);
        // 玩家所在的发行渠道
        params.put("cid", cid);
        // 游戏版本号
        params.put("appVcode", appVcode);
        // 游戏资源版本
        if (TextUtils.isEmpty(gameResVcode)) {
            // Example: with gameResVcode "" and a configured resource version 3, "resourceVcode"
            // is "3"; with gameResVcode "7" it is "7".
            params.put("resourceVcode", resourceVcode);
        } else {
            params.put("resourceVcode", gameResVcode);
        }
        // sdk版本号
        params.put("sdkVcode", sdkVcode);
        // 设备的屏幕尺寸
        params.put("ss", ss);
        // 操作平台
        params.put("pf", PF);
        // 设备imei
        params.put("imei", imei);
        // mac地址
        params.put("mac", mac);
        // 设备名称
        params.put("device", device);
        // udid
        params.put("udid", udid);
        // 游戏包名称，例如io.fennemex.sample
        params.put("pkgName", pkgName);
        // 游戏签名的MD5值
        params.put("pkgSign", pkgSign);
        // 系统当前语言编码，例如 en
        params.put("language", language);
        // 玩家所在国家编码，例如US
        params.put("local", local);
        // 模拟器：0-非模拟器，1-模拟器
        params.put("emu", emu);
        // ADID地址
        params.put("advId", advId);
        return params;
    }

    /**
     * Produces the leading part of every signed list: the app key first, followed by the 17 common
     * values in insertion order.
     */
    private static List<String> getCommonSignValues() {
        List<String> list = new ArrayList<>();
        Map<String, String> map = getCommonSignParams();
        // 签名校验附加的key值
        list.add(appKey);
        // Iterating keySet of the LinkedHashMap keeps insertion order; a HashMap here would make
        // the signed order unpredictable.
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }

    @SignKeys({"fxUid", "log", "timestamp"})
    private static final String CRASH_REPORT_URL = "api/data/crashLogReport";

    /**
     * Signs fxUid, a lowercase MD5 of the log and a timestamp, while the body carries the full log
     * text.
     */
    public static ApiEntity getCrashReportApi(Context context, String uid, String log) {
        final String URI = CRASH_REPORT_URL;
        Map<String, String> params = getCommonParams();
        // 登录时生成的唯一用户ID
        params.put("fxUid", uid);
        // 数据日志
        params.put("log", log);
        // 当前时间戳，单位：秒
        long timestamp = System.currentTimeMillis() / 1000;
        // Seconds here, whereas the event report sends milliseconds.
        params.put("timestamp", String.valueOf(timestamp));
        params = appendSignParam(context, URI, params, new CustomSignHandler() {
            @Override
            public String transform(String key, String value) {
                // Only the "log" key is hashed; the 32-character hex digest stays under the
                // 100-character limit, so it is signed whole.
                if ("log".equals(key)) {
                    value = MD5.toMD5(value).toLowerCase();
                }
                return value;
            }
        });
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "orderId", "cpOrderId", "adUnitConfigId", "serverId", "roleId", "notifyUrl"})
    private static final String CREATE_AD_ORDER = "api/ad/createAdOrder";

    /**
     * All order, unit, server, role and notify fields come from adParams; serverName, roleName and
     * ext are sent but not signed.
     */
    public static ApiEntity getCreateAdOrderApi(Context context, String token, int adUnitConfigId, AdParams adParams) {
        final String URI = CREATE_AD_ORDER;
        Map<String, String> params = getCommonParams();
        // token授权码
        params.put("token", token);
        // IDGames平台生成的订单号
        params.put("orderId", adParams.getFxOrderId());
        // 合作商订单号
        params.put("cpOrderId", adParams.getCpOrderId());
        // 广告单元ID（广告配置ID）
        params.put("adUnitConfigId", String.valueOf(adUnitConfigId));
        // 游戏服务器编号
        params.put("serverId", adParams.getServerId());
        // 角色ID
        params.put("roleId", adParams.getRoleId());
        // 回调通知地址
        params.put("notifyUrl", adParams.getNotifyUrl());
        // 游戏服务器名称
        params.put("serverName", adParams.getServerName());
        // 角色名称
        params.put("roleName", adParams.getRoleName());
        // 扩展字段
        params.put("ext", adParams.getExt());
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token"})
    private static final String DESTROY_ACCOUNT = "api/user/deleteAccount";

    /**
     * Signs only the token beyond the common values.
     */
    public static ApiEntity getDestroyAccountApi(Context context, String token) {
        final String URI = DESTROY_ACCOUNT;
        Map<String, String> params = getCommonParams();
        // 角色授权码
        params.put("token", token);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"type", "log", "timestamp"})
    private static final String EVENT_REPORT = "api/data/eventReport";

    /**
     * token is optional and never signed; type, log and a millisecond timestamp are.
     */
    public static ApiEntity getEventReportApi(Context context, String token, String type, String log) {
        final String URI = EVENT_REPORT;
        Map<String, String> params = getCommonParams();
        // 用户登录后的授权码
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // 上报数据类型
        params.put("type", type);
        // 埋点事件
        params.put("log", log);
        // 毫秒时间戳
        long timestamp = System.currentTimeMillis();
        // Milliseconds, for example 1700000000000 rather than the 1700000000 a seconds value would
        // give.
        params.put("timestamp", String.valueOf(timestamp));
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"gameLanguage"})
    private static final String LOAD_LANGUAGE_CONFIG = "api/common/loadLanguageConfig";

    /**
     * The requested language is the only endpoint-specific signed field.
     */
    public static ApiEntity getGameLanguageApi(Context context, String gameLanguage) {
        final String URI = LOAD_LANGUAGE_CONFIG;
        Map<String, String> params = getCommonParams();
        // 游戏语言
        params.put("gameLanguage", gameLanguage);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    /**
     * Delivers the advertising ID to the callback: synchronously on the calling thread when a
     * non-empty value is cached, otherwise later on a pool thread.
     */
    public static void getGoogleAdvertiseId(Context context, AdvertiseIdCallback callback) {
        // Only a non-empty advId short-circuits; after init or partialInit reset it to "", the
        // lookup runs again.
        if (!TextUtils.isEmpty(advId)) {
            callback.onGotAdvertiseId(advId);
            return;
        }

        // The lookup runs off the calling thread and the callback is invoked from that pool
        // thread.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    String userId = id;
                    if (TextUtils.isEmpty(id)) {
                        // "-1" marks both an empty ID and a failed lookup, so callers need only
                        // one check.
                        userId = "-1";
                    }
                    callback.onGotAdvertiseId(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 获取失败时返回-1
                    callback.onGotAdvertiseId("-1");
                }

            }
        });
    }

    @SignKeys({"pkgSizeMd5"})
    private static final String INIT_URL = "api/common/init";

    /**
     * Signs the MD5 of the installed package size; skinVcode and any stored game language are sent
     * unsigned.
     */
    public static ApiEntity getInitApi(Context context) {
        final String URI = INIT_URL;
        Map<String, String> params = getCommonParams();
        // 游戏包大小（字节数）的md5值
        File apkFile = new File(context.getPackageCodePath());
        // The hash is of the decimal length text: a 12345678-byte package hashes the string
        // "12345678".
        params.put("pkgSizeMd5", MD5.toMD5(String.valueOf(apkFile.length())));
        params.put("skinVcode", String.valueOf(ResourceFileUtil.getServerResVCode(context)));
        // Sent only when a language was stored under "dg_game_language"; an empty stored value
        // leaves the key out.
        String gameLanguage = PrefUtil.getInstance(context).getString("dg_game_language", "");
        if (!TextUtils.isEmpty(gameLanguage)) {
            params.put("gameLanguage", gameLanguage);
        }
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    /**
     * Fills every common field from the config, the package and the device, and starts the
     * asynchronous advertising ID lookup. Requests built before that lookup finishes carry an
     * empty advId.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // Clearing first forces getGoogleAdvertiseId past its cache and onto the pool thread.
        advId = "";
        UriHelper.getGoogleAdvertiseId(context, new AdvertiseIdCallback() {
            @Override
            public void onGotAdvertiseId(String id) {
                // -1 表示未获取到
                if ("-1".equals(id)) {
                    advId = "";
                } else {
                    advId = id;
                }
            }
        });
        // The config supplies the app key used at the head of every signed list, the app ID,
        // channel, resource version and optional server URL.
        FennemexConfig dgameConfig = PluginFactory.getInstance().getConfig(context);
        appKey = dgameConfig.getAppKey();
        appId = dgameConfig.getAppId();
        cid = dgameConfig.getChannel();
        resourceVcode = String.valueOf(dgameConfig.getResourceVcode());
        // A non-empty server URL becomes BASE_URL immediately and the only host checkHost will
        // probe.
        useServerUrl(dgameConfig.getServerUrl());
        pkgName = context.getPackageName();
        try {
            // Any exception in this block, including an empty signatures array, is only printed
            // and leaves appVcode and pkgSign at their previous values.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0x00000040);
            appVcode = String.valueOf(info.versionCode);
            Signature[] signs = info.signatures;
            Signature sign = signs[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(sign.toByteArray());
            // pkgSign is the hex form of the MD5 digest of the first signature's bytes.
            pkgSign = Util.bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Point p = Util.getRealScreenSize(context);
        // Example: a 1080 by 1920 screen yields "1080x1920".
        ss = p.x + "x" + p.y;
        device = Build.MANUFACTURER + " " + Build.MODEL;
        osName = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        mac = Util.getMacAddress(context);
        imei = Util.getImei(context);
        udid = DeviceUUIDUtil.getDeviceUUID(context);
        // Dashes are stripped, so "1234-abcd" is sent as "1234abcd"; null or empty stays as
        // returned.
        if (!TextUtils.isEmpty(udid)) {
            udid = udid.replaceAll("-", "");
        }
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        // Keeps only the part before the first "-" or "_" and lowercases it, so "ZH_CN" becomes
        // "zh".
        if (!TextUtils.isEmpty(language)) {
            if (language.contains("-")) {
                String[] tmp = language.split("-");
                language = tmp[0];
            } else if (language.contains("_")) {
                String[] tmp = language.split("_");
                language = tmp[0];
            }
            language = language.toLowerCase();
        }
        // The country code is uppercased, so "us" is sent as "US"; an empty country stays empty.
        local = locale.getCountry();
        if (!TextUtils.isEmpty(local)) {
            local = local.toUpperCase();
        }
        boolean isEmulator = FindEmulator.isEmulator(context);
        // Stored as the strings "1" or "0", which is how it appears in the signed values.
        emu = isEmulator ? "1" : "0";
    }

    /**
     * 不采集广告ID、mac、imei、udid及模拟器信息的初始化。
     */
    public static void partialInit(Context context) {
        // Same as init except that the advertising ID lookup, MAC, IMEI, UDID and emulator check
        // are skipped; those fields are set to "" or "0" and are still signed as such.
        sContext = context.getApplicationContext();
        advId = "";
        FennemexConfig dgameConfig = PluginFactory.getInstance().getConfig(context);
        appKey = dgameConfig.getAppKey();
        appId = dgameConfig.getAppId();
        cid = dgameConfig.getChannel();
        resourceVcode = String.valueOf(dgameConfig.getResourceVcode());
        useServerUrl(dgameConfig.getServerUrl());
        pkgName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0x00000040);
            appVcode = String.valueOf(info.versionCode);
            Signature[] signs = info.signatures;
            Signature sign = signs[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(sign.toByteArray());
            pkgSign = Util.bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Point p = Util.getRealScreenSize(context);
        ss = p.x + "x" + p.y;
        device = Build.MANUFACTURER + " " + Build.MODEL;
        osName = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        // Empty strings keep these keys in the body and in the signed list at their usual
        // positions.
        mac = "";
        imei = "";
        udid = "";
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            if (language.contains("-")) {
                String[] tmp = language.split("-");
                language = tmp[0];
            } else if (language.contains("_")) {
                String[] tmp = language.split("_");
                language = tmp[0];
            }
            language = language.toLowerCase();
        }
        local = locale.getCountry();
        if (!TextUtils.isEmpty(local)) {
            local = local.toUpperCase();
        }
        // Reported as non-emulator without checking.
        emu = "0";
    }

    @SignKeys({"fxUid", "isCreateNew", "type", "openId"})
    private static final String LOGIN_URL = "api/user/login";

    /**
     * Shares LOGIN_URL with getRecentLoginApi, so "type" and "openId" are also signed here; they
     * are absent from params and sign as empty strings.
     */
    public static ApiEntity getLoginApi(Context context, String uid, int isCreateNew) {
        final String URI = LOGIN_URL;
        Map<String, String> params = getCommonParams();
        // 登录时生成的唯一用户ID
        params.put("fxUid", uid);
        // 是否新号登录
        params.put("isCreateNew", String.valueOf(isCreateNew));
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token"})
    private static final String LOGOUT_URL = "api/user/logout";

    /**
     * Signs only the token beyond the common values.
     */
    public static ApiEntity getLogoutApi(Context context, String token) {
        final String URI = LOGOUT_URL;
        Map<String, String> params = getCommonParams();
        // 角色授权码
        params.put("token", token);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "userName", "orderId", "result"})
    private static final String MARK_TEST_RESULT_URL = "api/bill/markTestResult";

    /**
     * All four fields are signed, with result converted to its decimal string.
     */
    public static ApiEntity getMarkTestResultApi(Context context, String token, String userName, String orderId, int result) {
        final String URI = MARK_TEST_RESULT_URL;
        Map<String, String> params = getCommonParams();
        // 用户登录后的授权码
        params.put("token", token);
        params.put("userName", userName);
        // IDGames平台生成的订单号
        params.put("orderId", orderId);
        // 订单使用结果
        params.put("result", String.valueOf(result));
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "goodsIdList"})
    private static final String GET_PLATFORM_PRODUCT_IDS = "api/bill/getProductIds";

    /**
     * goodsIdList is sent and signed as a JSON array string.
     */
    public static ApiEntity getPlatformProductIdsApi(Context context, String token, List<String> goodsIdList) {
        final String URI = GET_PLATFORM_PRODUCT_IDS;
        Map<String, String> params = getCommonParams();
        // 用户登录后的授权码
        params.put("token", token);
        // 在IDGames平台上创建的商品信息对应的商品ID列表
        JSONArray jsonArray;
        // A null or empty list becomes "[]", so the signed value is never null.
        if (goodsIdList == null || goodsIdList.isEmpty()) {
            jsonArray = new JSONArray();
        } else {
            jsonArray = new JSONArray(goodsIdList);
        }
        params.put("goodsIdList", jsonArray.toString());
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    private static final String GET_PRIVACY_POLICY = "api/common/getPrivacyPolicy";

    public static ApiEntity getPrivacyPolicyApi(Context context) {
        final String URI = GET_PRIVACY_POLICY;
        Map<String, String> params = getCommonParams();
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "cpOrderId", "goodsId", "pcId", "serverId", "roleId", "ext", "notifyUrl"})
    private static final String PURCHASE_URL = "api/bill/purchase";

    /**
     * Builds the purchase order request from payParams; serverName and roleName and any extra
     * entries are sent unsigned.
     */
    public static ApiEntity getPurchaseApi(Context context, String token, PayParams payParams, int payChannel, Map<String, String> extMap) {
        final String URI = PURCHASE_URL;
        Map<String, String> params = getCommonParams();
        // 用户登录后的授权码
        params.put("token", token);
        // 合作商订单号
        params.put("cpOrderId", payParams.getCpOrderId());
        // 在IDGames平台上创建的商品信息对应的商品ID
        params.put("goodsId", payParams.getProductId());
        // 支付渠道ID
        params.put("pcId", String.valueOf(payChannel));
        // 游戏服务器编号
        params.put("serverId", payParams.getServerId());
        // 游戏服务器名称
        params.put("serverName", payParams.getServerName());
        // 角色ID
        params.put("roleId", payParams.getRoleId());
        // 角色名称
        params.put("roleName", payParams.getRoleName());
        // 扩展字段
        params.put("ext", payParams.getExtension());
        // 回调通知地址
        params.put("notifyUrl", payParams.getNotifyUrl());

        // Extra entries are prefixed, so {"a":"b"} is sent as "ex-a"="b" and cannot overwrite
        // fixed keys such as token.
        if (extMap != null && !extMap.isEmpty()) {
            // 额外参数
            Set<Map.Entry<String, String>> entrySet = extMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.put("ex-" + key, value);
            }
        }
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"pcId", "channelInfo"})
    private static final String QUERY_SUBSCRIBE_URL = "api/bill/querySubscribe";

    /**
     * pcId is the platform constant PF ("1"), signed together with channelInfo.
     */
    public static ApiEntity getQuerySubscribeApi(Context context, String channelInfo) {
        final String URI = QUERY_SUBSCRIBE_URL;
        Map<String, String> params = getCommonParams();
        // 支付渠道ID
        params.put("pcId", PF);
        // 支付渠道对应的查询信息
        params.put("channelInfo", channelInfo);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    /**
     * Uses the login endpoint with isCreateNew fixed to "0" and the account type added.
     */
    public static ApiEntity getRecentLoginApi(Context context, String uid, int type, String openId) {
        final String URI = LOGIN_URL;
        Map<String, String> params = getCommonParams();
        // 登录时生成的唯一用户ID
        params.put("fxUid", uid);
        // 非新号登录
        params.put("isCreateNew", "0");
        // 账号类型
        params.put("type", String.valueOf(type));
        // An empty openId is left out of the body and is then signed as an empty string.
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    private static final String REFERRER_UPLOAD = "api/refTest";

    public static ApiEntity getReferrerUploadApi(Context context, String referrer) {
        final String URI = REFERRER_UPLOAD;
        Map<String, String> params = getCommonParams();
        // referrer
        params.put("referrer", referrer);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token"})
    private static final String RESTORE_ACCOUNT = "api/user/restoreAccount";

    /**
     * Signs only the token beyond the common values.
     */
    public static ApiEntity getRestoreAccountApi(Context context, String token) {
        final String URI = RESTORE_ACCOUNT;
        Map<String, String> params = getCommonParams();
        // 角色授权码
        params.put("token", token);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "serverId", "roleId"})
    private static final String SUBMIT_ROLE_URL = "api/data/roleReport";

    /**
     * Signs token, serverId and roleId; names, levels and times from roleInfo are sent unsigned,
     * with the two times converted by String.valueOf.
     */
    public static ApiEntity getSubmitRoleInfoApi(Context context, String token, RoleInfo roleInfo, int submitReason) {
        final String URI = SUBMIT_ROLE_URL;
        Map<String, String> params = getCommonParams();
        // 用户登录后的授权码
        params.put("token", token);
        // 游戏服务器编号
        params.put("serverId", roleInfo.getServerID());
        // 游戏服务器名称
        params.put("serverName", roleInfo.getServerName());
        // 角色ID
        params.put("roleId", roleInfo.getRoleID());
        // 角色名称
        params.put("roleName", roleInfo.getRoleName());
        // 角色等级
        params.put("roleLevel", roleInfo.getRoleLevel());
        // vip等级
        params.put("vipLevel", roleInfo.getVip());
        // 角色创建时间
        params.put("roleCreateTime", String.valueOf(roleInfo.getRoleCreateTime()));
        // 角色等级升级时间
        params.put("roleUpgradeTime", String.valueOf(roleInfo.getRoleLevelUpTime()));
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"type", "openId"})
    private static final String THIRD_LOGIN_URL = "api/user/thirdLogin";

    /**
     * Signs type and openId; extra entries use the same "ex-" prefixing as purchases and are not
     * signed.
     */
    public static ApiEntity getThirdLoginApi(Context context, int type, String openId, Map<String, String> extMap) {
        final String URI = THIRD_LOGIN_URL;
        Map<String, String> params = getCommonParams();
        // 第三方平台账号类型
        params.put("type", String.valueOf(type));
        // 第三方账号授权后获取的用户ID
        params.put("openId", openId);
        if (extMap != null && !extMap.isEmpty()) {
            // 额外参数
            Set<Map.Entry<String, String>> entrySet = extMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.put("ex-" + key, value);
            }
        }
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "type"})
    private static final String UNBIND_ACCOUNT_URL = "api/user/unbindAccount";

    /**
     * Signs the token and the account type as a decimal string.
     */
    public static ApiEntity getUnbindAccountApi(Context context, String token, int type) {
        final String URI = UNBIND_ACCOUNT_URL;
        Map<String, String> params = getCommonParams();
        // 角色授权码
        params.put("token", token);
        // 要解绑的平台账号类型
        params.put("type", String.valueOf(type));
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "orderId", "status"})
    private static final String UPDATE_AD_STATUS = "api/ad/updateAdStatus";

    /**
     * Signs token, order ID and status as a decimal string.
     */
    public static ApiEntity getUpdateAdStatusApi(Context context, String token, String orderId, int status) {
        final String URI = UPDATE_AD_STATUS;
        Map<String, String> params = getCommonParams();
        // token授权码
        params.put("token", token);
        // 发放奖励的广告订单ID
        params.put("orderId", orderId);
        // 广告状态
        params.put("status", String.valueOf(status));
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "orderId", "result"})
    private static final String UPDATE_CONSUME_URL = "api/bill/updateConsumeResult";

    /**
     * Signs token, order ID and result as a decimal string.
     */
    public static ApiEntity getUpdateConsumeResultApi(Context context, String token, String orderId, int result) {
        final String URI = UPDATE_CONSUME_URL;
        Map<String, String> params = getCommonParams();
        // 用户登录后的授权码
        params.put("token", token);
        // IDGames平台生成的订单号
        params.put("orderId", orderId);
        // 订单使用结果
        params.put("result", String.valueOf(result));
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "serverId", "roleId", "ext"})
    private static final String UPLOAD_PICTURE_URL = "api/picture/upload";

    /**
     * All four endpoint fields are signed, in the order token, serverId, roleId, ext.
     */
    public static ApiEntity getUploadPictureApi(Context context, String token, String serverId, String roleId, String ext) {
        final String URI = UPLOAD_PICTURE_URL;
        Map<String, String> params = getCommonParams();
        params.put("token", token);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("ext", ext);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    @SignKeys({"token", "orderId", "payAmount", "payCurrency", "channelInfo"})
    private static final String VERIFY_PURCHASE_URL = "api/bill/verifyPurchase";

    /**
     * All five endpoint fields are signed; the signed order follows the annotation, not the put
     * order here.
     */
    public static ApiEntity getVerifyPurchaseApi(Context context, String token, String orderId, String channelInfo, float payAmount, String payCurrency) {
        final String URI = VERIFY_PURCHASE_URL;
        Map<String, String> params = getCommonParams();
        params.put("token", token);
        params.put("orderId", orderId);
        params.put("channelInfo", channelInfo);
        // String.valueOf on a float gives "0.99" for 0.99f and "100.0" for 100f, and that exact
        // text is signed.
        params.put("payAmount", String.valueOf(payAmount));
        params.put("payCurrency", payCurrency);
        params = appendSignParam(context, URI, params);
        return new ApiEntity(BASE_URL + URI, params);
    }

    /**
     * Returns the key list for a URI string, or null when the map is empty, the URI is empty or
     * the URI has no annotation; callers treat null as no extra signed fields.
     */
    private static String[] getSignKeys(String uri) {
        if (sSignKeys == null || sSignKeys.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return sSignKeys.get(uri);
    }

    /**
     * Must stay above the static block: static initializers run in textual order, so the map has
     * to exist before the block fills it.
     */
    private static Map<String, String[]> sSignKeys = new HashMap<>();

    static {
        // 收集带 @SignKeys 注解的接口地址及其参与签名的参数名
        Field[] fields = UriHelper.class.getDeclaredFields();
        // Only fields carrying @SignKeys are registered; the lookup key is the field's string
        // value, so two constants with the same URI would keep the later field's keys.
        for (Field field : fields) {
            boolean annotationPresent = field.isAnnotationPresent(SignKeys.class);
            if (!annotationPresent) {
                continue;
            }
            SignKeys signKeys = field.getAnnotation(SignKeys.class);
            String value = null;
            try {
                field.setAccessible(true);
                // get(null) reads the static constant, for example "api/user/login" mapped to its
                // four keys.
                value = field.get(null).toString();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // A field whose value could not be read is skipped, leaving that URI signed over the
            // common values only.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            sSignKeys.put(value, signKeys.value());
        }
    }

    /**
     * A configured server URL replaces the whole default list with a single entry.
     */
    private static String[] getBaseHosts() {
        return TextUtils.isEmpty(sServerUrl) ? BASE_HOST : new String[]{sServerUrl};
    }

    /**
     * Stores the URL even when empty, which restores the default host list for getBaseHosts, but
     * only a non-empty URL changes BASE_URL.
     */
    private static void useServerUrl(String serverUrl) {
        sServerUrl = serverUrl;
        if (!TextUtils.isEmpty(serverUrl)) {
            BASE_URL = serverUrl;
        }
    }

    /**
     * Maps a check result index back to a host from the current getBaseHosts list.
     */
    private static void setBaseHostByIndex(int index) {
        LogUtil.d("UriHelper", "setBaseHostByIndex: " + index);
        String[] hosts = getBaseHosts();
        // Out-of-range indexes are ignored; with a server URL set the list has one entry, so only
        // index 0 changes BASE_URL.
        if (index >= 0 && index < hosts.length) {
            BASE_URL = hosts[index];
        }
    }

    /**
     * Lets a caller alter a signed field's value before appendSignParam applies its null and
     * length rules; only the signed copy is changed.
     */
    public interface CustomSignHandler {

        /**
         * 自定义签名参数的值。
         *
         * @param key   被签名参数的key
         * @param value 被签名参数的原始值
         * @return 自定义处理后的值，输出结果可用于签名计算
         */
        String transform(String key, String value);
    }
}
