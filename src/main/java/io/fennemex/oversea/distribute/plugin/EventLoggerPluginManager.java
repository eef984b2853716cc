/*
 * Fans each event out to every event-logger plugin found by init and skips events with an empty
 * name. An implementation with one particular class name also triggers a second report of the same
 * event to the SDK's own server. That report is a POST carrying the event name and its values as
 * JSON. Nothing is logged until init has found an implementation.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLoggerPluginManager implements IEventLogger {

    private static final String TAG = "EventLoggerPluginManager";

    private List<IEventLogger> impls;

    public static EventLoggerPluginManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final EventLoggerPluginManager INSTANCE = new EventLoggerPluginManager();
    }

    @Override
    public void init(Context context) {
        // Replaces any earlier list; each implementation found is then initialised.
        impls = PluginFactory.getInstance().initPlugin(
                context,
                7,
                IEventLogger.class);
        if (notImpl()) {
            LogUtil.e(TAG, "no eventLog impl initialized");
        } else {
            for (IEventLogger eventLogger : impls) {
                eventLogger.init(context);
            }
        }
    }

    private boolean notImpl() {
        return impls == null || impls.isEmpty();
    }

    @Override
    public void logEvent(Activity activity, String eventName, Map<String, String> eventValuesMap) {
        // An empty or null event name is logged and dropped before any logger runs.
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.e(TAG, "eventName is empty!");
            return;
        }

        if (notImpl()) {
            LogUtil.e(TAG, "no eventLog impl");
            return;
        }

        // Each logger runs in its own try. An exception from one logger also skips that logger's
        // server report, but it does not stop the others.
        for (IEventLogger eventLogger : impls) {
            try {
                eventLogger.logEvent(activity, eventName, eventValuesMap);

                // 二方服的appsflyer，除了要给三方服上报，也要给二方服上报
                if ("io.fennemex.oversea.distribute.plugin.impl.AppsFlyerEventLoggerImpl".equals(eventLogger.getClass().getName())) {
                    logEventToSdkServer(activity, "AF", eventName, eventValuesMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Always false, whatever method is asked about.
        return false;
    }

    // region 额外要给二方服上报事件（AF）

    // 给二方服上报
    private void logEventToSdkServer(Activity activity, String postUser, String eventName, Map<String, String> eventValuesMap) {
        FennemexUser user = UserPluginManager.getInstance().getUser(activity);
        // Without a logged-in user, an empty token is sent.
        String token = (user != null ? user.getToken() : "");

        Gson gson = new Gson();
        // The values map becomes its own JSON string, which is then nested as a string under
        // "params", so the body is double-encoded, e.g. {"name":"lvl","params":"{\"k\":\"1\"}"}. A
        // null map becomes the string null.
        String eventValuesJSON = gson.toJson(eventValuesMap);
        Map<String, String> eventReportMap = new HashMap<>();
        eventReportMap.put("name", eventName);
        eventReportMap.put("params", eventValuesJSON);
        String eventReportJSON = gson.toJson(eventReportMap);

        ApiEntity apiEntity = UriHelper.getEventReportApi(activity, token, postUser, eventReportJSON);

        Response.Listener<BaseTO> responseListener = new Response.Listener<BaseTO>() {
            @Override
            public void onResponse(BaseTO response) {

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        // 1 = POST
        GsonRequest<BaseTO> request = new GsonRequest<>(1,
                apiEntity.url, responseListener, errorListener, apiEntity.params, BaseTO.class);

        // The request is queued and its outcome changes no state here.
        RequestManager.startRequest(activity, request);
    }

    // endregion
}
