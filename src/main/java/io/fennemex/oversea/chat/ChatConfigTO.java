/*
 * Holds the chat SDK's settings, callbacks and friend provider, built through the nested Builder.
 * The constructor copies every builder field. It also pushes the avatar prefix into
 * ChatResFileUtil, a side effect that happens on each build, and replaces null id lists with empty
 * ones. destroy releases the friend provider and several callbacks. GuildEntry adds text and
 * background colors and a click listener to a ChatGroup.
 */
package io.fennemex.oversea.chat;

import android.view.View;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.util.ChatResFileUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatConfigTO {
    public int bangsHeight;
    /**
     * These initial values are always overwritten by the constructor, so the Builder's defaults
     * decide the real values.
     */
    public boolean showOrientation = true;
    public boolean showMenuAdd = true;
    public boolean showMainSetting = true;
    public boolean supportInputAt;
    public boolean showExtendFuncInSystem;
    public boolean showExtendFuncInGroup;
    public boolean showExtendFuncInSingle;
    public boolean clickAvatarOpenGamePlayerPanel;
    /**
     * Set together through Builder.setEmojiPicSize; both are 0 when it is not called.
     */
    public int emojiPicWidth;
    public int emojiPicHeight;
    public int avatarType;
    public String avatarPrefix;
    public ChatSdkCallbacks.GameFuncProvider gameFuncProvider;
    public ChatSdkCallbacks.NotifyNewMsgCallback newMsgCallback;
    public ChatSdkCallbacks.PushNewMsgCallback pushNewMsgCallback;
    public ChatSdkCallbacks.NotifyAtMsgCallback atMsgCallback;
    public ChatSdkCallbacks.CloseSdkCallback closeSdkCallback;
    public ChatSdkCallbacks.ActionAuthCallback actionAuthCallback;
    public BaseFriendProvider friendProvider;
    /**
     * Never null after construction: a missing list becomes an empty one.
     */
    public List<Integer> topGroupId;
    public List<Integer> pushMsgSysGroupTypeIds;

    /* UI相关控制 */
    public final boolean showVipIcon;
    public final boolean showGenderIcon;
    public final boolean showGuildEntry;
    public final GuildEntry guildEntry;

    private ChatConfigTO(Builder builder) {
        this.bangsHeight = builder.bangsHeight;
        this.showOrientation = builder.showOrientation;
        this.showMenuAdd = builder.showMenuAdd;
        this.showMainSetting = builder.showMainSetting;
        this.supportInputAt = builder.supportInputAt;
        this.showExtendFuncInSystem = builder.showExtendFuncInSystem;
        this.showExtendFuncInGroup = builder.showExtendFuncInGroup;
        this.showExtendFuncInSingle = builder.showExtendFuncInSingle;
        this.clickAvatarOpenGamePlayerPanel = builder.clickAvatarOpenGamePlayerPanel;
        this.emojiPicWidth = builder.emojiPicWidth;
        this.emojiPicHeight = builder.emojiPicHeight;
        this.avatarType = builder.avatarType;
        this.avatarPrefix = builder.avatarPrefix;
        this.gameFuncProvider = builder.gameFuncProvider;
        this.newMsgCallback = builder.newMsgCallback;
        this.pushNewMsgCallback = builder.pushNewMsgCallback;
        this.atMsgCallback = builder.atMsgCallback;
        this.closeSdkCallback = builder.closeSdkCallback;
        this.actionAuthCallback = builder.actionAuthCallback;
        this.friendProvider = builder.friendProvider;
        // Runs on every construction, so the most recently built config sets the prefix used by
        // ChatResFileUtil. The builder default is "tth_", and setAvatarPrefix(null) passes null
        // through.
        ChatResFileUtil.setAvatarPrefix(this.avatarPrefix);

        // The list is stored by reference, so later changes to the caller's list show up here.
        this.topGroupId = builder.topGroupId;
        if (topGroupId == null) {
            topGroupId = new ArrayList<>();
        }
        this.pushMsgSysGroupTypeIds = builder.pushMsgSysGroupTypeIds;
        if (this.pushMsgSysGroupTypeIds == null) {
            this.pushMsgSysGroupTypeIds = new ArrayList<>();
        }

        this.showVipIcon = builder.showVipIcon;
        this.showGenderIcon = builder.showGenderIcon;
        this.showGuildEntry = builder.showGuildEntry;
        this.guildEntry = builder.guildEntry;
    }

    /**
     * After this the config no longer reaches the provider or the four callbacks cleared here.
     */
    public void destroy() {
        if (this.friendProvider != null) {
            // onDestroy empties the provider's lists, cache and listeners before the reference is
            // dropped.
            this.friendProvider.onDestroy();
            this.friendProvider = null;
        }
        this.gameFuncProvider = null;
        this.newMsgCallback = null;
        this.atMsgCallback = null;
        this.closeSdkCallback = null;
    }

    /**
     * Each setter returns this for chaining. Calling build more than once creates separate configs
     * that share the same lists, provider and callbacks.
     */
    public static class Builder {
        private int bangsHeight;
        private boolean showOrientation = true;
        public boolean showMenuAdd = true;
        public boolean showMainSetting = true;
        /**
         * Defaults to true here although the config field's own initial value is false; the
         * builder value always wins.
         */
        private boolean supportInputAt = true;
        /**
         * By default the extended functions are shown in group and single chats but not in system
         * chats.
         */
        private boolean showExtendFuncInSystem = false;
        private boolean showExtendFuncInGroup = true;
        private boolean showExtendFuncInSingle = true;
        private boolean clickAvatarOpenGamePlayerPanel = false;
        private int emojiPicWidth;
        private int emojiPicHeight;
        private int avatarType;
        /**
         * Default prefix handed to ChatResFileUtil when setAvatarPrefix is not called.
         */
        private String avatarPrefix = "tth_";
        private ChatSdkCallbacks.GameFuncProvider gameFuncProvider;
        private ChatSdkCallbacks.NotifyNewMsgCallback newMsgCallback;
        public ChatSdkCallbacks.PushNewMsgCallback pushNewMsgCallback;
        private ChatSdkCallbacks.NotifyAtMsgCallback atMsgCallback;
        private ChatSdkCallbacks.CloseSdkCallback closeSdkCallback;
        public ChatSdkCallbacks.ActionAuthCallback actionAuthCallback;
        private BaseFriendProvider friendProvider;
        public List<Integer> topGroupId;
        public List<Integer> pushMsgSysGroupTypeIds;
        /**
         * By default the VIP icon is shown while the gender icon and guild entry are hidden.
         */
        private boolean showVipIcon = true;
        private boolean showGenderIcon = false;
        private boolean showGuildEntry = false;
        private GuildEntry guildEntry;

        public Builder() {
        }

        /**
         * Each call re-runs the constructor, including its ChatResFileUtil.setAvatarPrefix call.
         */
        public ChatConfigTO build() {
            return new ChatConfigTO(this);
        }

        public Builder setActionAuthCallback(ChatSdkCallbacks.ActionAuthCallback actionAuthCallback) {
            this.actionAuthCallback = actionAuthCallback;
            return this;
        }

        public Builder setAtMsgCallback(ChatSdkCallbacks.NotifyAtMsgCallback atMsgCallback) {
            this.atMsgCallback = atMsgCallback;
            return this;
        }

        public Builder setAvatarPrefix(String avatarPrefix) {
            this.avatarPrefix = avatarPrefix;
            return this;
        }

        public Builder setAvatarType(int avatarType) {
            this.avatarType = avatarType;
            return this;
        }

        public Builder setBangsHeight(int bangsHeight) {
            this.bangsHeight = bangsHeight;
            return this;
        }

        public Builder setClickAvatarOpenGamePlayerPanel(boolean clickAvatarOpenGamePlayerPanel) {
            this.clickAvatarOpenGamePlayerPanel = clickAvatarOpenGamePlayerPanel;
            return this;
        }

        public Builder setCloseSdkCallback(ChatSdkCallbacks.CloseSdkCallback closeSdkCallback) {
            this.closeSdkCallback = closeSdkCallback;
            return this;
        }

        /**
         * Width and height can only be set together.
         */
        public Builder setEmojiPicSize(int emojiPicWidth, int emojiPicHeight) {
            this.emojiPicWidth = emojiPicWidth;
            this.emojiPicHeight = emojiPicHeight;
            return this;
        }

        public Builder setFriendProvider(BaseFriendProvider friendProvider) {
            this.friendProvider = friendProvider;
            return this;
        }

        public Builder setGameFuncProvider(ChatSdkCallbacks.GameFuncProvider gameFuncProvider) {
            this.gameFuncProvider = gameFuncProvider;
            return this;
        }

        public Builder setNewMsgCallback(ChatSdkCallbacks.NotifyNewMsgCallback newMsgCallback) {
            this.newMsgCallback = newMsgCallback;
            return this;
        }

        /**
         * Null is accepted here and becomes an empty list in the constructor.
         */
        public Builder setPushMsgSysGroupTypeIds(List<Integer> ids) {
            this.pushMsgSysGroupTypeIds = ids;
            return this;
        }

        public Builder setPushNewMsgCallback(ChatSdkCallbacks.PushNewMsgCallback pushNewMsgCallback) {
            this.pushNewMsgCallback = pushNewMsgCallback;
            return this;
        }

        /**
         * The three flags have no separate setters, so all three must be given on every call.
         */
        public Builder setShowExtendFunc(boolean showExtendFuncInSystem,
                                         boolean showExtendFuncInGroup,
                                         boolean showExtendFuncInSingle) {
            this.showExtendFuncInSystem = showExtendFuncInSystem;
            this.showExtendFuncInGroup = showExtendFuncInGroup;
            this.showExtendFuncInSingle = showExtendFuncInSingle;
            return this;
        }

        public Builder setShowGenderIcon(boolean showGenderIcon) {
            this.showGenderIcon = showGenderIcon;
            return this;
        }

        /**
         * The flag and the entry are set together; a true flag with a null entry is accepted
         * without a check.
         */
        public Builder setShowGuildEntry(boolean showGuildEntry, GuildEntry guildEntry) {
            this.showGuildEntry = showGuildEntry;
            this.guildEntry = guildEntry;
            return this;
        }

        public Builder setShowMainSetting(boolean showMainSetting) {
            this.showMainSetting = showMainSetting;
            return this;
        }

        public Builder setShowMenuAdd(boolean showMenuAdd) {
            this.showMenuAdd = showMenuAdd;
            return this;
        }

        public Builder setShowOrientation(boolean showOrientation) {
            this.showOrientation = showOrientation;
            return this;
        }

        public Builder setShowVipIcon(boolean showVipIcon) {
            this.showVipIcon = showVipIcon;
            return this;
        }

        public Builder setSupportInputAt(boolean supportInputAt) {
            this.supportInputAt = supportInputAt;
            return this;
        }

        /**
         * Null is accepted here and becomes an empty list in the constructor.
         */
        public Builder setTopGroupId(List<Integer> topGroupId) {
            this.topGroupId = topGroupId;
            return this;
        }
    }

    /**
     * Colors default to 0 and the listener to null until their setters are called.
     */
    public static class GuildEntry extends ChatGroup {
        private int textColor;
        private int backgroundColor;
        private View.OnClickListener onClickListener;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }
}
