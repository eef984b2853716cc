/*
 * Gets translations of chat messages into the game language. It checks an in-memory cache, then
 * stored TranslateTO rows, then DataHelper.translateText, and saves network results back. Stored
 * rows are keyed by msgId plus the game language name read at call time. LocalTranslateCache is
 * keyed by msgId alone; only getLocalTranslateTextBatch reads or fills it. startTranslate picks
 * the message text, strips @mentions and then emoji, and if nothing is left it returns the
 * original text through anchorView after 500 ms instead of translating.
 */
package io.fennemex.oversea.chat.data;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.TranslateTextCallback;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.tos.TranslateTO;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.helper.ChatEmojiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.ChatLitePal;

public class TranslateHelper {
    /**
     * Runs synchronously. Cache hits go straight into the result, and the misses are fetched in
     * one IN query for the current language. Example: ids [1, 2, 3] with 1 cached query msgId in
     * (2,3). Rows found are cached and added; ids with no row are simply absent from the map.
     */
    public static Map<Long, String> getLocalTranslateTextBatch(List<Long> msgIdList) {
        Map<Long, String> result = new HashMap<>(msgIdList.size());
        List<Long> translateList = new ArrayList<>();
        for (Long msgId : msgIdList) {
            String translateText = LocalTranslateCache.get(msgId);
            // An empty cached string counts as a miss and is looked up again.
            if (!TextUtils.isEmpty(translateText)) {
                result.put(msgId, translateText);
            } else {
                translateList.add(msgId);
            }
        }

        if (translateList.size() > 0) {
            String gameLanguage = ChatSdkHelper.getGameLanguage().getName();
            List<TranslateTO> list = ChatLitePal.where("msgId in (" + TextUtils.join(",", translateList) + ") and languageCode = ?", gameLanguage).find(TranslateTO.class);
            if (list != null && list.size() > 0) {
                for (TranslateTO to : list) {
                    LocalTranslateCache.put(to.getMsgId(), to.getTranslateText());
                    result.put(to.getMsgId(), to.getTranslateText());
                }
            }
        }

        return result;
    }

    /**
     * Empty input calls onSuccess("") at once on the caller's thread. Otherwise a DbHelper job
     * looks up a stored translation and, on a hit, returns the first row's text through
     * runOnUiThread. On a miss it starts DataHelper.translateText from runOnUiThread instead.
     */
    public static void getTranslateText(final long msgId,
                                        final String needTranslateText,
                                        final TranslateTextCallback callback) {
        if (TextUtils.isEmpty(needTranslateText)) {
            callback.onSuccess("");
            return;
        }

        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                final String gameLanguage = ChatSdkHelper.getGameLanguage().getName();
                final List<TranslateTO> list = ChatLitePal.where("msgId = ? and languageCode = ?", "" + msgId, gameLanguage).find(TranslateTO.class);
                if (list != null && list.size() > 0) {
                    ChatUtil.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onSuccess(list.get(0).getTranslateText());
                        }
                    });
                } else {
                    ChatUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataHelper.translateText(msgId, needTranslateText, new TranslateTextCallback() {
                                @Override
                                public void onFailure(int code, String message) {
                                    callback.onFailure(code, message);
                                }

                                @Override
                                public void onSuccess(String translateText) {
                                    // Saving queues a DbHelper job; the callback below runs
                                    // without waiting for it.
                                    saveTranslateText(msgId, translateText);
                                    callback.onSuccess(translateText);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private static String replaceAtUser(View anchorView, ChatMsgContent chatMsgContent, final String translate, final TranslateTextCallback callback) {
        String needTranslateText = translate;
        List<ChatMsgContent.AtUser> atUsers = chatMsgContent.getAtUsers();
        if (atUsers != null && atUsers.size() > 0) {
            for (ChatMsgContent.AtUser atUser : atUsers) {
                needTranslateText = needTranslateText.replace("@" + atUser.getAtNickName() + " ", "");
            }
        }
        if (TextUtils.isEmpty(needTranslateText)) {
            if (anchorView != null) {
                anchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(translate);
                    }
                }, 500);
            }
            return null;
        }
        return needTranslateText;
    }

    /**
     * A null needTranslateText, as on startTranslate's path without a content object, starts from
     * the original text. Emoji are replaced with "". An empty result returns null and gets the
     * same delayed onSuccess(text) handling as replaceAtUser.
     */
    private static String replaceEmoji(View anchorView, final String text, String needTranslateText, final TranslateTextCallback callback) {
        if (needTranslateText == null) {
            needTranslateText = text;
        }
        needTranslateText = ChatEmojiHelper.replaceEmoji(needTranslateText, "");
        if (TextUtils.isEmpty(needTranslateText)) {
            if (anchorView != null) {
                anchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(text);
                    }
                }, 500);
            }
            return null;
        }
        return needTranslateText;
    }

    /**
     * Upsert keyed by msgId and the game language read when the job runs; an existing row has only
     * its translateText column replaced.
     */
    public static void saveTranslateText(final long msgId, final String translateText) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                String gameLanguage = ChatSdkHelper.getGameLanguage().getName();
                List<TranslateTO> list = ChatLitePal.where("msgId = ? and languageCode = ?", "" + msgId, gameLanguage).find(TranslateTO.class);
                if (list == null || list.size() == 0) {
                    new TranslateTO(msgId, gameLanguage, translateText).save();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("translateText", translateText);
                    ChatLitePal.updateAll(TranslateTO.class, values, "msgId = ? and languageCode = ?", "" + msgId, gameLanguage);
                }
            }
        });
    }

    /**
     * The text comes from the entity's raw content when there is no content object; otherwise
     * filterText is preferred over text. That text is also what the callback gets when stripping
     * leaves nothing.
     */
    public static void startTranslate(View anchorView, ChatEntity chatEntity, final TranslateTextCallback callback) {
        ChatMsgContent chatMsgContent = chatEntity.getContentObj();
        String originText;
        String needTranslateText;

        if (chatMsgContent == null) {
            originText = chatEntity.getContent();
            needTranslateText = null;
        } else {
            if (!TextUtils.isEmpty(chatMsgContent.getFilterText())) {
                originText = chatMsgContent.getFilterText();
            } else {
                originText = chatMsgContent.getText();
            }
            needTranslateText = replaceAtUser(anchorView, chatMsgContent, originText, callback);
            // Null means the callback was already scheduled by replaceAtUser, or dropped for lack
            // of an anchor view, so no translation is requested.
            if (needTranslateText == null) {
                return;
            }
        }

        needTranslateText = replaceEmoji(anchorView, originText, needTranslateText, callback);
        if (needTranslateText == null) {
            return;
        }

        getTranslateText(chatEntity.getMsgId(), needTranslateText, callback);
    }

    /**
     * Process-wide ConcurrentHashMap keyed by msgId. Entries do not record a language, and clear()
     * empties all of them. A null translation passed to put is rejected with a
     * NullPointerException.
     */
    public static class LocalTranslateCache {
        private static final Map<Long, String> sCache = new ConcurrentHashMap<>();

        public static void clear() {
            sCache.clear();
        }

        public static String get(long msgId) {
            return sCache.get(msgId);
        }

        public static void put(long msgId, String translateText) {
            sCache.put(msgId, translateText);
        }
    }
}
