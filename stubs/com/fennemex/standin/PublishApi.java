/*
 * Requests are dispatched by path. The monitor, page, pay and standin/ admin paths skip the sign
 * check; every other path must pass signed(), is logged in received, and is answered by api(),
 * which hands token-bearing paths to signedIn(). One counter, ids, numbers accounts, store orders,
 * pictures and ad unit configs alike, and handle is synchronized so this shared state changes
 * under one lock. A token is replaced at each sign-in and dropped by logout or deleteAccount. An
 * account past its planned deletion time is removed only when account() next looks it up. Bans and
 * forbid codes are checked at sign-in and purchase. A store order counts as paid only after
 * verifyPurchase stores its purchase token, which updateConsumeResult requires and querySubscribe
 * matches.
 */
package com.fennemex.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.fennemex.oversea.security.FennemexCodecUtil;
import io.netty.handler.codec.http.FullHttpResponse;

/**
 * Stand-in for the publishing SDK's server: the {@code api/} endpoints, {@code connectMonitor}, the privacy and
 * agreement pages ({@code page/privacy}, {@code page/agreement}) and the web pay pages ({@code tdp/pay},
 * {@code tdp/result}, which always answer unpaid). Logins offer two pay channels: 1, the store (Google Play), whose
 * orders {@code api/bill/verifyPurchase} marks paid once per store purchase token it is sent, and 2, the web pay page. State lives in memory; every answer is computed from the requests.
 * Answers are {@code {"code", "msg", "data"}}, success being code 200. Every {@code api/} request must carry the
 * {@code sign} of {@code FennemexCodecUtil.signParam(1, ...)} over the appKey, the common values and the path's sign
 * keys, as the SDK's UriHelper builds it; a bad sign answers 300, an unknown token 302. Times are epoch seconds.
 * <p>
 * Admin paths, for tests to set what a back office would (query or form parameters; each answers code 200):
 * <ul>
 * <li>{@code standin/ban?fxUid=&unblockTime=&msg=}: bans the account until unblockTime (default 4070880000,
 * for ever; 0 lifts it); its logins answer 310.</li>
 * <li>{@code standin/forbid?code=&msg=}: 346 refuses new accounts, 347 every login, 348 every purchase, with msg
 * as the tip; an empty msg lifts it.</li>
 * <li>{@code standin/notice?title=&content=}: adds a notice to the init answer.</li>
 * <li>{@code standin/string?lang=&key=&value=}: a server string for that game language (init, loadLanguageConfig,
 * and the privacy dialog's texts).</li>
 * <li>{@code standin/adUnit?fxAdUnitId=&adPlatformId=&platformAdUnitId=}: adds an ad unit config.</li>
 * <li>{@code standin/forceUpdate?vname=&updateContent=&fileUrl=}: makes init ask for an update; an empty vname
 * lifts it.</li>
 * <li>{@code standin/startNewGameMode?mode=}: the init's startNewGameMode.</li>
 * <li>{@code standin/received?path=}: the parameters of every signed request received on that api path.</li>
 * <li>{@code standin/adOrders}: the ad orders created, with their ad unit, player and last status.</li>
 * <li>{@code standin/subscription?goodsId=}: makes the product a subscription (productType 1 in the product
 * list; other products are 0, in-app).</li>
 * </ul>
 */
final class PublishApi implements StandInServer.HttpPart {

    private static final String[] COMMON_SIGN_KEYS = {"appId", "cid", "appVcode", "resourceVcode", "sdkVcode", "ss",
            "pf", "imei", "mac", "device", "udid", "pkgName", "pkgSign", "language", "local", "emu", "advId"};
    private static final Map<String, String[]> SIGN_KEYS = new HashMap<>();
    private static final long PERMANENT = 4070880000L;
    private static final long DELETE_DELAY = 7 * 24 * 3600;
    private static final String SERVICE_EMAIL = "service@127.0.0.1";
    private static final String STORE_CHANNEL = "1";

