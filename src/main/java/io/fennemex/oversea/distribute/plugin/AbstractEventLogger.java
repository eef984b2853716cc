/*
 * Routes each logged event either to a dedicated hook method or to a catch-all custom hook.
 * logEvent sends events without parameters straight to logCustomEvent. Otherwise it looks the name
 * up in a static table and calls the matching hook by reflection, falling back to logCustomEvent
 * when the name is unknown or the call fails. Reflection only finds hooks declared by the runtime
 * class itself, so a subclass gets a standard event through its own override or else through
 * logCustomEvent.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.fennemex.oversea.distribute.data.DgAppEventConstants;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps internal event names to standard log-methods, which implementations override
 * */
public abstract class AbstractEventLogger implements IEventLogger, DgAppEventConstants {
    private final static String TAG = "AbstractEventLogger";

    /**
     * Keys are the event names passed to logEvent. Each value must exactly match a hook name
     * taking Activity, String and Map, or the event falls back to the custom hook.
     */
    private static Map<String, String> sEventToMethod = new HashMap<>();

    static {
        sEventToMethod.put("dg_register", "logRegisterEvent");
        sEventToMethod.put("dg_login", "logLoginEvent");
        sEventToMethod.put("dg_purchase_start", "logPurchaseStartEvent");
        sEventToMethod.put("dg_purchase_complete", "logPurchaseCompleteEvent");
        sEventToMethod.put("dg_level_achieved", "logLevelAchievedEvent");
        sEventToMethod.put("dg_create_role", "logCreateRoleEvent");
        sEventToMethod.put("dg_ad_click", "logAdClickEvent");
        sEventToMethod.put("dg_ad_show", "logAdShowEvent");
        sEventToMethod.put("dg_tutorial_complete", "logTutorialCompleteEvent");
        sEventToMethod.put("dg_share", "logShareEvent");
        sEventToMethod.put("dg_invite", "logInviteEvent");
        sEventToMethod.put("dg_bonus_received", "logBonusReceivedEvent");
    }

    @Override
    public abstract void init(Context context);

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public final void logEvent(Activity host, String name, Map<String, String> params) {
        LogUtil.d(TAG, this.getClass().getSimpleName() + ", logEvent " + name + ",params="+params);
        if (params == null || params.isEmpty()) {
            logCustomEvent(host, name, null);
            return;
        }

        if (logStandardEvent(host, name, params)) {
            return;
        }

        logCustomEvent(host, name, params);
    }

    /**
     *
     * @return true if invoke standard log-method, false otherwise
     * */
    private boolean logStandardEvent(Activity host, String name, Map<String, String> params) {
        String method = sEventToMethod.get(name);
        if (TextUtils.isEmpty(method)) {
            LogUtil.d(TAG, "non-standard event");
            return false;
        }

        try {
            // getDeclaredMethod searches only the runtime class, not inherited declarations, so an
            // override in an intermediate superclass is not found. setAccessible lets a protected
            // override be called.
            Method m = getClass().getDeclaredMethod(method, Activity.class, String.class, Map.class);
            m.setAccessible(true);
            m.invoke(this, host, name, params);
            return true;
        } catch (NoSuchMethodException e) {
            String tag = this.getClass().getName() + ", " + e.toString();
            LogUtil.i(TAG, tag);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        String tag = this.getClass().getName() + ", " + name + " fallback as custom event";
        LogUtil.d(TAG, tag);

        return false;
    }

    /**
     * Receives every event that has no parameters or no declared standard hook; params is null for
     * the first case.
     */
    protected void logCustomEvent(Activity host, String name, Map<String, String> params) {
    }

    protected void logRegisterEvent(Activity host, String name, Map<String, String> params) {
    }

    protected void logLoginEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 开始充值
     */
    protected void logPurchaseStartEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 充值完成
     */
    protected void logPurchaseCompleteEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 等级达成
     * */
    protected void logLevelAchievedEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * Create Character Event
     */
    protected void logCreateRoleEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 广告点击
     */
    protected void logAdClickEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 广告展示
    */
    protected void logAdShowEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 新手指导结束
     * */
    protected void logTutorialCompleteEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 分享
     * */
    protected void logShareEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 邀请
     * */
    protected void logInviteEvent(Activity host, String name, Map<String, String> params) {
    }

    /**
     * 首次领取
     * */
    protected void logBonusReceivedEvent(Activity host, String name, Map<String, String> params) {
    }
}
