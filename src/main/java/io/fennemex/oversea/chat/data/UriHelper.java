/*
 * Builds signed request descriptions for a chat service's HTTP endpoints and tracks which base
 * hosts those requests go to. init reads device, package and locale data into static fields, can
 * repoint every host at a configured server, and registers the HTTP hosts with BaseGsonRequest.
 * init should run before any builder, or the shared parameters keep their defaults. Each public
 * builder starts from getCommonParams, adds its own fields, and then appendSignParam signs the map
 * using the key list that the SignKeys annotation on the path constant declares, collected by
 * parseAnnotation at class load. checkHost can later switch the active HTTP and image hosts to the
 * candidate HostCheckTool reports, which affects only entities built after the switch.
 */
package io.fennemex.oversea.chat.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.distribute.util.FennemexSupportedLanguage;
import io.fennemex.oversea.customer.request.ApiEntity;
import io.fennemex.oversea.customer.request.BaseGsonRequest;
import io.fennemex.oversea.customer.request.SignKeys;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.util.DeviceUUIDUtil;
import io.fennemex.oversea.customer.util.FindEmulator;
import io.fennemex.oversea.customer.util.GsonUtil;
import io.fennemex.oversea.distribute.util.HostCheckTool;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.volley.integration.VolleyStreamFetcher;
import io.fennemex.oversea.security.FennemexCodecUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static state and methods; every builder returns a new ApiEntity whose URL is the
 * active base URL with the endpoint path appended directly.
 */
public class UriHelper {

    /**
     * Sent as the "pf" common parameter on every request, so it is also part of every signature.
     */
    public static final String PF = "1";

    /**
     * Index-aligned with IMG_BASE_HOST, since setBaseHostByIndex uses one index for both, so the
     * two arrays must keep the same length and order. Each entry ends with a slash because
     * endpoint paths are concatenated straight onto it.
     */
    private static final String[] CHAT_HTTP_BASE_HOST = {
            "https://chat-h.example/",
            "https://chat-h-proxy1.example/",
            "https://chat-h-proxy2.example/",
            "https://chat-h-proxy3.example/",
            "https://chat-h-proxy4.example/",
            "https://chat-h-proxy5.example/",
    };

    /**
     * Has a single entry, which setBaseHostByIndex selects whatever index it is given; entries are
     * host:port with no scheme, and useServerSetting overwrites entry 0.
     */
    public static final String[] CHAT_SOCKET_BASE_HOST = {
            "chat-s.example:7697",
    };

    /**
     * Entry 0 is passed to VolleyStreamFetcher together with the selected entry on each host
     * switch.
     */
    private static final String[] IMG_BASE_HOST = {
            "https://img.example/",
            "https://img-proxy1.example/",
            "https://img-proxy2.example/",
            "https://img-proxy3.example/",
            "https://img-proxy4.example/",
            "https://img-proxy5.example/",
    };

    /**
     * Read at build time by every endpoint builder, so a host switch changes only entities built
     * after it.
     */
    private static String CHAT_HTTP_BASE_URL = CHAT_HTTP_BASE_HOST[0];
    /**
     * Public and mutable; reassigned by setBaseHostByIndex and useServerSetting, so readers see
     * whichever socket address was set last.
     */
    public static String CHAT_SOCKET_SERVER = CHAT_SOCKET_BASE_HOST[0];
    private static String IMG_BASE_URL = IMG_BASE_HOST[0];

    /**
     * These hold defaults until init runs: cid is "0", the strings are empty, gameVcode is 0 and
     * emu is null, and a request built before init would send and sign these defaults.
     */
    private static String cid = "0";
    private static String ss = "";
    private static String device = "";
    private static String osName = "";
    private static String osVersion = "";
    private static String udid = "";
    private static String language = "";
    private static String local = "";
    private static String pkgName = "";
    private static int gameVcode;
    /**
     * Set by init to "1" when FindEmulator reports an emulator, otherwise "0".
     */
    private static String emu;

    /**
     * 以请求路径为key，以参与签名的参数为值，大小写必须一致。
     */
    private static Map<String, String[]> sSignKeys = parseAnnotation();

    /**
     * Registers only the host part of each HTTP base, dropping scheme, port and path. After
     * useServerSetting has filled the array, the list holds the same host six times.
     */
    private static void addEncryptHost(){
        List<String> hosts = new ArrayList<>();
        for (String apiHost : CHAT_HTTP_BASE_HOST){
            Uri parse = Uri.parse(apiHost);
            hosts.add(parse.getHost());
        }
        BaseGsonRequest.addEncryptHost(hosts);
    }