    static {
        SIGN_KEYS.put("api/ad/data_report", new String[]{"actType", "fxAdUnitId", "adPlatformId", ""});
        SIGN_KEYS.put("api/ad/getAdUnitConfig", new String[]{"token", "fxAdUnitId"});
        SIGN_KEYS.put("api/ad/getAllAdUnitConfig", new String[]{"timestamp"});
        SIGN_KEYS.put("api/ad/createAdOrder",
                new String[]{"token", "orderId", "cpOrderId", "adUnitConfigId", "serverId", "roleId", "notifyUrl"});
        SIGN_KEYS.put("api/ad/updateAdStatus", new String[]{"token", "orderId", "status"});
        SIGN_KEYS.put("api/user/login", new String[]{"fxUid", "isCreateNew", "type", "openId"});
        SIGN_KEYS.put("api/user/thirdLogin", new String[]{"type", "openId"});
        SIGN_KEYS.put("api/user/bindAccount", new String[]{"token", "type", "openId", "email"});
        SIGN_KEYS.put("api/user/unbindAccount", new String[]{"token", "type"});
        SIGN_KEYS.put("api/user/logout", new String[]{"token"});
        SIGN_KEYS.put("api/user/deleteAccount", new String[]{"token"});
        SIGN_KEYS.put("api/user/restoreAccount", new String[]{"token"});
        SIGN_KEYS.put("api/data/roleReport", new String[]{"token", "serverId", "roleId"});
        SIGN_KEYS.put("api/data/eventReport", new String[]{"type", "log", "timestamp"});
        SIGN_KEYS.put("api/data/crashLogReport", new String[]{"fxUid", "log", "timestamp"});
        SIGN_KEYS.put("api/common/init", new String[]{"pkgSizeMd5"});
        SIGN_KEYS.put("api/common/loadLanguageConfig", new String[]{"gameLanguage"});
        SIGN_KEYS.put("api/bill/purchase",
                new String[]{"token", "cpOrderId", "goodsId", "pcId", "serverId", "roleId", "ext", "notifyUrl"});
        SIGN_KEYS.put("api/bill/getProductIds", new String[]{"token", "goodsIdList"});
        SIGN_KEYS.put("api/bill/querySubscribe", new String[]{"pcId", "channelInfo"});
        SIGN_KEYS.put("api/bill/verifyPurchase", new String[]{"token", "orderId", "payAmount", "payCurrency",
                "channelInfo"});
        SIGN_KEYS.put("api/bill/updateConsumeResult", new String[]{"token", "orderId", "result"});
        SIGN_KEYS.put("api/picture/upload", new String[]{"token", "serverId", "roleId", "ext"});
    }

    /** A player account. */
    private static final class Account {
        String fxUid;
        String token;
        long planDeleteTime;
        long unblockTime;
        String banMsg;
        final List<Map<String, Object>> binds = new ArrayList<>();
    }

    private final StandInServer server;
    private final String appKey;
    private final Path skinZip;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Integer, String> forbids = new HashMap<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final Map<String, Map<String, String>> strings = new HashMap<>();
    private final List<Map<String, Object>> adConfigs = new ArrayList<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> adOrders = new HashMap<>();
    private final Set<String> subscriptionGoods = new HashSet<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private Map<String, Object> forceUpdate;
    private int startNewGameMode;
    private Map<String, Object> skin;
    private long ids = 10000;

    PublishApi(StandInServer server, String appKey, Path skinZip) {
        this.server = server;
        this.appKey = appKey;
        this.skinZip = skinZip;
    }

