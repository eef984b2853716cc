/*
 * Keeps a single process-wide helper that starts a customer-service session, holds the
 * conversation that CsMainView draws, polls it for new messages and uploads pictures. init resets
 * all session state and posts the init request. On success it stores the token and starts
 * pollTask, which calls fetchMessages every POLL_INTERVAL ms. Every request goes through post or
 * upload, and its answer comes back through an Answer, which drops it once destroy() has cleared
 * the instance. onMessages merges fetched messages by id, moves lastMsgId forward and compares it
 * with a last-read id kept in SharedPreferences for each app, account, server and role, to raise
 * or withdraw the new-message notice.
 */
package io.fennemex.oversea.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.CsInitTO;
import io.fennemex.oversea.customer.data.CsMsgListTO;
import io.fennemex.oversea.customer.data.CsMsgTO;
import io.fennemex.oversea.customer.data.CsUriHelper;
import io.fennemex.oversea.customer.fragment.skin.BaseSkinAttr;
import io.fennemex.oversea.customer.fragment.skin.CsSdkSkinAttrFactory;
import io.fennemex.oversea.customer.request.ApiEntity;
import io.fennemex.oversea.customer.request.GsonRequest;
import io.fennemex.oversea.customer.request.MultipartRequest;
import io.fennemex.oversea.customer.request.RequestManager;
import io.fennemex.oversea.customer.uploadpic.PicturePicker;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.LanguageUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.ResourceFileUtil;
import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.distribute.UploadPictureCallback;
import io.fennemex.oversea.distribute.UploadPictureParams;
import io.fennemex.oversea.distribute.UploadPictureResult;
import io.fennemex.oversea.distribute.util.FennemexSupportedLanguage;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The customer-service SDK behind {@link CsSdk}: init against the customer-service server, the
 * conversation (kept here, shown by {@link CsMainView}), polling for support's messages, and
 * picture uploads.
 */
public class CsSdkHelper {

    /** How often the conversation is asked for support's new messages. */
    public static final long POLL_INTERVAL = 5000;

    /**
     * Static, so it survives destroy(); init reads it when it builds its request, so it must be
     * set before init to be sent as "gameResVcode".
     */
    public static String gameResVcode;

    /**
     * Cleared by destroy(); each Answer checks it for null to drop late answers, and init's
     * success handler also checks that it still points to this object.
     */
    private static CsSdkHelper instance;
    /** The skin factory is registered once for the process; destroy() does not undo it. */
    private static boolean skinFactoryAdded;

    private Activity activity;
    private Application application;
    private String appId;
    private FennemexSupportedLanguage gameLanguage = FennemexSupportedLanguage.en;
    /**
     * Final, with its content replaced on each init; its account, server and role ids also build
     * readKey, so they choose which read marker is used.
     */
    private final Map<String, String> roleInfo = new HashMap<>();

    /**
     * Null until init succeeds; fetchMessages does nothing while it is null, and send and upload
     * put it in their requests.
     */
    private String token;
    private boolean initSuccess;

    private NewMsgCallback newMsgCallback;
    private CloseCallback closeCallback;
    private boolean showOrientation;
    /**
     * Captured in init and put back by onScreenClosed when showOrientation is set.
     */
    private int originalOrientation;
    private int bangsHeight;

