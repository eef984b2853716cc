/*
 * Sends the install's launch referrer to the publishing API at most once, using a stored flag in
 * the SDK preferences to skip every later call. The referrer is the launch intent's "referrer"
 * extra, or else the activity's referring uri. With neither, nothing is stored or sent, so a later
 * launch tries again.
 */
package io.fennemex.oversea.distribute.referrer;

import android.app.Activity;
import android.text.TextUtils;

import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.util.PrefUtil;

/**
 * Reports once per install the referrer the app was started from (the launch intent's "referrer"
 * extra, or the referring package).
 */
public class ReferrerEventTracker {
    private static final String PREF_TRACKED = "dg_referrer_tracked";

    private ReferrerEventTracker() {
    }

    public static void trackIfNecessary(Activity activity) {
        PrefUtil pref = PrefUtil.getInstance(activity);
        if (pref.getInt(PREF_TRACKED, 0) > 0) {
            return;
        }
        String referrer = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer) && activity.getReferrer() != null) {
            referrer = activity.getReferrer().toString();
        }
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        // The flag is saved before the request goes out, so an upload that fails is not repeated
        // on later launches.
        pref.saveInt(PREF_TRACKED, 1);
        ApiEntity api = UriHelper.getReferrerUploadApi(activity, referrer);
        RequestManager.startRequest(activity, new GsonRequest<>(1, api.url, null, null, api.params, Object.class));
    }
}
