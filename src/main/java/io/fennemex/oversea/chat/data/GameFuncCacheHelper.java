/*
 * Caches per-message display text that may need a slow lookup through the game-side provider,
 * keyed first by message type and then by message id. Callers ask isLoading first. It runs the
 * type's load, which either stores a ready value at once or submits a background task and reports
 * that loading is under way; get then reads whatever has been stored. When a task finishes, it
 * stores its result and posts a UI-thread callback to each listener registered for that message
 * id, then removes that listener. A game language change clears every cache and bumps a generation
 * counter, so tasks started before the change drop their results.
 */
package io.fennemex.oversea.chat.data;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GameFuncCacheHelper {

    /**
     * Keyed by ChatMsg.getMsgType(). It is filled only in the static block below and is not
     * changed afterwards, so threads only ever read a fixed set of caches.
     */
    private static final SparseArray<GameFuncCache<?>> gameFuncCaches = new SparseArray<>();
    /**
     * Maps a message id to the listeners waiting for that message's value. notifyCacheUpdate
     * empties a set as it notifies, but the id key itself stays in the map.
     */
    private static final Map<Long, Set<CacheUpdateListener>> cacheUpdateListeners = new ConcurrentHashMap<>();
    /**
     * Created lazily by getExecutor; volatile so that the double-checked locking there publishes a
     * fully built pool.
     */
    private static volatile ExecutorService sExecutor = null;

    static {
        // 8: 游戏系统消息，7: 分享内容
        gameFuncCaches.put(8, new GameSysMsgCache());
        gameFuncCaches.put(7, new ShareContentCache());
    }

    /**
     * Returns null for any message type without a registered cache.
     */
    private static GameFuncCache<?> cacheOf(ChatMsg msg) {
        return gameFuncCaches.get(msg.getMsgType());
    }

    /**
     * Returns only what is already cached and never starts a load, so it yields null until load
     * (through isLoading) has stored a value. The cast is unchecked: the caller's T must match the
     * cache for the type, String for type 8 and Pair<String, String> for type 7.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(ChatMsg msg) {
        GameFuncCache<?> cache = cacheOf(msg);
        if (cache == null) {
            return null;
        }
        return (T) cache.get(msg);
    }

    private static ExecutorService getExecutor() {
        if (sExecutor == null) {
            synchronized (GameFuncCacheHelper.class) {
                if (sExecutor == null) {
                    // Core size 0 with a SynchronousQueue means each submitted task reuses an idle
                    // thread or starts a new one, with no queueing. Idle threads exit after 15
                    // seconds, so no threads are kept while no lookups run.
                    sExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                            15L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), new ThreadFactory() {
                        private final AtomicInteger threadNumber = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "funCache-" + threadNumber.getAndIncrement());
                            // A new Thread inherits daemon status from the thread that creates it,
                            // so it is reset here.
                            if (t.isDaemon())
                                t.setDaemon(false);
                            return t;
                        }
                    });
                }
            }
        }
        return sExecutor;
    }

    /**
     * 是否正在加载
     *
     * @param msg 消息
     * @return true表示正在加载，需要的数据不一定准备好了；false表示不在加载数据已获取到或不需要获取数据
     */
    public static boolean isLoading(ChatMsg msg) {
        GameFuncCache<?> cache = cacheOf(msg);
        if (cache == null) {
            return false;
        }
        // load returns true when no background work is pending, so its negation reports loading;
        // calling this is also what starts the lookup.
        return !cache.load(msg);
    }

    private static void notifyCacheUpdate(final long msgId) {
        Set<CacheUpdateListener> listeners = cacheUpdateListeners.get(msgId);
        if (listeners == null) {
            return;
        }
        // Each listener is removed right after its callback is posted, so it fires once per
        // registration; the callback itself runs later on the UI thread.
        final Iterator<CacheUpdateListener> itor = listeners.iterator();
        while (itor.hasNext()) {
            final CacheUpdateListener listener = itor.next();
            ChatUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCacheReady(msgId);
                }
            });
            itor.remove();
        }
    }

    /**
     * Clearing also invalidates in-flight tasks through their generation check; values are rebuilt
     * in the new language on the next isLoading call.
     */
    public static void onGameLanguageChanged() {
        for (int i = 0; i < gameFuncCaches.size(); ++i) {
            gameFuncCaches.valueAt(i).clear();
        }
    }

    public static void registerCacheUpdateListener(long msgId, CacheUpdateListener listener) {
        Map<Long, Set<CacheUpdateListener>> listeners = cacheUpdateListeners;
        Set<CacheUpdateListener> cacheListeners = listeners.get(msgId);
        if (cacheListeners == null) {
            // A concurrent set lets notifyCacheUpdate remove entries through its iterator while
            // other threads add to it; registering the same listener twice for one id keeps one
            // entry.
            cacheListeners = Collections.newSetFromMap(new ConcurrentHashMap<CacheUpdateListener, Boolean>());
            listeners.put(msgId, cacheListeners);
        }
        cacheListeners.add(listener);
    }

    public interface CacheUpdateListener {
        void onCacheReady(long msgId);
    }

    /**
     * Values are keyed by message id. load returns true when the value is final (cached, or
     * nothing to fetch) and false while a background task is pending.
     */
    interface GameFuncCache<T> {
        T get(ChatMsg msg);

        boolean load(ChatMsg msg);

        void clear();
    }

    /**
     * Holds a (title, content) pair per message. Text wrapped in braces is sent to the provider
     * for display text; anything else is used as it is.
     */
    private static class ShareContentCache implements GameFuncCache<Pair<String, String>> {

        private final Map<Long, Pair<String, String>> cachedShareContent = new ConcurrentHashMap<>();
        private final Map<Long, Future<?>> futureMap = new ConcurrentHashMap<>();
        /**
         * Bumped by clear and read only while holding the futureMap lock, so tasks compare against
         * it under that same lock.
         */
        private int generation = 0;

        @Override
        public void clear() {
            synchronized (futureMap) {
                generation++;
                cachedShareContent.clear();
                futureMap.clear();
            }
        }

        @Override
        public Pair<String, String> get(ChatMsg msg) {
            return cachedShareContent.get(msg.getMsgId());
        }

        @Override
        public boolean load(final ChatMsg item) {
            Pair<String, String> cachedContent = cachedShareContent.get(item.getMsgId());
            if (cachedContent != null) {
                return true;
            }
            // Without define data nothing is cached and nothing is fetched, so it reports not
            // loading and get keeps returning null.
            ChatMsgContent.DefineData data = item.getContentObj().getData();
            if (data == null) {
                return true;
            }
            String title = data.getTitle();
            String content = data.getIntroduceData();
            if (title == null) {
                title = "";
            }
            if (content == null) {
                content = "";
            }
            // For example, a title of "{share_title}" counts as wrapped while "Share" does not; a
            // null field became "" above, and "" never counts as wrapped.
            boolean noneTitle = title.startsWith("{") && title.endsWith("}");
            boolean noneContent = content.startsWith("{") && content.endsWith("}");
            // Both fields are stored directly only when neither is wrapped; if either one is
            // wrapped, both go through the provider.
            if (!(noneTitle || noneContent)) {
                cachedShareContent.put(item.getMsgId(), Pair.create(title, content));
                return true;
            } else {
                ChatSdkCallbacks.GameFuncProvider gameFuncProvider = ChatSdkHelper.get().getGameFuncProvider();
                if (gameFuncProvider == null) {
                    // Without a provider nothing is stored, so get returns null and each later
                    // call repeats these checks.
                    return true;
                }
                // A task for this message is still pending, so it reports loading without
                // submitting another.
                if (futureMap.containsKey(item.getMsgId())) {
                    return false;
                }
                final String finalTitle = title;
                final String finalContent = content;
                synchronized (futureMap) {
                    // Captured under the lock so the task can tell whether clear ran while it was
                    // working.
                    final int loadGeneration = generation;
                    futureMap.put(item.getMsgId(), getExecutor().submit(new Runnable() {
                        @Override
                        public void run() {

                            // The provider calls run outside the lock, so clear is not blocked
                            // while they work.
                            String showTitle = gameFuncProvider.getShareShowTitle(finalTitle);
                            String showContent = gameFuncProvider.getShareShowContent(finalContent);
                            synchronized (futureMap) {
                                // clear ran after this task was submitted, so the result is
                                // dropped and futureMap is left alone; clear already emptied it,
                                // and a newer task may own the entry.
                                if (loadGeneration != generation) {
                                    return;
                                }
                                futureMap.remove(item.getMsgId());

                                // A null from either provider call stores nothing, so the next
                                // load for this message submits a new task.
                                if (showTitle == null || showContent == null) {
                                    return;
                                }
                                cachedShareContent.put(item.getMsgId(), Pair.create(showTitle, showContent));
                            }
                            // Called outside the lock and only after a value was stored.
                            notifyCacheUpdate(item.getMsgId());
                        }
                    }));
                }
                return false;
            }
        }
    }

    /**
     * Holds the game system message text per message. Text already in the current game language is
     * used directly; otherwise the provider builds it from the message's game data.
     */
    private static class GameSysMsgCache implements GameFuncCache<String> {

        private final Map<Long, String> cachedGameSysMsg = new ConcurrentHashMap<>();
        private final Map<Long, Future<?>> futureMap = new ConcurrentHashMap<>();
        private int generation = 0;

        @Override
        public void clear() {
            synchronized (futureMap) {
                generation++;
                cachedGameSysMsg.clear();
                futureMap.clear();
            }
        }

        @Override
        public String get(ChatMsg msg) {
            return cachedGameSysMsg.get(msg.getMsgId());
        }

        @Override
        public boolean load(final ChatMsg item) {

            String cachedMsg = cachedGameSysMsg.get(item.getMsgId());
            if (cachedMsg != null) {
                return true;
            }

            final ChatMsgContent chatMsgContent = item.getContentObj();
            if (chatMsgContent == null) {
                return true;
            }

            String language = chatMsgContent.getLanguage();
            // Non-empty text whose language equals the game language's name is stored at once.
            // Empty text, or text in a different language, goes to the provider.
            if (!TextUtils.isEmpty(chatMsgContent.getText()) && ChatSdkHelper.getGameLanguage().getName().equals(language)) {
                cachedGameSysMsg.put(item.getMsgId(), chatMsgContent.getText());
                return true;
            } else {
                ChatSdkCallbacks.GameFuncProvider gameFuncProvider = ChatSdkHelper.get().getGameFuncProvider();
                if (gameFuncProvider == null) {
                    // An empty string is cached, so later loads return true at once and
                    // GameSysMsgHelper shows empty text.
                    cachedGameSysMsg.put(item.getMsgId(), "");
                    return true;
                }
                if (futureMap.containsKey(item.getMsgId())) {
                    LogUtil.d("funcCache", "getGameSysMsg has already been running" + item.getMsgId());
                    return false;
                }
                synchronized (futureMap) {
                    final int loadGeneration = generation;
                    futureMap.put(item.getMsgId(), getExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            // The lookup runs on a pool thread, outside the lock.
                            String gameSystemMsg = gameFuncProvider.getGameSysMsg(chatMsgContent.getGameData());
                            synchronized (futureMap) {
                                // Results from before a clear are dropped, as in
                                // ShareContentCache.
                                if (loadGeneration != generation) {
                                    return;
                                }
                                futureMap.remove(item.getMsgId());
                                // A null result stores nothing, so a later load retries.
                                if (gameSystemMsg == null) {
                                    return;
                                }
                                cachedGameSysMsg.put(item.getMsgId(), gameSystemMsg);
                            }
                            notifyCacheUpdate(item.getMsgId());
                        }
                    }));
                }
                return false;
            }
        }
    }
}
