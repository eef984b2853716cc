/*
 * Models one row of a friends list. A row is a section header, a player or a group, as given by
 * type. Each static factory sets only the fields its row type uses and leaves the rest at null, 0
 * or false. Code that reads a row should switch on getType before it calls the type-specific
 * getters.
 */
package io.fennemex.oversea.chat.tos;

import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.connect.data.ChatGroup;

public class FriendInfoTO {

    /**
     * Row kinds stored in type and fixed by the factories.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_PLAYER = 2;
    public static final int TYPE_GROUP = 3;

    /**
     * Player categories; they are separate from the row kinds above even though both groups use
     * the values 1 to 3.
     */
    public static final int PLAYER_TYPE_FRIEND = 1; // 好友
    public static final int PLAYER_TYPE_NEW_FRIEND = 2; // 新的好友
    public static final int PLAYER_TYPE_BLACK_FRIEND = 3; // 黑名单好友

    private int count;
    private ChatGroup group;
    /**
     * Set by createTitle and createPlayer; a group row keeps the default 0.
     */
    private int index;

    private boolean isExtends;
    private PlayerTO player;
    private String title;
    private int type;

    /**
     * Only sets the kind. Set the remaining fields yourself, or use a factory, which does it for
     * you.
     */
    public FriendInfoTO(int type) {
        this.type = type;
    }

    /**
     * Group rows get no index or title, so getIndex returns 0 and getTitle returns null for them.
     */
    public static FriendInfoTO createGroup(ChatGroup group) {
        FriendInfoTO friendInfoTO = new FriendInfoTO(TYPE_GROUP);
        friendInfoTO.setGroup(group);
        return friendInfoTO;
    }

    /**
     * Stores the player and its index. count, title and isExtends keep their defaults.
     */
    public static FriendInfoTO createPlayer(PlayerTO player, int index) {
        FriendInfoTO friendInfoTO = new FriendInfoTO(TYPE_PLAYER);
        friendInfoTO.setPlayer(player);
        friendInfoTO.setIndex(index);
        return friendInfoTO;
    }

    /**
     * Header row. count and isExtends come from the caller, so the header's count and expanded
     * state are not computed here.
     */
    public static FriendInfoTO createTitle(String title, int count, boolean isExtends, int index) {
        FriendInfoTO friendInfoTO = new FriendInfoTO(TYPE_HEADER);
        friendInfoTO.setTitle(title);
        friendInfoTO.setCount(count);
        friendInfoTO.setIndex(index);
        friendInfoTO.setExtends(isExtends);
        return friendInfoTO;
    }

    public int getCount() {
        return count;
    }

    public ChatGroup getGroup() {
        return group;
    }

    public int getIndex() {
        return index;
    }

    public PlayerTO getPlayer() {
        return player;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isExtends() {
        return isExtends;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtends(boolean anExtends) {
        isExtends = anExtends;
    }

    public void setGroup(ChatGroup group) {
        this.group = group;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPlayer(PlayerTO player) {
        this.player = player;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
