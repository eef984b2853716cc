/*
 * Base class for a chat friend data source. It holds in-memory lists of friends, unconfirmed
 * friends and blacklisted players, plus a player cache in a map. Subclasses supply the
 * platform-specific fetch, search and shield-status operations. The add and remove methods only
 * edit the lists; registered listeners hear of changes only when notifyFriendListChanged is
 * called. Cache lookups run inside ChatUtil.execute and report through a callback.
 */
package io.fennemex.oversea.chat;

import io.fennemex.oversea.chat.callbacks.FetchAllPlayerCallback;
import io.fennemex.oversea.chat.callbacks.FetchCachePlayerCallback;
import io.fennemex.oversea.chat.callbacks.StatusCallback;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public abstract class BaseFriendProvider {
  protected List<PlayerTO> friendList = new ArrayList<>();// 好友列表
  protected List<PlayerTO> newFriendList = new ArrayList<>();// 未确认的好友列表
  protected List<PlayerTO> friendBlackList = new ArrayList<>();//好友黑名单
  /**
   * Keys are either a role id from putCachePlayer(PlayerTO), or "GROUP_ID_" plus a number from
   * putCachePlayer(int, PlayerTO); for example roleType 3 gives "GROUP_ID_3".
   */
  protected Map<String, PlayerTO> cachedPlayer = new HashMap<>();// 会话相关缓存
  protected List<ChatSdkCallbacks.OnFriendListChangedListener> friendListChangedListeners = new ArrayList<>();

  public void addBlackList(PlayerTO playerTO) {
    if (playerTO == null) {
      return;
    }
    // Duplicates are detected by role id. Stored entries with a null role id never match, and a
    // new player with a null role id is always added.
    boolean ignore = false;
    for (PlayerTO t : friendBlackList) {
      if (t.getRoleId() != null && t.getRoleId().equals(playerTO.getRoleId())) {
        ignore = true;
        break;
      }
    }
    if (!ignore) {
      friendBlackList.add(playerTO);
    }
  }

  public void addBlackList(List<PlayerTO> playerList) {
    if (playerList == null || playerList.size() == 0) {
      return;
    }
    // Unlike the single-player overload, this adds every element with no duplicate check.
    friendBlackList.addAll(playerList);
  }

  public void addFriend(PlayerTO playerTO) {
    if (playerTO == null) {
      return;
    }
    // No duplicate check: adding the same player twice leaves two entries.
    friendList.add(playerTO);
  }

  public void addFriend(List<PlayerTO> playerList) {
    if (playerList == null || playerList.size() == 0) {
      return;
    }
    friendList.addAll(playerList);
  }

  public void addNewFriend(PlayerTO playerTO) {
    if (playerTO == null) {
      return;
    }
    newFriendList.add(playerTO);
  }

  public void addNewFriend(List<PlayerTO> playerList) {
    if (playerList == null || playerList.size() == 0) {
      return;
    }
    newFriendList.addAll(playerList);
  }

  public void addOnFriendListChangedListener(ChatSdkCallbacks.OnFriendListChangedListener listener) {
    // Neither null nor duplicates are rejected; a listener added twice is called twice per
    // notification.
    friendListChangedListeners.add(listener);
  }

  public void changeCachePlayer(ChatMsg chatMsg) {
    if (chatMsg == null) {
      return;
    }
    PlayerTO fetchPlayer = ChatUtil.toPlayer(chatMsg);
    String roleId = fetchPlayer.getRoleId();
    // Only players already cached are updated; a message for an unknown role id changes nothing.
    if (cachedPlayer.containsKey(roleId)) {
      // 部分信息改变，保留原来的信息
      PlayerTO tempPlayer = cachedPlayer.get(roleId);
      // Only avatar, avatar frame and nickname are copied; every other field of the cached player
      // is kept.
      tempPlayer.setAvatar(fetchPlayer.getAvatar());
      tempPlayer.setAvatarFrame(fetchPlayer.getAvatarFrame());
      tempPlayer.setNickName(fetchPlayer.getNickName());
      cachedPlayer.put(roleId, tempPlayer);
    }
  }

  public abstract void changeShieldThisPerson(PlayerTO playerTO, boolean newStatus, StatusCallback callback);

  public void clearBlackList() {
    friendBlackList.clear();
  }

  public void clearFriends() {
    friendList.clear();
  }

  public void clearNewFriends() {
    newFriendList.clear();
  }

  public abstract void getAllFriendList(FetchAllPlayerCallback callback);

  /**
   * Returns the live list, so callers' edits change the provider's state directly.
   */
  public List<PlayerTO> getFriendBlackList() {
    return friendBlackList;
  }

  public abstract void getFriendBlackList(ChatSdkCallbacks.FetchPlayerCallback callback);

  public List<PlayerTO> getFriendList() {
    return friendList;
  }

  public abstract void getFriendList(ChatSdkCallbacks.FetchPlayerCallback callback);

  public List<PlayerTO> getNewFriendList() {
    return newFriendList;
  }

  // 根据各自独立的平台提供拉取接口实现
  public abstract void getNewFriendList(ChatSdkCallbacks.FetchPlayerCallback callback);

  /**
   * 在sdk中显示私聊窗口时，用户可能需要获取sdk对应的用户信息进行对比，在进入群聊时认为该用户也是好友，可能存在未将用户信息缓存下来
   * <p>
   * 此方法由用户提供实现
   *
   * @param keyword  关键词，一般是游戏内角色id
   * @param callback 查询结果回调（单个查询）
   */
  public void getPlayer(String keyword, int avatarType, ChatSdkCallbacks.FetchPlayerCallback callback) {
  }

  /**
   * The key is built exactly as in putCachePlayer(int, PlayerTO). A miss yields null in the
   * callback, and a null callback means the result is dropped.
   */
  public void getPlayerByGroupId(final int gid, final FetchCachePlayerCallback callback) {
    ChatUtil.execute(new Runnable() {
      @Override
      public void run() {
        PlayerTO fetchPlayer = null;
        String key = "GROUP_ID_" + gid;
        if (cachedPlayer.containsKey(key)) {
          fetchPlayer = cachedPlayer.get(key);
        }
        if (callback != null) {
          callback.onResult(fetchPlayer);
        }
      }
    });
  }

  /**
   * Both the lookup and the callback run inside the Runnable given to ChatUtil.execute; a miss
   * yields null.
   */
  public void getPlayerByRoleId(final String roleId, final FetchCachePlayerCallback callback) {
    ChatUtil.execute(new Runnable() {
      @Override
      public void run() {
        PlayerTO fetchPlayer = null;
        if (cachedPlayer.containsKey(roleId)) {
          fetchPlayer = cachedPlayer.get(roleId);
        }
        if (callback != null) {
          callback.onResult(fetchPlayer);
        }
      }
    });
  }

  public abstract void getShieldStatus(PlayerTO playerTO, StatusCallback callback);

  public abstract boolean isFriend(String roleId);

  public abstract boolean isInBlackList(String roleId);

  /**
   * Listeners run in registration order.
   */
  public void notifyFriendListChanged() {
    for (ChatSdkCallbacks.OnFriendListChangedListener listener : friendListChangedListeners) {
      listener.onFriendListChanged();
    }
  }

  /**
   * Listeners are cleared too, so anyone still interested must register again after this.
   */
  public void onDestroy() {
    friendListChangedListeners.clear();
    friendList.clear();
    newFriendList.clear();
    friendBlackList.clear();
    cachedPlayer.clear();
  }

  public void putCachePlayer(int roleType, PlayerTO playerTO) {
    if (playerTO == null) {
      return;
    }
    // Group entries share the cache map with role-id entries, separated only by the "GROUP_ID_"
    // prefix.
    String roleId = "GROUP_ID_" + roleType;
    cachedPlayer.put(roleId, playerTO);
  }

  public void putCachePlayer(PlayerTO playerTO) {
    if (playerTO == null) {
      return;
    }
    cachedPlayer.put(playerTO.getRoleId(), playerTO);
  }

  public void removeBlackList(PlayerTO playerTO) {
    if (playerTO == null) {
      return;
    }
    ListIterator<PlayerTO> itr = friendBlackList.listIterator();
    while (itr.hasNext()) {
      PlayerTO cachePlayer = itr.next();
      // Matching uses PlayerTO.equals, not the role-id comparison in addBlackList(PlayerTO), and
      // only the first match is removed.
      if (playerTO.equals(cachePlayer)) {
        itr.remove();
        break;
      }
    }
  }

  public void removeBlackList(List<PlayerTO> playerList) {
    if (playerList == null || playerList.size() == 0) {
      return;
    }
    // Each element of the argument removes at most one match, so a blacklist holding A twice keeps
    // one A after removing a list containing A once.
    for (PlayerTO tempPlayer : playerList) {
      ListIterator<PlayerTO> itr = friendBlackList.listIterator();
      while (itr.hasNext()) {
        PlayerTO cachePlayer = itr.next();
        if (tempPlayer.equals(cachePlayer)) {
          itr.remove();
          break;
        }
      }
    }
  }

  public void removeFriend(PlayerTO playerTO) {
    if (playerTO == null) {
      return;
    }
    // Only the first entry equal to the argument is removed.
    ListIterator<PlayerTO> itr = friendList.listIterator();
    while (itr.hasNext()) {
      PlayerTO cachePlayer = itr.next();
      if (playerTO.equals(cachePlayer)) {
        itr.remove();
        break;
      }
    }
  }

  public void removeFriend(List<PlayerTO> playerList) {
    if (playerList == null || playerList.size() == 0) {
      return;
    }
    // Each element removes at most one matching friend, so duplicates added by addFriend survive a
    // single removal.
    for (PlayerTO tempPlayer : playerList) {
      ListIterator<PlayerTO> itr = friendList.listIterator();
      while (itr.hasNext()) {
        PlayerTO cachePlayer = itr.next();
        if (tempPlayer.equals(cachePlayer)) {
          itr.remove();
          break;
        }
      }
    }
  }

  public void removeNewFriend(PlayerTO playerTO) {
    if (playerTO == null) {
      return;
    }
    // Only the first entry equal to the argument is removed.
    ListIterator<PlayerTO> itr = newFriendList.listIterator();
    while (itr.hasNext()) {
      PlayerTO cachePlayer = itr.next();
      if (playerTO.equals(cachePlayer)) {
        itr.remove();
        break;
      }
    }
  }

  public void removeNewFriend(List<PlayerTO> playerList) {
    if (playerList == null || playerList.size() == 0) {
      return;
    }
    // Each element removes at most one matching entry.
    for (PlayerTO tempPlayer : playerList) {
      ListIterator<PlayerTO> itr = newFriendList.listIterator();
      while (itr.hasNext()) {
        PlayerTO cachePlayer = itr.next();
        if (tempPlayer.equals(cachePlayer)) {
          itr.remove();
          break;
        }
      }
    }
  }

  public void removeOnFriendListChangedListener(ChatSdkCallbacks.OnFriendListChangedListener listener) {
    // Removes only the first registration of this listener.
    friendListChangedListeners.remove(listener);
  }

  public abstract void searchPlayer(String search, ChatSdkCallbacks.FetchPlayerCallback callback);
}