    @Override
    public synchronized FullHttpResponse handle(StandInServer.Call call) throws Exception {
        String path = call.path;
        Map<String, String> p = call.params;
        if (path.equals("connectMonitor")) {
            return StandInServer.text("text/plain", "EVERYTHING_IS_OK");
        }
        if (path.startsWith("page/")) {
            String title = path.equals("page/privacy") ? "Privacy policy" : "User agreement";
            return page(title, "<p>The " + title.toLowerCase() + " of this game, served by the stand-in.</p>", "");
        }
        if (path.startsWith("tdp/")) {
            return payPage(path, p.get("orderId"));
        }
        if (path.startsWith("standin/")) {
            return StandInServer.json(envelope(200, "ok", admin(path.substring("standin/".length()), p)));
        }
        if (!signed(path, p)) {
            return answer(300, "sign error", null);
        }
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(new LinkedHashMap<>(p));
        return StandInServer.json(api(path, p, call));
    }

    private Map<String, Object> api(String path, Map<String, String> p, StandInServer.Call call) throws IOException {
        switch (path) {
            case "api/common/init":
                return envelope(200, "ok", init(p));
            case "api/common/getPrivacyPolicy":
                List<Map<String, Object>> configs = new ArrayList<>();
                for (Map.Entry<String, String> entry : strings(p).entrySet()) {
                    configs.add(map("configKey", entry.getKey(), "configValue", entry.getValue()));
                }
                return envelope(200, "ok", map("privatePolicyUrl", server.getUrl() + "page/privacy",
                        "userAgreementUrl", server.getUrl() + "page/agreement", "privatePolicyLocalConfigs", configs));
            case "api/common/loadLanguageConfig":
                return envelope(200, "ok", map("pairs", pairs(p)));
            case "api/user/login":
                return login(p);
            case "api/user/thirdLogin":
                return thirdLogin(p);
            case "api/data/eventReport":
            case "api/data/crashLogReport":
            case "api/ad/data_report":
            case "api/refTest":
                return envelope(200, "ok", null);
            case "api/ad/getAllAdUnitConfig":
                return envelope(200, "ok", map("adUnitConfig", adUnitConfig()));
            case "api/bill/querySubscribe":
                return envelope(200, "ok", subscriptions(p));
            default:
                Account account = tokens.get(p.get("token"));
                if (account == null) {
                    return envelope(302, "token invalid", null);
                }
                return signedIn(path, p, account, call);
        }
    }

