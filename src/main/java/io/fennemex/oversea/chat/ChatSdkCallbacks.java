/*
 * Declares the callback and provider interfaces exchanged between the chat SDK and the game, plus
 * one adapter. AsyncGameFuncProvider lets a game answer the four string-returning GameFuncProvider
 * queries asynchronously. A static block finds the abstract Async methods by reflection, and each
 * final synchronous method passes its arguments to invokeSync. invokeSync appends a Callback,
 * invokes the method and blocks until the callback fires or ten seconds pass.
 */
package io.fennemex.oversea.chat;

import io.fennemex.oversea.chat.util.helper.AuthManagerHelper;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ChatSdkCallbacks {

    public interface InitCallback {
        void onSuccess();
        void onFailure(String msg);
    }

    public interface CloseSdkCallback {
        void sdkClosed();
    }

    public interface PushNewMsgCallback {
        void pushNewMsg(int zone, List<SimpleMsgTO> msgList);
    }

    public interface FetchLatestMsgCallback {
        void fetchLatestMsgResult(List<SimpleMsgTO> msgList);
    }

    public interface NotifyNewMsgCallback {
        void hasNewMsg(boolean hasNew, int zone);
    }

    public interface NotifyAtMsgCallback {
        void hasAtMsg(boolean hasAt);
    }

    public interface ActionAuthCallback {
        AuthManagerHelper.AuthorErrorInfo isAuthorized(int actionType);
    }

    public interface OnFriendListChangedListener {
        void onFriendListChanged();
    }


    /**
     * Only the four String-returning methods are wrapped as blocking calls by
     * AsyncGameFuncProvider; subclasses still implement the void methods directly.
     */
    public interface GameFuncProvider {
        String getGameSysMsg(String msgKey);

        String getNickNameInGroup(int zone, String userId, int maxNum, int vip);

        void openGuild();

        void executeCommand(String command);

        void openPlayerPanel(String userId);

        String getShareShowTitle(String shareKey);

        String getShareShowContent(String shareKey);

    }

    public interface FetchPlayerCallback {
        void onSuccess(List<PlayerTO> playerList);
        void onFailure(int errorCode, String errorMsg);
    }

    public static abstract class AsyncGameFuncProvider implements GameFuncProvider {

        public interface Callback<T> {
            void onResult(T data);
        }

        private static Method getNickNameInGroupAsync;
        private static Method getGameSysMsgAsync;
        private static Method getShareShowTitleAsync;
        private static Method getShareShowContentAsync;


        static {
            try {
                // Each lookup spells out the exact parameter list with Callback.class last, so it
                // must be kept in step with the matching abstract signature; a failed lookup is
                // only printed.
                getNickNameInGroupAsync = AsyncGameFuncProvider.class.getDeclaredMethod("getNickNameInGroupAsync", int.class, String.class, int.class, int.class, Callback.class);
                getGameSysMsgAsync = AsyncGameFuncProvider.class.getDeclaredMethod("getGameSysMsgAsync", String.class, Callback.class);
                getShareShowTitleAsync = AsyncGameFuncProvider.class.getDeclaredMethod("getShareShowTitleAsync", String.class, Callback.class);
                getShareShowContentAsync = AsyncGameFuncProvider.class.getDeclaredMethod("getShareShowContentAsync", String.class, Callback.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Calls the async variant with an appended callback and blocks up to 10 seconds for its result.
        private <T> T invokeSync(final Method method, final Object... args) {
            LogUtil.d("invokeSync", method.getName() + " invoked in " + Thread.currentThread());
            final CountDownLatch latch = new CountDownLatch(1);
            // This one-slot list is seeded with null so the anonymous callback can store into it
            // with set(0), and a result that never arrives reads back as null.
            final List<T> results = new ArrayList<>(1);
            results.add(0, null);
            try {
                // For example, getGameSysMsg("k") gives args of length 1, so argsList has length 2
                // and the callback lands at index 1, matching the (String, Callback) lookup.
                Object[] argsList = new Object[args == null ? 1 : (args.length + 1)];
                if (args != null) {
                    System.arraycopy(args, 0, argsList, 0, args.length);
                }
                int callbackIndex = argsList.length - 1;
                argsList[callbackIndex] = new Callback<T>() {
                    @Override
                    public void onResult(T data) {
                        LogUtil.d("invokeSync", method.getName() + " callback in " + Thread.currentThread());
                        results.set(0, data);
                        latch.countDown();
                    }
                };
                // If the subclass calls back before invoke returns, the latch is already at zero
                // and the wait ends at once. A callback posted to this same thread, which is now
                // blocked, cannot run until the wait times out.
                method.invoke(this, argsList);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed invoke releases the latch so the caller gets null at once instead of
                // waiting the full timeout.
                latch.countDown();
            }
            try {
                // On timeout the method still returns, giving null unless a value arrived; a later
                // callback only fills a list nobody reads.
                boolean result = latch.await(10, TimeUnit.SECONDS);
                if (!result) {
                    LogUtil.e("invokeSync", method.getName() + " invoke timeout! ");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so code further up the stack can still see it.
                Thread.currentThread().interrupt();
            }
            return results.get(0);
        }

        public abstract void getNickNameInGroupAsync(int zone, String userId, int maxNum, int vip, Callback<String> callback);

        public abstract void getGameSysMsgAsync(String msgKey, Callback<String> callback);

        public abstract void getShareShowTitleAsync(String shareKey, Callback<String> callback);

        public abstract void getShareShowContentAsync(String shareKey, Callback<String> callback);

        @Override
        public final String getNickNameInGroup(int zone, String userId, int maxNum, int vip) {
            // The int arguments are autoboxed into the varargs array, matching the int, String,
            // int, int parameters the reflected method expects.
            return invokeSync(getNickNameInGroupAsync, zone, userId, maxNum, vip);
        }

        @Override
        public final String getGameSysMsg(String msgKey) {
            return invokeSync(getGameSysMsgAsync, msgKey);
        }

        @Override
        public final String getShareShowTitle(String shareKey) {
            return invokeSync(getShareShowTitleAsync, shareKey);
        }

        @Override
        public final String getShareShowContent(String shareKey) {
            return invokeSync(getShareShowContentAsync, shareKey);
        }
    }

}
