/*
 * Loads a player's friends, incoming friend requests and blocked players from the server and
 * caches them in the inherited lists, using one lazily created instance. getAllFriendList starts
 * two requests at once; their listeners share completion flags and held responses, so whichever
 * finishes second calls getAllComplete. getAllComplete refills the lists through initData and
 * answers every callback queued while the fetch ran. The per-list getters answer from the cache
 * when it is non-empty and otherwise go through getAllFriendList. Block status, friend checks and
 * new-request detection read the cached lists, and block status falls back to a server query
 * before the first successful load.
 */
package io.fennemex.oversea.chat.util.helper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.chat.BaseFriendProvider;
import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.callbacks.FetchAllPlayerCallback;
import io.fennemex.oversea.chat.callbacks.StatusCallback;
import io.fennemex.oversea.chat.data.DataHelper;
import io.fennemex.oversea.chat.data.PrefHelper;
import io.fennemex.oversea.customer.data.BaseTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultFriendProvider extends BaseFriendProvider {

    /**
     * Cleared by onDestroy, so the next get() builds a fresh provider with empty state.
     */
    private static DefaultFriendProvider instance;
    /**
     * Set only after a fetch in which at least one of the two requests succeeded; getShieldStatus
     * then trusts the local black list instead of asking the server.
     */
    private boolean isInit = false;
    /**
     * Holds the friend-request response until the friend-and-block request also finishes; the flag
     * below is set even when the request fails.
     */
    private BaseTO<PlayerTO.ApplyListResult> responseFriendApply;
    private boolean friendApplyComplete;

    private BaseTO<PlayerTO.FriendAndBlockListResult> responseFriendAndBlock;
    private boolean friendAndBlockComplete;

    /**
     * Callbacks waiting on the current fetch; a non-empty list means a fetch is already in flight.
     */
    private final List<FetchAllPlayerCallback> pendingGetAll = new ArrayList<>();

    public static DefaultFriendProvider get() {
        // The synchronized re-check stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (DefaultFriendProvider.class) {
                if (instance == null) {
                    instance = new DefaultFriendProvider();
                }
            }
        }
        return instance;
    }
    private DefaultFriendProvider() {}


    @Override
    public void changeShieldThisPerson(PlayerTO entity, final boolean checked, final StatusCallback callback) {
        // On success the new block state is reported and the black list of the provider registered
        // with ChatSdkHelper is updated; on any failure the callback gets the opposite of checked,
        // the state before the change.
        DataHelper.updateBlockInfo(entity.getUid(), checked,
                new Response.Listener<BaseTO<?>>() {
                    @Override
                    public void onResponse(BaseTO<?> baseTO) {
                        if (baseTO.isSusucess()) {
                            if (callback != null) {
                                callback.statusCallback(checked);
                            }
                            if (checked) {
                                ChatSdkHelper.get().getFriendProvider().addBlackList(entity);
                            } else {
                                ChatSdkHelper.get().getFriendProvider().removeBlackList(entity);
                            }
                        } else if (callback != null) {
                            callback.statusCallback(!checked);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.statusCallback(!checked);
                }
            }
        });
    }

    @Override
    public void getAllFriendList(final FetchAllPlayerCallback callback) {

        // A call made while a fetch is running waits for the result of that fetch.
        pendingGetAll.add(callback);
        // Example: init() starts a fetch and getFriendList() is called before it ends, so the size
        // becomes 2 and this call returns; getAllComplete answers both.
        if (pendingGetAll.size() > 1) {
            return;
        }

        // Clears flags and held responses left from an earlier round before both requests start.
        resetGetAll();

        DataHelper.getFriendApplyList(
                new Response.Listener<BaseTO<PlayerTO.ApplyListResult>>() {
                    @Override
                    public void onResponse(BaseTO<PlayerTO.ApplyListResult> resFriendApply) {
                        // Set before checking the other flag, so the listener that runs second
                        // sees both done and finishes the round.
                        friendApplyComplete = true;
                        if (!friendAndBlockComplete) {
                            // The other request is still running, so its listener will pick this
                            // response up.
                            responseFriendApply = resFriendApply;
                            return;
                        }
                        getAllComplete(resFriendApply, responseFriendAndBlock);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error counts as finished; the apply response stays null, which getAllComplete
                // treats as a failed part.
                friendApplyComplete = true;

                if (!friendAndBlockComplete) {
                    return;
                }
                getAllComplete(null, responseFriendAndBlock);

            }
        });

        DataHelper.getFriendAndBlockList(
                new Response.Listener<BaseTO<PlayerTO.FriendAndBlockListResult>>() {
                    @Override
                    public void onResponse(BaseTO<PlayerTO.FriendAndBlockListResult> resFriendAndBlock) {
                        // Mirrors the friend-request listener: the second listener to finish
                        // passes both responses on.
                        friendAndBlockComplete = true;
                        if (!friendApplyComplete) {
                            responseFriendAndBlock = resFriendAndBlock;
                            return;
                        }
                        getAllComplete(responseFriendApply, resFriendAndBlock);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The friend-and-block part stays null and counts as failed.
                friendAndBlockComplete = true;

                if (!friendApplyComplete) {
                    return;
                }
                getAllComplete(responseFriendApply, null);

            }
        });
    }

    // Called once both requests have finished; fails only if both of them failed.
    private void getAllComplete(
            BaseTO<PlayerTO.ApplyListResult> resFriendApply,
            BaseTO<PlayerTO.FriendAndBlockListResult> resFriendAndBlock) {

        // Each part is marked failed if its response is null, unsuccessful or has no data, and
        // then keeps an empty list.
        boolean err1 = false;

        List<PlayerTO> applyList = new ArrayList<>();
        if (resFriendApply == null || !resFriendApply.isSusucess() || resFriendApply.getData() == null) {
            err1 = true;
        } else {
            applyList = resFriendApply.getData().getApplyList();
        }

        boolean err2 = false;

        List<PlayerTO> friendList = new ArrayList<>();
        List<PlayerTO> blackList = new ArrayList<>();

        if ( resFriendAndBlock == null || !resFriendAndBlock.isSusucess() || resFriendAndBlock.getData() == null) {
            err2 = true;
        } else {
            friendList = resFriendAndBlock.getData().getFriendList();
            blackList = resFriendAndBlock.getData().getBlockList();
        }

        // Callbacks run from a copy, so one that queues more work does not change the list being
        // looped over.
        List<FetchAllPlayerCallback> callbacks = new ArrayList<>(pendingGetAll);
        pendingGetAll.clear();
        // Failure is reported only when both parts failed; for example, if only the request list
        // failed, callbacks still get success with an empty request list.
        if (err1 && err2) {
            for (FetchAllPlayerCallback cb : callbacks) {
                if (cb != null) {
                    // Code 500 and an empty message, the same values used for Volley errors
                    // elsewhere here.
                    cb.onFailed(500, "");
                }
            }
        } else {
            isInit = true;
            // Replaces all three cached lists, including with empty ones for a failed part.
            initData(friendList, applyList, blackList);
            for (FetchAllPlayerCallback cb : callbacks) {
                if (cb != null) {
                    // Callbacks receive the provider's own lists as refilled by initData, not the
                    // local variables.
                    cb.onSuccess(getFriendList(), getNewFriendList(), getFriendBlackList());
                }
            }
        }

        resetGetAll();
    }

    private void resetGetAll() {
        friendApplyComplete = false;
        friendAndBlockComplete = false;

        responseFriendApply = null;
        responseFriendAndBlock = null;
    }

    @Override
    public void getFriendBlackList(final ChatSdkCallbacks.FetchPlayerCallback callback) {
        if (callback == null)  {
            return;
        }
        // A non-empty cache is answered at once; an empty one can't be told apart from unloaded,
        // so it triggers a full fetch every time.
        if (friendBlackList != null && friendBlackList.size() > 0) {
            callback.onSuccess(friendBlackList);
        } else {
            getAllFriendList(new FetchAllPlayerCallback() {
                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailure(code, msg);
                }

                @Override
                public void onSuccess(List<PlayerTO> friendList, List<PlayerTO> applyList, List<PlayerTO> blackList) {
                    // Answers with the black list as refilled by the fetch.
                    callback.onSuccess(getFriendBlackList());
                }
            });
        }
    }

    @Override
    public void getFriendList(final ChatSdkCallbacks.FetchPlayerCallback callback) {
        if (callback == null)  {
            return;
        }
        // Same cache-or-fetch rule as getFriendBlackList, for the friend list.
        if (friendList != null && friendList.size() > 0) {
            callback.onSuccess(friendList);
        } else {
            getAllFriendList(new FetchAllPlayerCallback() {
                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailure(code, msg);
                }

                @Override
                public void onSuccess(List<PlayerTO> friendList, List<PlayerTO> applyList, List<PlayerTO> blackList) {
                    callback.onSuccess(getFriendList());
                }
            });
        }
    }

    @Override
    public void getNewFriendList(final ChatSdkCallbacks.FetchPlayerCallback callback) {
        if (callback == null)  {
            return;
        }
        // Same cache-or-fetch rule, for incoming friend requests.
        if (newFriendList != null && newFriendList.size() > 0) {
            callback.onSuccess(newFriendList);
        } else {
            getAllFriendList(new FetchAllPlayerCallback() {
                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailure(code, msg);
                }

                @Override
                public void onSuccess(List<PlayerTO> friendList, List<PlayerTO> applyList, List<PlayerTO> blackList) {
                    callback.onSuccess(getNewFriendList());
                }
            });
        }
    }

    @Override
    public void getPlayer(String roleId, int uid, final ChatSdkCallbacks.FetchPlayerCallback callback) {
        // Looks up by role id and uid; the friend status from the response is copied onto the
        // player, which is returned as a one-element list.
        DataHelper.getUserByUserId(roleId, uid, new Response.Listener<BaseTO<PlayerTO.UserResult>>() {
            @Override
            public void onResponse(BaseTO<PlayerTO.UserResult> baseTO) {
                if (callback == null) {
                    return;
                }
                if (baseTO.isSusucess() && baseTO.getData() != null && baseTO.getData().getChatUser() != null) {
                    PlayerTO player = baseTO.getData().getChatUser();
                    player.setFriendStatus(baseTO.getData().getFriendStatus());
                    callback.onSuccess(Collections.singletonList(player));
                } else {
                    // Passes the server's code and localized message through unchanged.
                    callback.onFailure(baseTO.getCode(), baseTO.getLocalMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(500, "");
                }
            }
        });
    }

    @Override
    public void getShieldStatus(PlayerTO entity, final StatusCallback callback) {
        if (callback == null) {
            return;
        }

        // Once loaded, the answer comes from the cached black list by role id, with no request.
        if (isInit) {
            for (PlayerTO player : getFriendBlackList()) {
                if (entity.getRoleId().equals(player.getRoleId())) {
                    callback.statusCallback(true);
                    return;
                }
            }
            callback.statusCallback(false);
            return;
        }

        // Before any load the server is asked by uid; an unsuccessful response, missing data or a
        // network error all report not blocked.
        DataHelper.getBlockStatus(entity.getUid(),
                new Response.Listener<BaseTO<PlayerTO.StatusResult>>() {
                    @Override
                    public void onResponse(BaseTO<PlayerTO.StatusResult> baseTO) {
                        if (baseTO.isSusucess() && baseTO.getData() != null) {
                            callback.statusCallback(baseTO.getData().isBlock());
                        } else {
                            callback.statusCallback(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.statusCallback(false);
            }
        });
    }


    /**
     * Warms the cache at start-up and then checks for new friend requests; a failed fetch is
     * ignored.
     */
    public void init() {
        getAllFriendList(new FetchAllPlayerCallback() {
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onSuccess(List<PlayerTO> friendList, List<PlayerTO> applyList, List<PlayerTO> blackList) {
                MainChatViewHelper.checkHasNewFriend();
            }
        });
    }


    @Override
    public boolean isFriend(String roleId) {
        // Linear scan of the cached friends by role id; it only reflects the last completed fetch.
        for (PlayerTO p : friendList) {
            if (p.getRoleId().equals(roleId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInBlackList(String roleId) {
        // Same scan over the cached black list.
        for (PlayerTO p: friendBlackList) {
            if (p.getRoleId().equals(roleId)) {
                return true;
            }
        }
        return false;
    }

    private void initData(List<PlayerTO> friendList, List<PlayerTO> applyList, List<PlayerTO> blackList) {
        // Clearing first makes each fetch replace the lists rather than append to them.
        clearFriends();
        clearNewFriends();
        clearBlackList();
        addFriend(friendList);
        addNewFriend(applyList);
        addBlackList(blackList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the singleton and the loaded flag so state does not carry into a new session.
        instance = null;
        isInit = false;
    }


    @Override
    public void searchPlayer(String roleId, final ChatSdkCallbacks.FetchPlayerCallback callback) {

        // Same handling as getPlayer, but the lookup is by role id only.
        DataHelper.getUserByRoleId(roleId, new Response.Listener<BaseTO<PlayerTO.UserResult>>() {
            @Override
            public void onResponse(BaseTO<PlayerTO.UserResult> baseTO) {
                if (callback == null) {
                    return;
                }
                if (baseTO.isSusucess() && baseTO.getData() != null && baseTO.getData().getChatUser() != null) {
                    PlayerTO player = baseTO.getData().getChatUser();
                    player.setFriendStatus(baseTO.getData().getFriendStatus());
                    callback.onSuccess(Collections.singletonList(player));
                } else {
                    callback.onFailure(baseTO.getCode(), baseTO.getLocalMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(500, "");
                }
            }
        });
    }

    // True if there is a friend request not yet stored locally whose sender is not blocked.
    public static boolean hasNewFriend() {
        // Compares the requests from the last fetch with those saved earlier by
        // saveLocalNewFriend.
        List<PlayerTO> localNewFriend = PrefHelper.getLocalNewFriend();
        List<PlayerTO> newFriend = get().newFriendList;
        // More requests than saved ones means something is new, without checking senders; for
        // example 3 requests against 2 saved gives true.
        if (newFriend.size() > localNewFriend.size()) {
            return true;
        }
        boolean res = false;
        List<PlayerTO> blockList = get().friendBlackList;
        // Otherwise searches for a request whose sender's role id is absent from the saved list.
        for (PlayerTO newFriendPlayer : newFriend) {
            boolean newOne = true;
            for (PlayerTO localPlayer : localNewFriend) {
                if (localPlayer.getRoleId().equals(newFriendPlayer.getRoleId())) {
                    newOne = false;
                    break;
                }
            }
            if (newOne) {
                // With no blocked players, any unsaved request counts.
                if (blockList.size() == 0){
                    res = true;
                    break;
                }
                boolean notInBlock = true;
                // An unsaved request from a blocked sender is skipped, and the search goes on to
                // the next request.
                for (PlayerTO b : blockList) {
                    if (b.getRoleId().equals(newFriendPlayer.getRoleId())) {
                        notInBlock = false;
                        break;
                    }
                }
                if (notInBlock) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    public static void saveLocalNewFriend(List<PlayerTO> data) {
        // Saves only when the SDK is using the default provider, so the saved list matches this
        // provider's data.
        if (!ChatSdkHelper.get().isDefaultFriendProvider()) {
            return;
        }
        PrefHelper.saveLocalNewFriend(data);
    }
}