    /** The endpoints that need a valid token. */
    private Map<String, Object> signedIn(String path, Map<String, String> p, Account account, StandInServer.Call call) {
        switch (path) {
            case "api/user/bindAccount":
                return bind(p, account);
            case "api/user/unbindAccount":
                Map<String, Object> bind = bindOf(account, p.get("type"));
                if (bind == null) {
                    return envelope(300, "not bound", null);
                }
                account.binds.remove(bind);
                return envelope(200, "ok", null);
            case "api/user/logout":
                tokens.remove(account.token);
                return envelope(200, "ok", null);
            case "api/user/deleteAccount":
                account.planDeleteTime = now() + DELETE_DELAY;
                tokens.remove(account.token);
                return envelope(200, "ok", map("planDeleteTime", account.planDeleteTime));
            case "api/user/restoreAccount":
                account.planDeleteTime = 0;
                return envelope(200, "ok", null);
            case "api/data/roleReport":
                return envelope(200, "ok", null);
            case "api/bill/purchase":
                return purchase(p, account);
            case "api/bill/verifyPurchase":
                return verifyPurchase(p, account);
            case "api/bill/updateConsumeResult":
                Map<String, String> paid = orders.get(p.get("orderId"));
                if (paid == null || !account.fxUid.equals(paid.get("fxUid")) || !paid.containsKey("purchaseToken")) {
                    return envelope(300, "no such paid order", null);
                }
                paid.put("consumeResult", p.get("result"));
                return envelope(200, "ok", null);
            case "api/bill/getProductIds":
                List<Map<String, Object>> products = new ArrayList<>();
                for (JsonElement goodsId : JsonParser.parseString(p.get("goodsIdList")).getAsJsonArray()) {
                    products.add(map("productId", goodsId.getAsString(), "goodsId", goodsId.getAsString(),
                            "productType", subscriptionGoods.contains(goodsId.getAsString()) ? 1 : 0));
                }
                return envelope(200, "ok", map("productList", products));
            case "api/ad/getAdUnitConfig":
                List<Object> unitConfigs = new ArrayList<>();
                for (Map<String, Object> config : adConfigs) {
                    if (config.get("fxAdUnitId").equals(p.get("fxAdUnitId"))) {
                        unitConfigs.add(config);
                    }
                }
                return envelope(200, "ok", map("adUnitConfigs", unitConfigs));
            case "api/ad/createAdOrder":
                Object adUnit = null;
                for (Map<String, Object> config : adConfigs) {
                    if (String.valueOf(config.get("adUnitConfigId")).equals(p.get("adUnitConfigId"))) {
                        adUnit = config.get("fxAdUnitId");
                    }
                }
                if (adUnit == null || adOrders.containsKey(p.get("orderId"))) {
                    return envelope(300, "no such ad unit config, or the order exists", null);
                }
                Map<String, String> adOrder = new LinkedHashMap<>(p);
                adOrder.put("fxAdUnitId", (String) adUnit);
                adOrder.put("fxUid", account.fxUid);
                adOrder.put("status", "0");
                adOrders.put(adOrder.get("orderId"), adOrder);
                return envelope(200, "ok", map("orderId", adOrder.get("orderId")));
            case "api/ad/updateAdStatus":
                Map<String, String> order = adOrders.get(p.get("orderId"));
                if (order == null || !account.fxUid.equals(order.get("fxUid"))) {
                    return envelope(300, "no such order", null);
                }
                order.put("status", p.get("status"));
                return envelope(200, "ok", null);
            case "api/picture/upload":
                if (call.files.isEmpty()) {
                    return envelope(300, "no picture", null);
                }
                StandInServer.Upload upload = call.files.values().iterator().next();
                String picId = String.valueOf(++ids);
                return envelope(200, "ok", map("originName", upload.fileName, "picId", picId,
                        "picSize", upload.data.length, "picUrl", server.putFile(upload.fileName, upload.data)));
            default:
                return envelope(404, "unknown path " + path, null);
        }
    }

    private Map<String, Object> init(Map<String, String> p) throws IOException {
        if (skin == null && Files.isRegularFile(skinZip)) {
            byte[] zip = Files.readAllBytes(skinZip);
            skin = map("name", "dg_skin_res", "skinVcode", zipVcode(zip, "skin_res_vcode.txt"), "fileSize", zip.length,
                    "fileMd5", md5(zip), "fileUrl", server.putFile("dg_skin_res.zip", zip));
        }
        List<Map<String, Object>> pairs = pairs(p);
        return map("adUnitConfig", adUnitConfig(), "appForceUpdate", forceUpdate, "clientInternational", pairs,
                "noticeList", notices, "privatePolicyUrl", server.getUrl() + "page/privacy",
                "userAgreementUrl", server.getUrl() + "page/agreement", "appSkin", skin,
                "startNewGameMode", startNewGameMode);
    }

    private Map<String, Object> login(Map<String, String> p) {
        if (forbids.containsKey(347)) {
            return envelope(347, forbids.get(347), null);
        }
        Account account = "1".equals(p.get("isCreateNew")) ? null : account(p.get("fxUid"));
        String openId = p.get("openId");
        if (account != null && openId != null && !openId.isEmpty() && boundAccount(p.get("type"), openId) != account) {
            return envelope(338, "the account is no longer bound to this login", null);
        }
        return signIn(account, 0, null);
    }

    private Map<String, Object> thirdLogin(Map<String, String> p) {
        if (forbids.containsKey(347)) {
            return envelope(347, forbids.get(347), null);
        }
        Account account = boundAccount(p.get("type"), p.get("openId"));
        if (account != null && account(account.fxUid) != null) {
            return signIn(account, 0, null);
        }
        return signIn(null, Integer.parseInt(p.get("type")), p.get("openId"));
    }