    /**
     * Returned as-is by getMessages, so CsMainView reads this very list; it can hold local
     * placeholders for pictures still uploading.
     */
    private final List<CsMsgTO> messages = new ArrayList<>();
    /**
     * Highest id seen in fetched lists, sent as "after" and saved by markRead; only onMessages
     * moves it, so a message the user just sent can come back in the next fetch, where contains()
     * skips it.
     */
    private long lastMsgId;
    /**
     * Makes the closed tip show once per close; a successful send clears it, so a later closed
     * report shows the tip again.
     */
    private boolean closedByServer;
    /**
     * Makes newMsgCallback get true once per unread streak, and get false only after a true was
     * sent.
     */
    private boolean hasNewMsg;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Fetches first, then reposts itself, so the loop runs until stopPolling removes the
            // pending post.
            fetchMessages();
            CsUtil.postDelayed(this, POLL_INTERVAL);
        }
    };

    private CsSdkHelper() {
    }

    /**
     * Created on first use, so the role map can be written before init; destroy() clears it.
     */
    public static CsSdkHelper get() {
        if (instance == null) {
            // The class lock and the second check keep two racing first calls from building two
            // helpers.
            synchronized (CsSdkHelper.class) {
                if (instance == null) {
                    instance = new CsSdkHelper();
                }
            }
        }
        return instance;
    }

    public static Activity getGameActivity() {
        return get().activity;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * True once the skin and emoji packs are unpacked (in the background after init).
     */
    public boolean isResourceInit() {
        return ResourceFileUtil.getInstance() != null && ResourceFileUtil.getInstance().isUpdateComplete();
    }

    public Map<String, String> getRoleInfo() {
        return roleInfo;
    }

    public int getBangsHeight() {
        return bangsHeight;
    }

    public List<CsMsgTO> getMessages() {
        return messages;
    }

    /**
     * Re-init starts over: the conversation held here is dropped and fetched again.
     */
    public void init(Activity activity, String appId, String appKey, FennemexSupportedLanguage language,
                     Map<String, String> roleInfo, String mediaChannel, final InitListener listener) {
        // Stops the previous session's loop; it restarts only if this init succeeds.
        stopPolling();
        this.activity = activity;
        this.application = activity.getApplication();
        this.appId = appId;
        this.gameLanguage = language;
        this.roleInfo.clear();
        if (roleInfo != null) {
            this.roleInfo.putAll(roleInfo);
        }
        // The orientation the game has at init is the one restored after the screen closes.
        originalOrientation = activity.getRequestedOrientation();
        token = null;
        initSuccess = false;
        // Messages, marker and flags are reset, so the next poll asks from id 0 and gets the whole
        // conversation again.
        messages.clear();
        lastMsgId = 0;
        closedByServer = false;

        Resource.init(application);
        ResourceFileUtil.init(application);
        // The flag is static, so an init after destroy() doesn't register the factory a second
        // time.
        if (!skinFactoryAdded) {
            BaseSkinAttr.Factory.addSdkFactory(new CsSdkSkinAttrFactory());
            skinFactoryAdded = true;
        }
        CsUriHelper.init(application);

        Map<String, String> params = new HashMap<>();
        params.put("appKey", appKey);
        // Role values missing from the map are put as null.
        params.put("accountId", this.roleInfo.get(CsSdk.KEY_ACCOUNT_ID));
        params.put("serverId", this.roleInfo.get(CsSdk.KEY_SERVER_ID));
        params.put("serverName", this.roleInfo.get(CsSdk.KEY_SERVER_NAME));
        params.put("roleId", this.roleInfo.get(CsSdk.KEY_ROLE_ID));
        params.put("roleName", this.roleInfo.get(CsSdk.KEY_ROLE_NAME));
        params.put("roleLevel", this.roleInfo.get(CsSdk.KEY_ROLE_LEVEL));
        params.put("vipLevel", this.roleInfo.get(CsSdk.KEY_VIP_LEVEL));
        params.put("deviceId", getDeviceId());
        params.put("mediaChannel", mediaChannel);
        params.put("gameResVcode", gameResVcode);
        post(CsUriHelper.INIT, params, new TypeToken<BaseTO<CsInitTO>>() {}.getType(), new Answer<CsInitTO>() {
            @Override
            void onSuccess(CsInitTO data) {
                // An answer to an init that began before destroy() and a later get() is ignored,
                // so it can't start polling on the new helper.
                if (instance != CsSdkHelper.this) {
                    return;
                }
                token = data.getToken();
                initSuccess = true;
                listener.onSuccess();
                // The first fetch runs at once on the UI thread, then every 5000 ms.
                CsUtil.runOnUiThread(pollTask);
            }

            @Override
            void onFailure(int code, String msg) {
                // token stays null and initSuccess false, so no polling starts.
                listener.onFailure(msg);
            }
        });
    }

    public void open() {
        // Switches to sensor portrait only when asked; onScreenClosed undoes it with the saved
        // orientation.
        if (showOrientation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        CsMainView.open(activity);
        // What is already fetched counts as read once the screen opens; later messages are marked
        // read by onMessages while the screen shows.
        markRead();
        // Fetches at once instead of waiting up to POLL_INTERVAL for the next poll.
        fetchMessages();
    }

    /**
     * Called by the screen once it is closed.
     */
    public void onScreenClosed() {
        if (showOrientation) {
            activity.setRequestedOrientation(originalOrientation);
        }
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a back-key press is passed on, and CsMainView's result tells the caller whether it
        // was used; any other event returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return CsMainView.onBackPressed();
        }
        return false;
    }

    public void destroy() {
        stopPolling();
        CsMainView.destroy();
        // With the instance cleared, pending answers are dropped, and the next get() builds a
        // fresh helper with empty role map and conversation.
        instance = null;
    }

    public void setBangsHeight(int bangsHeight) {
        this.bangsHeight = bangsHeight;
        CsMainView.applyBangsHeight();
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * The language goes with every request and localises the screen; with willInit an init follows
     * that applies it.
     */
    public void setGameLanguage(FennemexSupportedLanguage language, boolean willInit) {
        gameLanguage = language;
        // Without willInit the Activity's resources are switched to the language's locale right
        // away; either way the next request carries the new language name.
        if (!willInit) {
            LanguageUtil.updateResource(activity, language.getLocale());
        }
    }

    public void setNewMsgCallback(NewMsgCallback newMsgCallback) {
        this.newMsgCallback = newMsgCallback;
    }

    /**
     * With true the screen is shown in portrait and the game's orientation is restored on close.
     */
    public void setShowOrientation(boolean showOrientation) {
        this.showOrientation = showOrientation;
    }

    public void uploadPicture(Activity activity, final UploadPictureParams params, final UploadPictureCallback callback) {
        PicturePicker.pick(activity, params.getActionType(), new PicturePicker.Callback() {
            @Override
            public void onPicked(Bitmap bitmap) {
                // A null bitmap from the picker is reported as a cancel with CODE_CANCEL.
                if (bitmap == null) {
                    callback.onUploadResult(PicturePicker.CODE_CANCEL, "cancel", null);
                    return;
                }
                Bitmap cropped = PicturePicker.crop(bitmap, params.getCropWidth(), params.getCropHeight(), params.getCropRadius());
                // The game's params go with the upload, so serverId, roleId and ext are sent, and
                // no progress is reported.
                upload(cropped, params, null, new Answer<UploadPictureResult>() {
                    @Override
                    void onSuccess(UploadPictureResult data) {
                        callback.onUploadResult(BaseTO.CODE_SUCCESS, "", data);
                    }

                    @Override
                    void onFailure(int code, String msg) {
                        callback.onUploadResult(code, msg, null);
                    }
                });
            }
        });
    }

    public void sendText(String text) {
        send(CsMsgTO.TYPE_TEXT, text, null);
    }

    /**
     * Shown at once with its upload progress, then sent as a picture message once uploaded.
     */
    public void sendPicture(Bitmap bitmap) {
        final CsMsgTO local = new CsMsgTO(CsMsgTO.FROM_USER, CsMsgTO.TYPE_PIC, null);
        local.setProgress(0);
        // The placeholder is shown at once, before any upload bytes go out.
        messages.add(local);
        CsMainView.refresh();
        upload(bitmap, null, new MultipartRequest.UploadProgressListener() {
            @Override
            public void uploadProgressChanged(float progress) {
                // Truncated to a whole percent: 42.7 shows as 42.
                local.setProgress((int) progress);
                CsMainView.refresh();
            }
        }, new Answer<UploadPictureResult>() {
            @Override
            void onSuccess(UploadPictureResult data) {
                // The placeholder is passed on so the server's message takes its place in the list
                // instead of being appended.
                send(CsMsgTO.TYPE_PIC, data.getPicUrl(), local);
            }

            @Override
            void onFailure(int code, String msg) {
                // A failed upload takes the placeholder out again and shows the server's or
                // network's message.
                messages.remove(local);
                CsMainView.refresh();
                CsMainView.showTips(msg);
            }
        });
    }

    private void send(String type, String content, final CsMsgTO placeholder) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("type", type);
        params.put("content", content);
        params.put("vipLevel", roleInfo.get(CsSdk.KEY_VIP_LEVEL));
        post(CsUriHelper.SEND, params, new TypeToken<BaseTO<CsMsgTO>>() {}.getType(), new Answer<CsMsgTO>() {
            @Override
            void onSuccess(CsMsgTO data) {
                closedByServer = false;
                if (placeholder != null) {
                    // The placeholder is replaced in place; if it is no longer in the list (init
                    // cleared it), the sent message is not added here.
                    int index = messages.indexOf(placeholder);
                    if (index >= 0) {
                        messages.set(index, data);
                    }
                } else if (!contains(data.getId())) {
                    messages.add(data);
                }
                CsMainView.refresh();
            }

            @Override
            void onFailure(int code, String msg) {
                if (placeholder != null) {
                    messages.remove(placeholder);
                    CsMainView.refresh();
                }
                CsMainView.showTips(msg);
            }
        });
    }

    private void fetchMessages() {
        if (token == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // "after" is the highest id seen so far, so the first fetch after init sends 0.
        params.put("after", String.valueOf(lastMsgId));
        post(CsUriHelper.MESSAGES, params, new TypeToken<BaseTO<CsMsgListTO>>() {}.getType(), new Answer<CsMsgListTO>() {
            @Override
            void onSuccess(CsMsgListTO data) {
                onMessages(data);
            }

            @Override
            void onFailure(int code, String msg) {
                // The next poll asks again.
            }
        });
    }

    private void onMessages(CsMsgListTO data) {
        // The last-read id for this app and role, 0 if never saved.
        long lastRead = getPrefs().getLong(readKey(), 0);
        boolean unread = false;
        for (CsMsgTO msg : data.getMessages()) {
            // lastMsgId moves forward even for messages already held.
            lastMsgId = Math.max(lastMsgId, msg.getId());
            if (contains(msg.getId())) {
                continue;
            }
            messages.add(msg);
            // Only support's messages newer than the saved marker count: with lastRead 10,
            // support's id 12 counts, the user's own id 13 does not.
            unread |= !msg.isFromUser() && msg.getId() > lastRead;
        }
        CsMainView.refresh();
        // An open screen marks everything read; otherwise the notice is raised only when unread
        // messages exist and none is pending.
        if (CsMainView.isShowing()) {
            markRead();
        } else if (unread && !hasNewMsg) {
            hasNewMsg = true;
            if (newMsgCallback != null) {
                newMsgCallback.onNewMsg(true);
            }
        }
        // The closed tip is shown once, until a successful send clears closedByServer.
        if (data.isClosed() && !closedByServer) {
            closedByServer = true;
            CsMainView.showCloseServerTips();
        }
    }

    private boolean contains(long id) {
        // Linear scan by id over the whole conversation.
        for (CsMsgTO msg : messages) {
            if (msg.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Everything fetched so far counts as read; a pending new-message notice is withdrawn.
     */
    private void markRead() {
        // Saves lastMsgId under readKey, so onMessages later counts only support messages above it
        // as unread.
        getPrefs().edit().putLong(readKey(), lastMsgId).apply();
        if (hasNewMsg) {
            hasNewMsg = false;
            if (newMsgCallback != null) {
                newMsgCallback.onNewMsg(false);
            }
        }
    }

    private void stopPolling() {
        CsUtil.removeCallbacks(pollTask);
    }

    private SharedPreferences getPrefs() {
        // Holds the device id and the read markers; application is set by init, so this needs init
        // first.
        return application.getSharedPreferences("dgcs_prefs", Context.MODE_PRIVATE);
    }

    private String readKey() {
        // With appId "a1", account "u", server "s", role "r" the key is "read_a1:u:s:r"; a missing
        // value prints as "null".
        return "read_" + appId + ":" + roleInfo.get(CsSdk.KEY_ACCOUNT_ID) + ":" + roleInfo.get(CsSdk.KEY_SERVER_ID)
                + ":" + roleInfo.get(CsSdk.KEY_ROLE_ID);
    }

    private String getDeviceId() {
        // Generated once and saved, so every later init sends the same device id.
        String deviceId = getPrefs().getString("device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            getPrefs().edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The game's picture goes with its serverId, roleId and ext; one sent in the conversation has none.
     */
    private void upload(Bitmap bitmap, UploadPictureParams picture, MultipartRequest.UploadProgressListener progressListener,
                        final Answer<UploadPictureResult> answer) {
        // A timestamped file in the cache dir; each way out of the request deletes it.
        final File file = new File(application.getCacheDir(), "dgcs_upload_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is reported with code 0 directly, without the instance check the
            // listeners make.
            file.delete();
            answer.onFailure(0, String.valueOf(e.getMessage()));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        if (picture != null) {
            params.put("serverId", picture.getServerId());
            params.put("roleId", picture.getRoleId());
            params.put("ext", picture.getExt());
        }
        ApiEntity api = CsUriHelper.build(CsUriHelper.UPLOAD, appId, gameLanguage.getName(), params);
        // The Answer's listeners are wrapped so the temp file is deleted first; they still drop
        // the answer after destroy().
        final Response.Listener<BaseTO<UploadPictureResult>> listener = answer.listener();
        final Response.ErrorListener errorListener = answer.errorListener();
        RequestManager.startRequest(application, new MultipartRequest<BaseTO<UploadPictureResult>>(api.url, api.params,
                "file", file, progressListener, new Response.Listener<BaseTO<UploadPictureResult>>() {
                    @Override
                    public void onResponse(BaseTO<UploadPictureResult> response) {
                        file.delete();
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        file.delete();
                        errorListener.onErrorResponse(error);
                    }
                },
                new TypeToken<BaseTO<UploadPictureResult>>() {}.getType()));
    }

    private <T> void post(String path, Map<String, String> params, Type type, Answer<T> answer) {
        // Every JSON call is a POST to a URL built with appId and the language name; type tells
        // Gson the envelope's data class.
        ApiEntity api = CsUriHelper.build(path, appId, gameLanguage.getName(), params);
        RequestManager.startRequest(application, new GsonRequest<BaseTO<T>>(Request.Method.POST, api.url,
                answer.listener(), answer.errorListener(), api.params, type));
    }

    /**
     * One answer of the customer-service server: its data on success, else its code and message.
     * Answers that arrive after destroy() are dropped.
     */
    private abstract static class Answer<T> {

        abstract void onSuccess(T data);

        abstract void onFailure(int code, String msg);

        Response.Listener<BaseTO<T>> listener() {
            return new Response.Listener<BaseTO<T>>() {
                @Override
                public void onResponse(BaseTO<T> response) {
                    // Success needs code 200 and non-null data; a 200 with null data goes to
                    // onFailure with code 200 and the server's message.
                    if (instance == null) {
                        return;
                    }
                    if (response != null && response.isSusucess() && response.getData() != null) {
                        onSuccess(response.getData());
                    } else {
                        // A null response becomes code 0 with "no response".
                        onFailure(response == null ? 0 : response.getCode(), response == null ? "no response" : response.getLocalMsg());
                    }
                }
            };
        }

        Response.ErrorListener errorListener() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (instance != null) {
                        // Network errors are reported with code 0 and the error's message.
                        onFailure(0, String.valueOf(error.getMessage()));
                    }
                }
            };
        }
    }
}