    /**
     * Probes every HTTP base by appending "connectMonitor" and pairing it with the expected reply
     * text. Candidates are added in array order, so the index in the result lines up with both
     * CHAT_HTTP_BASE_HOST and IMG_BASE_HOST. A null result leaves the hosts unchanged and is
     * passed on as null; the caller's listener may itself be null.
     */
    public static void checkHost(Context context, final HostCheckTool.CheckResultListener listener) {
        List<HostCheckTool.CheckCandidate> candidates = new ArrayList<>();
        for (String host : CHAT_HTTP_BASE_HOST) {
            candidates.add(new HostCheckTool.CheckCandidate(host + "connectMonitor", "EVERYTHING_IS_OK"));
        }
        HostCheckTool tool = new HostCheckTool(context, candidates, new HostCheckTool.CheckResultListener() {
            @Override
            public void onResult(HostCheckTool.CheckResult result) {
                if (result == null) {
                    LogUtil.e("UriHelper", "No host is available");
                    if (listener != null) {
                        listener.onResult(null);
                    }
                    return;
                }
                // The hosts are switched before the caller's listener is told, so a listener that
                // builds requests right away already gets the new base URL.
                setBaseHostByIndex(result.getIndex());
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
        tool.start();
    }

    /**
     * An index outside 0 to length minus one changes nothing apart from the debug log, yet
     * checkHost still forwards the result. For example, index 2 selects the third HTTP and third
     * image entries while the socket stays on entry 0.
     */
    private static void setBaseHostByIndex(int index) {
        LogUtil.d("UriHelper", "setBaseHostByIndex: " + index);
        if (index >= 0 && index < CHAT_HTTP_BASE_HOST.length) {
            CHAT_HTTP_BASE_URL = CHAT_HTTP_BASE_HOST[index];
            CHAT_SOCKET_SERVER = CHAT_SOCKET_BASE_HOST[0];
            IMG_BASE_URL = IMG_BASE_HOST[index];
            VolleyStreamFetcher.setProxyImgBaseUrl(IMG_BASE_HOST[0], IMG_BASE_URL);
        }
    }

    /**
     * Points every HTTP, image and socket host at the app's server setting (serverUrl in the app's config), which
     * answers all three on one port, so a host check keeps to it too; without one the hosts above stay.
     */
    private static void useServerSetting(Context context) {
        FennemexConfig config = PluginFactory.getInstance().getConfig(context);
        // A missing config is treated like an empty serverUrl, so the built-in hosts remain.
        String serverUrl = config == null ? null : config.getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        Uri uri = Uri.parse(serverUrl);
        // The array references are final but their contents are overwritten in place, so a later
        // checkHost probes the configured URL at every index. The URL is used verbatim as a base,
        // so it needs a trailing slash for endpoint paths such as user/logout to join correctly.
        Arrays.fill(CHAT_HTTP_BASE_HOST, serverUrl);
        Arrays.fill(IMG_BASE_HOST, serverUrl);
        // Uri.getPort returns -1 when the URL names no port. In that case a scheme of "http" in
        // any case gives 80 and every other scheme gives 443, so an https URL without a port
        // yields its host followed by ":443".
        int port = uri.getPort();
        if (port == -1) {
            port = "http".equalsIgnoreCase(uri.getScheme()) ? 80 : 443;
        }
        CHAT_SOCKET_BASE_HOST[0] = uri.getHost() + ":" + port;
        // Applies index 0 at once, which also passes the new image base to VolleyStreamFetcher.
        setBaseHostByIndex(0);
    }

    /**
     * Order matters: useServerSetting must run before addEncryptHost so the hosts registered with
     * BaseGsonRequest are the configured ones and not the built-in ones. The values gathered here
     * are written only by this method, so a later locale or config change is not seen until init
     * runs again.
     */
    public static void init(Context context) {
        useServerSetting(context);
        addEncryptHost();
        cid = Util.getChannelId(context);
        pkgName = context.getPackageName();
        // If the package lookup fails, gameVcode keeps its previous value (0 on a first call) and
        // the rest of init still runs.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
            gameVcode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Point point = Util.getRealScreenSize(context);
        // Formatted as width, "x", height; a 1080 by 2400 screen gives "1080x2400".
        ss = point.x + "x" + point.y;
        device = Build.MANUFACTURER + " " + Build.MODEL;
        osName = Build.MODEL;
        osVersion = Build.VERSION.RELEASE + "";
        udid = DeviceUUIDUtil.getDeviceUUID(context);

        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        local = locale.getCountry();
        // A locale with a language but no country reports an empty country, so "US" is sent
        // instead.
        if (TextUtils.isEmpty(local)){
            local = "US";
        }
        System.out.println("dev---local="+locale+", "+local);
        emu = FindEmulator.isEmulator(context)?"1":"0";
    }

    /**
     * The LinkedHashMap keeps insertion order, and that is the order in which getCommonSignValues
     * feeds the thirteen common values into the signature. Reordering, adding or removing a put
     * here changes every request's signature.
     */
    private static Map<String, String> getCommonParams() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("gameId", ChatSdkHelper.getAppId());
        map.put("cid", cid);

        map.put("gameVcode", gameVcode + "");
        // A fixed value that is sent and signed with every request.
        map.put("sdkVcode", "242");

        map.put("ss", ss);
        map.put("pf", PF);
        map.put("device", device);
        map.put("osName", osName);
        map.put("osVersion", osVersion);
        map.put("udid", udid);
        map.put("local", local);
        map.put("emu", emu);
        FennemexSupportedLanguage gameLanguage = ChatSdkHelper.getGameLanguage();
        // When the game has set no language, the device locale's language code captured in init is
        // sent instead.
        if (gameLanguage != null) {
            map.put("gameLanguage", gameLanguage.getName());
        } else {
            map.put("gameLanguage", language);
        }
        return map;
    }

    /*
     * 附加除账号、服务器、角色id以外的角色信息，key以"rex-"为前缀
     */
    private static Map<String, String> appendExtraRoleInfo(Map<String, String> requestMap) {
        if (ChatSdkHelper.get() != null && ChatSdkHelper.get().getRoleInfo() != null) {
            if (requestMap == null) {
                requestMap = new HashMap<>();
            }
            Map<String, String> roleInfo = ChatSdkHelper.get().getRoleInfo();
            List<String> excludeKeys = Arrays.asList("KEY_ACCOUNT_ID", "KEY_SERVER_ID", "KEY_ROLE_ID");
            for (Map.Entry<String, String> entry : roleInfo.entrySet()) {
                String key = entry.getKey();
                if (excludeKeys.contains(key)) {
                    continue;
                }
                requestMap.put("rex-" + key, entry.getValue());
            }
        }
        return requestMap;
    }

    /**
     * Uses the common map only for its key order and reads each value from requestMap. A builder
     * that overwrites a common key therefore has its own value signed, and a common key absent
     * from requestMap is skipped rather than signed as empty. A common value that is null enters
     * the list as null, because no substitution happens here.
     */
    private static List<String> getCommonSignValues(Map<String, String> requestMap) {
        Map<String, String> commonParams = getCommonParams();
        List<String> param = new ArrayList<>();
        for (Map.Entry<String, String> commonEntry : commonParams.entrySet()) {
            String key = commonEntry.getKey();
            if (requestMap.containsKey(key)) {
                param.add(requestMap.get(key));
            }
        }
        return param;
    }

    /**
     * Signs the common values first and then the path's SignKeys values in declared order, and
     * stores the result under "sign" in the map it was given. The builders ignore the return value
     * and rely on that in-place change. For user/logout the input is the thirteen common values
     * followed by the token, fourteen strings in all.
     */
    private static Map<String, String> appendSignParam(String path, Map<String, String> requestMap) {
        if (requestMap == null) {
            requestMap = new HashMap<>();
        }
        List<String> signParamArray = getCommonSignValues(requestMap);

        String[] signKeys = getSignKeys(path);
        if (signKeys != null && signKeys.length > 0) {

            for (String str : signKeys) {
                String strValue = requestMap.get(str);

                // A declared key the request lacks is signed as an empty string; for example,
                // getHistoryChatMsg with lastMsgId -1 signs "" in that slot. A value longer than
                // 100 characters is signed by its first 100 only while the map keeps the full
                // value, so a 150-character setInfo JSON has just its first 100 characters
                // covered.
                if (strValue == null) {
                    strValue = "";
                } else if (strValue.length() > 100) {
                    strValue = strValue.substring(0, 100);
                }
                signParamArray.add(strValue);
            }
        }

        String[] inputParams = signParamArray.toArray(new String[signParamArray.size()]);

        String sign = FennemexCodecUtil.signParam(3, inputParams);
        requestMap.put("sign", sign);
        // Nulls are removed only after signing, so a null field is dropped from the request while
        // its slot still counts in the signature. Removing through values() edits the map itself.
        requestMap.values().removeAll(Collections.singleton(null));
        return requestMap;
    }

    /**
     * Reads every field of this class that carries SignKeys, using the field's string value (the
     * endpoint path) as the key and the annotation's array as the signed key list. It runs while
     * sSignKeys is being initialised, ahead of the path constants in source order. This works
     * because the path constants are compile-time constant strings and already hold their values.
     * A path constant built from a non-constant expression would still be null here, and its
     * toString call would fail class loading.
     */
    private static Map<String, String[]> parseAnnotation() {
        Field[] declaredFields = UriHelper.class.getDeclaredFields();
        Map<String, String[]> map = new HashMap<>();

        for (Field field : declaredFields) {
            if (field.isAnnotationPresent(SignKeys.class)){
                SignKeys annotation = field.getAnnotation(SignKeys.class);
                String key = null;
                try {
                    // The path constants are private, so reflective access has to be enabled
                    // before their values can be read.
                    field.setAccessible(true);
                    key = field.get(null).toString();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // If the read fails, key stays null and the field is skipped, so that endpoint is
                // signed with the common values only. Two constants with the same path would leave
                // only one key list in the map.
                if (!TextUtils.isEmpty(key)) {
                    String[] value = annotation.value();
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Returns null for an empty path, an empty table, or a path with no annotated constant, and
     * appendSignParam then signs only the common values. The lookup is an exact, case-sensitive
     * string match against the constant's value.
     */
    private static String[] getSignKeys(String path){
        if (sSignKeys == null || sSignKeys.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            return sSignKeys.get(path);
        }
    }


    /*
     * 退出登录
     */
    @SignKeys("token")
    private static final String LOGOUT = "user/logout";
    /**
     * Adds the current session token from ChatSdkHelper, and only the token is signed beyond the
     * common values.
     */
    public static ApiEntity getLogout() {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        appendSignParam(LOGOUT, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + LOGOUT, requestMap);
    }

    /*
     * 初始化登录接口
     */
    @SignKeys({"accountId", "gameServerId", "guildId", "roleId", "roleLevel", "vipLevel", "crossServerId"})
    private static final String INIT_URL = "user/login";
    /**
     * Copies each role field from roleParams under the server's parameter name. A key missing from
     * roleParams puts null, which is signed as "" where declared and then dropped from the
     * request. Seven fields are signed; the names, avatars, frames and gender are sent unsigned.
     */
    public static ApiEntity getInitApi(Map<String, String> roleParams) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("accountId", roleParams.get("KEY_ACCOUNT_ID"));
        requestMap.put("gameServerId", roleParams.get("KEY_SERVER_ID"));
        requestMap.put("gameServerName", roleParams.get("KEY_SERVER_NAME"));
        requestMap.put("roleId", roleParams.get("KEY_ROLE_ID"));
        requestMap.put("roleLevel", roleParams.get("KEY_ROLE_LEVEL"));
        requestMap.put("vipLevel", roleParams.get("KEY_VIP_LEVEL"));
        requestMap.put("crossServerId", roleParams.get("KEY_CROSS_SERVER_ID"));
        requestMap.put("guildId", roleParams.get("KEY_GUILD_ID"));
        requestMap.put("guildName", roleParams.get("KEY_GUILD_NAME"));
        requestMap.put("guildAvatar", roleParams.get("KEY_GUILD_AVATAR"));
        requestMap.put("guildAvatarFrame", roleParams.get("KEY_GUILD_AVATAR_FRAME"));
        requestMap.put("roleName", roleParams.get("KEY_ROLE_NAME"));
        requestMap.put("avatar", roleParams.get("KEY_AVATAR"));
        requestMap.put("avatarFrame", roleParams.get("KEY_AVATAR_FRAME"));
        requestMap.put("gender", roleParams.get("KEY_GENDER"));

        appendSignParam(INIT_URL, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + INIT_URL, requestMap);
    }


    /*
     * 申请添加对方为好友
     */
    @SignKeys({"token", "applyUid"})
    private static final String APPLY_FRIEND = "user/applyFriend";
    /**
     * applyUid is sent and signed after the token; a null applyUid is signed as "" and then
     * removed from the request.
     */
    public static ApiEntity applyFriend(String applyUid) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("applyUid", applyUid);
        appendSignParam(APPLY_FRIEND, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + APPLY_FRIEND, requestMap);
    }

    /*
     * 接收好友请求
     */
    @SignKeys({"token", "applyUid"})
    private static final String RECEIVE_FRIEND = "user/receiveFriend";
    /**
     * Uses the same parameters and signed keys as applyFriend; only the path differs.
     */
    public static ApiEntity receiveFriend(String applyUid) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("applyUid", applyUid);
        appendSignParam(RECEIVE_FRIEND, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + RECEIVE_FRIEND, requestMap);
    }

    /*
     * 拒绝对方好友请求
     */
    @SignKeys({"token", "applyUid"})
    private static final String REJECT_FRIEND = "user/rejectFriend";
    /**
     * Same parameters and signing as receiveFriend, under the reject path.
     */
    public static ApiEntity rejectFriend(String applyUid) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("applyUid", applyUid);
        appendSignParam(REJECT_FRIEND, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + REJECT_FRIEND, requestMap);
    }

    /*
     * 获取好友信息
     */
    @SignKeys({"token", "friendUid"})
    private static final String GET_FRIEND_STATUS = "user/getFriendStatus";
    /**
     * friendUid is signed after the token.
     */
    public static ApiEntity getFriendStatus(String friendUid) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("friendUid", friendUid);
        appendSignParam(GET_FRIEND_STATUS, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_FRIEND_STATUS, requestMap);
    }

    /*
     * 获取好友列表
     */
    @SignKeys({"token"})
    private static final String GET_FRIEND_AND_BLOCK_LIST = "user/getFriendAndBlockList";
    /**
     * Only the token is added and signed.
     */
    public static ApiEntity getFriendAndBlockList() {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        appendSignParam(GET_FRIEND_AND_BLOCK_LIST, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_FRIEND_AND_BLOCK_LIST, requestMap);
    }

    /*
     * 获取好友请求列表
     */
    @SignKeys("token")
    private static final String GET_FRIEND_APPLY_LIST = "user/getFriendApplyList";
    public static ApiEntity getFriendApplyList() {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        appendSignParam(GET_FRIEND_APPLY_LIST, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_FRIEND_APPLY_LIST, requestMap);
    }

    /*
     * 删除好友
     */
    @SignKeys({"token", "friendUid"})
    private static final String DELETE_FRIEND = "user/deleteFriend";
    /**
     * Same shape as getFriendStatus, under the delete path.
     */
    public static ApiEntity deleteFriend(String friendUid) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("friendUid", friendUid);
        appendSignParam(DELETE_FRIEND, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + DELETE_FRIEND, requestMap);
    }

    /*
     * 拉取聊天历史消息
     */
    @SignKeys({"token", "groupId", "lastMsgId"})
    private static final String GET_HISTORY = "msg/getHistory";
    /**
     * A lastMsgId of -1 means no anchor: the field is left out of the request and signed as "".
     * groupId is always sent, so groupId 5 goes out as "5".
     */
    public static ApiEntity getHistoryChatMsg(int groupId, long lastMsgId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());

        requestMap.put("groupId", String.valueOf(groupId));
        if (lastMsgId != -1) {
            requestMap.put("lastMsgId", String.valueOf(lastMsgId));
        }

        appendSignParam(GET_HISTORY, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_HISTORY, requestMap);
    }