    /** Signs in the account, or a new one (bound to type and openId when given) when it is null. */
    private Map<String, Object> signIn(Account account, int type, String openId) {
        boolean created = account == null;
        if (created) {
            if (forbids.containsKey(346)) {
                return envelope(346, forbids.get(346), null);
            }
            account = new Account();
            account.fxUid = String.valueOf(++ids);
            if (openId != null) {
                account.binds.add(map("type", type, "openId", openId, "nickName", "", "email", ""));
            }
            accounts.put(account.fxUid, account);
        }
        if (account.unblockTime > now()) {
            return envelope(310, account.banMsg, map("fxUid", account.fxUid, "relieveTime", account.unblockTime,
                    "customerServiceEmail", SERVICE_EMAIL));
        }
        tokens.remove(account.token);
        account.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(account.token, account);
        List<Map<String, Object>> payChannels = new ArrayList<>();
        payChannels.add(map("id", Integer.parseInt(STORE_CHANNEL), "mode", 1, "name", "Google Play", "icon", ""));
        payChannels.add(map("id", 2, "mode", 2, "name", "Web pay", "icon", ""));
        Map<String, Object> data = map("fxUid", account.fxUid, "token", account.token, "isRegist", created,
                "planDeleteTime", account.planDeleteTime, "customerServiceEmail", SERVICE_EMAIL,
                "thirdBindInfoList", account.binds, "pcList", payChannels);
        if (account.planDeleteTime > 0) {
            return envelope(351, "the account is being deleted", data);
        }
        return envelope(200, "ok", data);
    }

    private Map<String, Object> bind(Map<String, String> p, Account account) {
        if (bindOf(account, p.get("type")) != null) {
            return envelope(300, "already bound", null);
        }
        if (boundAccount(p.get("type"), p.get("openId")) != null) {
            return envelope(300, "bound to another account", null);
        }
        Map<String, Object> bind = map("type", Integer.parseInt(p.get("type")), "openId", p.get("openId"),
                "nickName", p.getOrDefault("nickName", ""), "email", p.getOrDefault("email", ""));
        account.binds.add(bind);
        return envelope(200, "ok", bind);
    }

    private Map<String, Object> purchase(Map<String, String> p, Account account) {
        if (forbids.containsKey(348)) {
            return envelope(348, forbids.get(348), null);
        }
        String orderId = "FX" + (++ids);
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("orderId", orderId);
        order.put("fxUid", account.fxUid);
        orders.put(orderId, order);
        return envelope(200, "ok", map("orderId", orderId, "productId", p.get("goodsId"), "productType", 0,
                "usdPrice", 0, "jUrl", server.getUrl() + "tdp/pay?orderId=" + orderId, "extraMap", new HashMap<>()));
    }

    /**
     * Marks the account's store order paid by the store purchase it is sent (channelInfo: productId and
     * purchaseToken), each purchase token paying one order only. The store is not asked; web page orders are refused.
     */
    private Map<String, Object> verifyPurchase(Map<String, String> p, Account account) {
        Map<String, String> order = orders.get(p.get("orderId"));
        if (order == null || !account.fxUid.equals(order.get("fxUid"))) {
            return envelope(300, "no such order", null);
        }
        if (!STORE_CHANNEL.equals(order.get("pcId"))) {
            return envelope(300, "not a store order", null);
        }
        JsonObject info = JsonParser.parseString(p.getOrDefault("channelInfo", "{}")).getAsJsonObject();
        String purchaseToken = info.has("purchaseToken") ? info.get("purchaseToken").getAsString() : "";
        if (purchaseToken.isEmpty() || !info.has("productId")
                || !info.get("productId").getAsString().equals(order.get("goodsId"))) {
            return envelope(300, "no purchase of this order's product", null);
        }
        if (!purchaseToken.equals(order.getOrDefault("purchaseToken", purchaseToken))) {
            return envelope(300, "the order is paid by another purchase", null);
        }
        for (Map<String, String> other : orders.values()) {
            if (other != order && purchaseToken.equals(other.get("purchaseToken"))) {
                return envelope(300, "purchase token already used", null);
            }
        }
        order.put("purchaseToken", purchaseToken);
        order.put("storeOrderId", info.has("storeOrderId") ? info.get("storeOrderId").getAsString() : "");
        return envelope(200, "ok", map("verifyStatus", true, "status", 1, "productId", order.get("goodsId"),
                "goodsId", order.get("goodsId"), "productType", 0, "isTestOrder", false, "expiresDateMs", 0));
    }

