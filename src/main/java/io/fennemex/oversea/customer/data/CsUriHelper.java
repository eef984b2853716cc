package io.fennemex.oversea.customer.data;

import android.content.Context;
import android.text.TextUtils;

import io.fennemex.oversea.customer.request.ApiEntity;
import io.fennemex.oversea.customer.request.SignKeys;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.security.FennemexCodecUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The customer-service HTTP API: form posts under {@code <serverUrl>cs/}, each with appId, language,
 * ts and, after init, the conversation token; "sign" is FennemexCodecUtil.signParam(2, …) over ts
 * and then the path's {@link SignKeys} values in their order. Answers are the BaseTO envelope.
 */
public class CsUriHelper {

    public static final int SIGN_KEY_ID = 2;

    private static final String DEFAULT_BASE_URL = "https://cs.example/";

    @SignKeys({"appId", "appKey", "accountId", "serverId", "roleId", "deviceId"})
    public static final String INIT = "cs/init";
    @SignKeys({"token", "after"})
    public static final String MESSAGES = "cs/messages";
    @SignKeys({"token", "type", "content"})
    public static final String SEND = "cs/send";
    @SignKeys({"token"})
    public static final String UPLOAD = "cs/upload";

    private static final Map<String, String[]> SIGN_KEYS = parseSignKeys();

    private static String baseUrl;

    private static Map<String, String[]> parseSignKeys() {
        Map<String, String[]> map = new HashMap<>();
        for (Field field : CsUriHelper.class.getDeclaredFields()) {
            SignKeys keys = field.getAnnotation(SignKeys.class);
            if (keys != null) {
                try {
                    map.put((String) field.get(null), keys.value());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    /**
     * The server address is the app's one setting, serverUrl in the app's config.
     */
    public static void init(Context context) {
        FennemexConfig config = PluginFactory.getInstance().getConfig(context);
        baseUrl = config == null || TextUtils.isEmpty(config.getServerUrl()) ? DEFAULT_BASE_URL : config.getServerUrl();
    }

    /**
     * params holds the path's own values (those that are null are left out); the common ones and
     * the sign are added here.
     */
    public static ApiEntity build(String path, String appId, String language, Map<String, String> params) {
        Map<String, String> requestMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                requestMap.put(entry.getKey(), entry.getValue());
            }
        }
        requestMap.put("appId", appId);
        requestMap.put("language", language);
        requestMap.put("ts", String.valueOf(System.currentTimeMillis()));
        requestMap.put("sign", sign(path, requestMap));
        return new ApiEntity(baseUrl + path, requestMap);
    }

    public static String sign(String path, Map<String, String> params) {
        String[] keys = SIGN_KEYS.get(path);
        String[] values = new String[keys.length + 1];
        values[0] = params.get("ts");
        for (int i = 0; i < keys.length; i++) {
            values[i + 1] = params.get(keys[i]);
        }
        return FennemexCodecUtil.signParam(SIGN_KEY_ID, values);
    }
}