    /*
     * 获取群聊天成员
     */
    @SignKeys({"token", "groupId"})
    private static final String GET_GROUP_USERS = "user/getGroupUsers";
    /**
     * groupId is sent as decimal text and signed after the token.
     */
    public static ApiEntity getGroupUser(int groupId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("groupId", String.valueOf(groupId));
        appendSignParam(GET_GROUP_USERS, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_GROUP_USERS, requestMap);
    }

    /*
     * 获取群资料信息
     */
    @SignKeys({"token", "groupId"})
    private static final String GET_GROUP_DETAIL = "user/viewGroupDetail";
    public static ApiEntity getGroupDetail(int groupId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("groupId", String.valueOf(groupId));
        appendSignParam(GET_GROUP_DETAIL, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_GROUP_DETAIL, requestMap);
    }

    /*
     * 启动c2c聊天
     */
    @SignKeys({"token", "uid", "accountId"})
    private static final String START_C2C_CHAT = "user/startC2cChat";
    /**
     * A non-empty uid identifies the peer on its own; otherwise the peer's game identity is sent
     * field by field. The signed keys are token, uid and accountId in that order. In the uid case
     * accountId is therefore signed as "", and in the other case uid is signed as "".
     */
    public static ApiEntity startC2CChat(PlayerTO playerTO) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());

        if (!TextUtils.isEmpty(playerTO.getUid())) {
            requestMap.put("uid", playerTO.getUid());
        } else {
            requestMap.put("gameServerId", playerTO.getGameServerId());
            requestMap.put("accountId", String.valueOf(playerTO.getAccountId()));
            requestMap.put("roleId", String.valueOf(playerTO.getRoleId()));
            requestMap.put("roleName", playerTO.getNickName());
            requestMap.put("roleLevel", String.valueOf(playerTO.getLevel()));
            requestMap.put("vipLevel", String.valueOf(playerTO.getVipLevel()));
            requestMap.put("avatar", playerTO.getAvatar());
            requestMap.put("avatarFrame", playerTO.getAvatarFrame());
            requestMap.put("gender", String.valueOf(playerTO.getGender()));
            requestMap.put("guildId", String.valueOf(playerTO.getGuildId()));
        }

        appendSignParam(START_C2C_CHAT, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + START_C2C_CHAT, requestMap);
    }

    /*
     * 通过角色id获取角色信息
     */
    @SignKeys({"token", "roleId"})
    private static final String GET_USER_BY_ROLE_ID = "user/getUserByRoleId";
    /**
     * roleId is signed after the token; a null roleId is signed as "" and dropped.
     */
    public static ApiEntity getUserByRoleId(String roleId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("roleId", roleId);
        appendSignParam(GET_USER_BY_ROLE_ID, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_USER_BY_ROLE_ID, requestMap);
    }

    /*
     * 通过用户id获取用户信息
     */
    @SignKeys({"token", "userId"})
    private static final String GET_USER_BY_ID = "user/getUserById";
    /**
     * A groupId of 0 leaves groupId out of the request. groupId is never signed for this path;
     * only token and userId are.
     */
    public static ApiEntity getUserByUserId(String clickUserId, int groupId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("userId", clickUserId);

        if (groupId != 0) {
            requestMap.put("groupId", String.valueOf(groupId));
        }

        appendSignParam(GET_USER_BY_ID, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_USER_BY_ID, requestMap);
    }

    /*
     * 锁定/解锁聊天玩家
     */
    @SignKeys({"token", "blockUid", "isBlock"})
    private static final String UPDATE_BLOCK_INFO = "user/updateBlockInfo";
    /**
     * isBlock is sent and signed as the text "true" or "false".
     */
    public static ApiEntity updateBlockInfo(String blockUid, boolean isBlock) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("blockUid", blockUid);
        requestMap.put("isBlock", String.valueOf(isBlock));
        appendSignParam(UPDATE_BLOCK_INFO, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + UPDATE_BLOCK_INFO, requestMap);
    }


    /*
     * 拉取离线消息
     */
    @SignKeys({"token", "sgMsgId"})
    private static final String GET_OFFLINE = "msg/getOffline";
    /**
     * sgMsgId is signed after the token; a null value is signed as "" and dropped.
     */
    public static ApiEntity getOfflineMsg(String sgMsgId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("sgMsgId", sgMsgId);
        appendSignParam(GET_OFFLINE, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_OFFLINE, requestMap);
    }


    /*
     * 获取黑名单状态
     */
    @SignKeys({"token", "uid"})
    private static final String GET_BLOCK_STATUS = "user/getBlockStatus";
    /**
     * uid is signed after the token.
     */
    public static ApiEntity getBlockStatus(String uid) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("uid", uid);
        appendSignParam(GET_BLOCK_STATUS, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + GET_BLOCK_STATUS, requestMap);
    }

    /*
     * 聊天消息撤回
     */
    @SignKeys({"token", "groupId", "msgId"})
    private static final String MSG_ROLLBACK = "chat/rollback";
    /**
     * groupId and msgId are both signed, in that order after the token.
     */
    public static ApiEntity msgRollback(int groupId, long msgId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("groupId", String.valueOf(groupId));
        requestMap.put("msgId", String.valueOf(msgId));
        appendSignParam(MSG_ROLLBACK, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + MSG_ROLLBACK, requestMap);
    }

    /*
     * 聊天消息翻译
     */
    @SignKeys({"token", "msgId"})
    private static final String TRANSLATE_TEXT = "chat/translateTxt";
    /**
     * The text itself is sent but not signed; only token and msgId are.
     */
    public static ApiEntity translateText(long msgId, String text) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("msgId", String.valueOf(msgId));
        requestMap.put("text", text);
        appendSignParam(TRANSLATE_TEXT, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + TRANSLATE_TEXT, requestMap);
    }

    /*
     * 更新角色数据
     */
    @SignKeys({"token", "roleId"})
    private static final String USER_INFO_CHANGE = "user/userInfoChange";
    /**
     * roleId, roleName and roleLevel are always put, as null when absent. The optional fields are
     * put only when their key exists in params, and a key present with a null value is still
     * dropped after signing. Only token and roleId are signed.
     */
    public static ApiEntity userInfoChange(Map<String, String> params) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("roleId", params.get("KEY_ROLE_ID"));
        requestMap.put("roleName", params.get("KEY_ROLE_NAME"));
        requestMap.put("roleLevel", params.get("KEY_ROLE_LEVEL"));
        if (params.containsKey("KEY_VIP_LEVEL")) {
            requestMap.put("vipLevel", params.get("KEY_VIP_LEVEL"));
        }
        if (params.containsKey("KEY_AVATAR")) {
            requestMap.put("avatar", params.get("KEY_AVATAR"));
        }
        if (params.containsKey("KEY_AVATAR_FRAME")) {
            requestMap.put("avatarFrame", params.get("KEY_AVATAR_FRAME"));
        }
        if (params.containsKey("KEY_GENDER")) {
            requestMap.put("gender", params.get("KEY_GENDER"));
        }

        appendSignParam(USER_INFO_CHANGE, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + USER_INFO_CHANGE, requestMap);
    }

    /*
     * 保存聊天设置
     */
    @SignKeys({"token", "setInfo"})
    private static final String SAVE_CHAT_SETTING = "user/talkSet";
    /**
     * The settings map is serialised to JSON with GsonUtil, and that JSON string is signed,
     * truncated to 100 characters if longer.
     */
    public static ApiEntity saveChatSetting(Map<String, Integer> setInfo) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        String setInfStr = GsonUtil.toJson(setInfo);
        requestMap.put("setInfo", setInfStr);
        appendSignParam(SAVE_CHAT_SETTING, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + SAVE_CHAT_SETTING, requestMap);
    }

    /*
     * 加入公会
     */
    @SignKeys({"token", "guildId"})
    private static final String JOIN_GUILD = "user/joinGuild";
    /**
     * guildId is signed; the name, avatar and frame are sent unsigned, and any that are null are
     * dropped.
     */
    public static ApiEntity joinGuild(String guildId, String guildName, String guildAvatar, String guildAvatarFrame) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("guildId", guildId);
        requestMap.put("guildName", guildName);
        requestMap.put("guildAvatar", guildAvatar);
        requestMap.put("guildAvatarFrame", guildAvatarFrame);
        appendSignParam(JOIN_GUILD, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + JOIN_GUILD, requestMap);
    }

    /*
     * 离开公会
     */
    @SignKeys({"token", "guildId"})
    private static final String LEAVE_GUILD = "user/leaveGuild";
    /**
     * guildId is signed after the token.
     */
    public static ApiEntity leaveGuild(String guildId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("guildId", guildId);
        appendSignParam(LEAVE_GUILD, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + LEAVE_GUILD, requestMap);
    }

    /*
     * 创建群聊
     */
    @SignKeys({"token"})
    private static final String ADD_GROUP = "user/addGroup";
    /**
     * userIds goes out as chatUsers, and only the token is signed for this path.
     */
    public static ApiEntity addGroup(String userIds) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("chatUsers", userIds);
        appendSignParam(ADD_GROUP, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + ADD_GROUP, requestMap);
    }

    /*
     * 编辑群聊资料
     */
    @SignKeys({"token", "groupId"})
    private static final String UPDATE_GROUP = "user/updateGroup";
    /**
     * An empty or null avatar or frame is left out. name is always put and is dropped only if
     * null; groupId is signed.
     */
    public static ApiEntity updateGroup(int groupId, String groupName, String groupAvatar, String groupAvatarFrame) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("groupId", String.valueOf(groupId));
        requestMap.put("name", groupName);
        if (!TextUtils.isEmpty(groupAvatar)) {
            requestMap.put("avatar", groupAvatar);
        }
        if (!TextUtils.isEmpty(groupAvatarFrame)) {
            requestMap.put("avatarFrame", groupAvatarFrame);
        }
        appendSignParam(UPDATE_GROUP, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + UPDATE_GROUP, requestMap);
    }

    /*
     * 邀请好友进群
     */
    @SignKeys({"token", "groupId"})
    private static final String ADD_TO_GROUP = "user/addToGroup";
    /**
     * groupId is signed, while chatUsers is sent unsigned.
     */
    public static ApiEntity addToGroup(int groupId, String userIds) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("groupId", String.valueOf(groupId));
        requestMap.put("chatUsers", userIds);
        appendSignParam(ADD_TO_GROUP, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + ADD_TO_GROUP, requestMap);
    }

    /*
     * 管理员踢出群聊
     */
    @SignKeys({"token", "groupId", "userIds"})
    private static final String KICK_FROM_GROUP = "user/kickFromGroup";
    /**
     * The kicked user id travels as userIds and is signed; nickNames is sent unsigned.
     */
    public static ApiEntity kickFromGroup(int groupId, String kickUserId, String kickUserName) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("groupId", String.valueOf(groupId));
        requestMap.put("userIds", kickUserId);
        requestMap.put("nickNames", kickUserName);
        appendSignParam(KICK_FROM_GROUP, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + KICK_FROM_GROUP, requestMap);
    }

    /*
     * 成员离开群聊
     */
    @SignKeys({"token", "groupId"})
    private static final String LEAVE_GROUP = "user/leaveGroup";
    /**
     * groupId is signed after the token.
     */
    public static ApiEntity leaveGroup(int groupId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("groupId", String.valueOf(groupId));
        appendSignParam(LEAVE_GROUP, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + LEAVE_GROUP, requestMap);
    }

    /*
     * 玩家在群聊点击已读
     */
    @SignKeys({"token", "groupId"})
    private static final String MARK_AT_ME_READ = "user/atMeRemindRead";
    /**
     * groupId is signed after the token.
     */
    public static ApiEntity markAtMeRead(int groupId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("groupId", String.valueOf(groupId));
        appendSignParam(MARK_AT_ME_READ, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + MARK_AT_ME_READ, requestMap);
    }

    /*
     * 消息举报
     */
    @SignKeys({"token", "msgId"})
    private static final String MSG_ACCUSATION = "chat/accusation";
    /**
     * msgId is signed after the token.
     */
    public static ApiEntity msgAccusation(long msgId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("msgId", String.valueOf(msgId));
        appendSignParam(MSG_ACCUSATION, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + MSG_ACCUSATION, requestMap);
    }

    /*
     * 上传文件
     */
    @SignKeys({"token", "type", "msgkey", "groupId", "timeSeconds"})
    private static final String FILE_UPLOAD = "file/upload";
    /**
     * Five values are signed in declared order: token, type, msgkey, groupId and timeSeconds.
     * nickName, width and height are sent unsigned, and receiveUserId is sent only when it is
     * non-empty.
     */
    public static ApiEntity uploadFile(int type, String msgkey, int groupId, String timeSeconds,
                                       String nickName, int width, int height, String receiveUserId) {
        Map<String, String> requestMap = getCommonParams();
        requestMap.put("token", ChatSdkHelper.get().getToken());
        requestMap.put("type", String.valueOf(type));
        requestMap.put("msgkey", msgkey);
        requestMap.put("groupId", String.valueOf(groupId));
        requestMap.put("timeSeconds", timeSeconds);
        requestMap.put("nickName", nickName);
        requestMap.put("width", String.valueOf(width));
        requestMap.put("height", String.valueOf(height));
        if (!TextUtils.isEmpty(receiveUserId)) {
            requestMap.put("receiveUserId", receiveUserId);
        }
        appendSignParam(FILE_UPLOAD, requestMap);
        return new ApiEntity(CHAT_HTTP_BASE_URL + FILE_UPLOAD, requestMap);
    }
}
