/*
 * Reports ad lifecycle events to the server. Each public method tags the report with its own
 * action code from 1 to 7 and passes the ad unit id, ad type and platform through unchanged. All
 * of them share doRequest, which attaches the current user's token, builds the report API entity
 * and hands the request to RequestManager.
 */
package io.fennemex.oversea.distribute.plugin;

import android.content.Context;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;

/**
 * 广告数据统计工具类<br/>
 */

public class AdEventTracker {

    /**
     * These values are sent as the action, so changing one changes what the server receives for
     * that event.
     */
    private static final int ACT_REQUEST = 1;
    private static final int ACT_LOADED = 2;
    private static final int ACT_SHOW = 3;
    private static final int ACT_CLICK = 4;
    private static final int ACT_REWARD_PLAY_COMPLETED = 5;
    private static final int ACT_REWARD_PLAY_FAILED = 6;
    private static final int ACT_REWARD_PLAY_ABORT = 7;

    /**
     * 发起广告请求时调用
     */
    public static void onAdRequest(Context ctx, String unitId, int adType, String platform) {
        doRequest(ctx, ACT_REQUEST, unitId, adType, platform);
    }

    /**
     * 广告加载成功的回调中调用
     */
    public static void onAdLoaded(Context ctx, String unitId, int adType, String platform) {
        doRequest(ctx, ACT_LOADED, unitId, adType, platform);
    }

    /**
     * 广告在界面上展示时回调
     */
    public static void onAdShow(Context ctx, String unitId, int adType, String platform) {
        doRequest(ctx, ACT_SHOW, unitId, adType, platform);
    }

    /**
     * 广告点击时回调
     */
    public static void onAdClick(Context ctx, String unitId, int adType, String platform) {
        doRequest(ctx, ACT_CLICK, unitId, adType, platform);
    }

    /**
     * 视频类激励广告播放完成时回调
     */
    public static void onRewardVideoCompleted(Context ctx, String unitId, int adType, String platform) {
        doRequest(ctx, ACT_REWARD_PLAY_COMPLETED, unitId, adType, platform);
    }

    /**
     * 视频类激励广告播放失败时回调
     */
    public static void onRewardVideoFailed(Context ctx, String unitId, int adType, String platform) {
        doRequest(ctx, ACT_REWARD_PLAY_FAILED, unitId, adType, platform);
    }

    /**
     * 视频类激励广告提前终止时回调 <br/>
     * <br/>
     * 注：提前终止的判定请参考各家平台spec。
     */
    public static void onRewardVideoAbort(Context ctx, String unitId, int adType, String platform) {
        doRequest(ctx, ACT_REWARD_PLAY_ABORT, unitId, adType, platform);
    }

    /**
     * Looks up the user on every call, so a login or logout between reports changes the token
     * sent.
     */
    private static void doRequest(Context ctx, int action, String unitId, int adType, String platform) {
        FennemexUser user = UserPluginManager.getInstance().getUser(ctx);
        // With no logged-in user the report still goes out, with an empty token.
        String token = user == null ? "" : user.getToken();
        ApiEntity entity = UriHelper.getAdDataReportApi(ctx, token, action, unitId, adType, platform);
        // method 1 is POST
        GsonRequest<BaseTO> apiRequest = new GsonRequest<>(1, entity.url
                , null, null, entity.params, BaseTO.class);
        // Nothing here reads the response; the request is only handed to RequestManager.
        RequestManager.startRequest(ctx, apiRequest);
    }
}