    /** The paid orders of the store purchases sent (channelInfo: a list of them with their purchaseToken). */
    private List<Map<String, Object>> subscriptions(Map<String, String> p) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement sent : JsonParser.parseString(p.getOrDefault("channelInfo", "[]")).getAsJsonArray()) {
            JsonElement token = sent.getAsJsonObject().get("purchaseToken");
            for (Map<String, String> order : orders.values()) {
                if (token != null && token.getAsString().equals(order.get("purchaseToken"))) {
                    items.add(map("cpOrderId", order.get("cpOrderId"), "orderId", order.get("orderId"),
                            "thirdPlatformOrderId", order.get("storeOrderId"), "productId", order.get("goodsId"),
                            "purchaseToken", token.getAsString(), "autoRenewing", true));
                }
            }
        }
        return items;
    }

    /** The web pay page shows the order; nothing here pays it, so the result page always answers unpaid ("0"). */
    private FullHttpResponse payPage(String path, String orderId) {
        Map<String, String> order = orders.get(orderId);
        if (order == null) {
            return page("Payment", "<p>No such order.</p>", "");
        }
        if (path.equals("tdp/result")) {
            return page("Payment result", "<p>Order " + orderId + " is not paid.</p>",
                    "function getResult() { return \"0\"; }");
        }
        return page("Payment", "<p>Order " + orderId + ": " + escape(order.get("goodsId")) + " for role "
                        + escape(order.get("roleName")) + ". This stand-in takes no payment.</p>"
                        + "<p><a id=\"result\" href=\"result?orderId=" + orderId + "\">Done</a></p>"
                        + "<p><button onclick=\"android.closeDialog()\">Close</button></p>", "");
    }

    private Object admin(String action, Map<String, String> p) {
        switch (action) {
            case "ban":
                Account account = accounts.get(p.get("fxUid"));
                if (account == null) {
                    return null;
                }
                account.unblockTime = Long.parseLong(p.getOrDefault("unblockTime", String.valueOf(PERMANENT)));
                account.banMsg = p.getOrDefault("msg", "");
                return account.fxUid;
            case "forbid":
                String msg = p.getOrDefault("msg", "");
                if (msg.isEmpty()) {
                    forbids.remove(Integer.parseInt(p.get("code")));
                } else {
                    forbids.put(Integer.parseInt(p.get("code")), msg);
                }
                return forbids;
            case "notice":
                notices.add(map("title", p.get("title"), "content", p.get("content")));
                return notices;
            case "string":
                strings.computeIfAbsent(p.get("lang"), k -> new LinkedHashMap<>()).put(p.get("key"), p.get("value"));
                return strings;
            case "adUnit":
                Map<String, Object> config = map("fxAdUnitId", p.get("fxAdUnitId"),
                        "adPlatformId", Integer.parseInt(p.get("adPlatformId")),
                        "platformAdUnitId", p.get("platformAdUnitId"), "adUnitConfigId", (int) ++ids,
                        "sort", adConfigs.size(), "uuid", UUID.randomUUID().toString());
                adConfigs.add(config);
                return config;
            case "forceUpdate":
                String vname = p.getOrDefault("vname", "");
                forceUpdate = vname.isEmpty() ? null : map("vname", vname, "updateContent", p.get("updateContent"),
                        "fileUrl", p.get("fileUrl"));
                return forceUpdate;
            case "startNewGameMode":
                startNewGameMode = Integer.parseInt(p.get("mode"));
                return startNewGameMode;
            case "received":
                return received.getOrDefault(p.get("path"), new ArrayList<>());
            case "adOrders":
                return new ArrayList<>(adOrders.values());
            case "subscription":
                subscriptionGoods.add(p.get("goodsId"));
                return subscriptionGoods;
            default:
                return null;
        }
    }

    /** Checks the sign as UriHelper makes it: appKey, the common values, then the path's sign keys cut to 100. */
    private boolean signed(String path, Map<String, String> p) {
        List<String> values = new ArrayList<>();
        values.add(appKey);
        for (String key : COMMON_SIGN_KEYS) {
            values.add(p.getOrDefault(key, ""));
        }
        for (String key : SIGN_KEYS.getOrDefault(path, new String[0])) {
            String value = p.getOrDefault(key, "");
            if (path.equals("api/data/crashLogReport") && key.equals("log")) {
                value = value.isEmpty() ? "" : md5(value.getBytes(StandardCharsets.UTF_8));
            }
            values.add(value.length() > 100 ? value.substring(0, 100) : value);
        }
        return FennemexCodecUtil.signParam(1, values.toArray(new String[0])).equals(p.get("sign"));
    }

    /** The account of that id, or null; an account whose deletion time has passed is deleted now. */
    private Account account(String fxUid) {
        Account account = fxUid == null ? null : accounts.get(fxUid);
        if (account != null && account.planDeleteTime > 0 && account.planDeleteTime <= now()) {
            accounts.remove(fxUid);
            tokens.remove(account.token);
            return null;
        }
        return account;
    }

    private Account boundAccount(String type, String openId) {
        for (Account account : accounts.values()) {
            Map<String, Object> bind = bindOf(account, type);
            if (bind != null && bind.get("openId").equals(openId)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> bindOf(Account account, String type) {
        for (Map<String, Object> bind : account.binds) {
            if (String.valueOf(bind.get("type")).equals(type)) {
                return bind;
            }
        }
        return null;
    }

    /** The server strings of the request's game language (else its device language, else the language alone). */
    private Map<String, String> strings(Map<String, String> p) {
        String lang = p.getOrDefault("gameLanguage", p.getOrDefault("language", ""));
        Map<String, String> found = strings.get(lang);
        if (found == null) {
            found = strings.getOrDefault(lang.split("-")[0], new LinkedHashMap<>());
        }
        return found;
    }

    private List<Map<String, Object>> pairs(Map<String, String> p) {
        List<Map<String, Object>> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : strings(p).entrySet()) {
            pairs.add(map("key", entry.getKey(), "value", entry.getValue()));
        }
        return pairs;
    }

    /** The ad unit configs grouped by fxAdUnitId, as init and getAllAdUnitConfig answer them. */
    private List<Map<String, Object>> adUnitConfig() {
        Map<Object, List<Object>> units = new LinkedHashMap<>();
        for (Map<String, Object> config : adConfigs) {
            units.computeIfAbsent(config.get("fxAdUnitId"), id -> new ArrayList<>()).add(config);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Object, List<Object>> unit : units.entrySet()) {
            list.add(map("fxAdUnitId", unit.getKey(), "configs", unit.getValue()));
        }
        return list;
    }

    /** The version number in the zip's file whose name ends with versionFile, or 0. */
    static long zipVcode(byte[] zip, String versionFile) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().endsWith(versionFile)) {
                    return Long.parseLong(new String(readAll(in), StandardCharsets.UTF_8).trim().split("\\s+")[0]);
                }
            }
        }
        return 0;
    }

    private static byte[] readAll(ZipInputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static FullHttpResponse answer(int code, String msg, Object data) {
        return StandInServer.json(envelope(code, msg, data));
    }

    static Map<String, Object> envelope(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static FullHttpResponse page(String title, String body, String script) {
        return StandInServer.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title><script>" + script + "</script></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
