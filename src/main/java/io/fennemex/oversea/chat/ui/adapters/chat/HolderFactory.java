/*
 * Maps each chat message to a RecyclerView view-type code, and maps that code back to a holder and
 * layout. getItemType builds the code from the message type plus fixed offsets for own messages
 * and landscape orientation, and uses a separate code for entries still loading. createHolder
 * switches on the same sums, so the two methods must change together. MsgType lists the message
 * type numbers, and IHolderClickListener carries the action codes that holders report on click and
 * long click.
 */
package io.fennemex.oversea.chat.ui.adapters.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.fennemex.oversea.chat.data.GameFuncCacheHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;

public class HolderFactory {
    /**
     * Added in landscape to pick the wider _h layouts; for example, a received picture (5) in
     * landscape becomes 505.
     */
    private static final int HORIZONTAL_TYPE = 500;
    /**
     * Added for messages sent by the current user, which use the Right holders; an own text
     * message (1) becomes 1001 in portrait and 1501 in landscape.
     */
    private static final int BASE_SELF_TYPE = 1000;
    /**
     * Loading entries ignore message type and orientation: the code is 2000 for received entries
     * and 3000 for own ones.
     */
    private static final int LOADING_TYPE = 2000;

    /**
     * Inflates the layout for viewType without attaching it to parent, since RecyclerView adds the
     * view itself, and wraps it in the matching holder. With message types 1 to 10 the codes fall
     * in 1–10, 501–510, 1001–1010 and 1501–1510, so they never reach 2000 or 3000; a message type
     * of 500 or more would clash with these ranges.
     */
    public static BaseHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Each case pairs a holder class with either the portrait layout or its _h landscape twin;
        // Left classes serve received messages and Right classes serve own ones.
        switch (viewType) {
            case MsgType.MSG_TYPE_TEXT:
                holder = new LeftTextHolder(inflater.inflate(ChatResource.layout.dgchat_item_text_left, parent, false));
                break;
            case MsgType.MSG_TYPE_TEXT + HORIZONTAL_TYPE:
                holder = new LeftTextHolder(inflater.inflate(ChatResource.layout.dgchat_item_text_left_h, parent, false));
                break;
            case MsgType.MSG_TYPE_VOICE:
                holder = new LeftVoiceHolder(inflater.inflate(ChatResource.layout.dgchat_item_voice_left, parent, false));
                break;
            case MsgType.MSG_TYPE_VOICE + HORIZONTAL_TYPE:
                holder = new LeftVoiceHolder(inflater.inflate(ChatResource.layout.dgchat_item_voice_left_h, parent, false));
                break;
            // Emoji and picture messages share the picture holder and layout.
            case MsgType.MSG_TYPE_EMOJI:
            case MsgType.MSG_TYPE_PIC:
                holder = new LeftPicHolder(inflater.inflate(ChatResource.layout.dgchat_item_pic_left, parent, false));
                break;
            case MsgType.MSG_TYPE_EMOJI + HORIZONTAL_TYPE:
            case MsgType.MSG_TYPE_PIC + HORIZONTAL_TYPE:
                holder = new LeftPicHolder(inflater.inflate(ChatResource.layout.dgchat_item_pic_left_h, parent, false));
                break;
            case MsgType.MSG_TYPE_SHARE:
                holder = new LeftShareHolder(inflater.inflate(ChatResource.layout.dgchat_item_share_left, parent, false));
                break;
            case MsgType.MSG_TYPE_SHARE + HORIZONTAL_TYPE:
                holder = new LeftShareHolder(inflater.inflate(ChatResource.layout.dgchat_item_share_left_h, parent, false));
                break;
            case MsgType.MSG_TYPE_GAME_SYSTEM_MSG:
                holder = new LeftGameSysMsgHolder(inflater.inflate(ChatResource.layout.dgchat_item_game_sys_msg_left, parent, false));
                break;
            case MsgType.MSG_TYPE_GAME_SYSTEM_MSG + HORIZONTAL_TYPE:
                holder = new LeftGameSysMsgHolder(inflater.inflate(ChatResource.layout.dgchat_item_game_sys_msg_left_h, parent, false));
                break;
            // Loading codes have no landscape variant, because getItemType replaces the whole code
            // for them.
            case LOADING_TYPE:
                holder = new LeftLoadingHolder(inflater.inflate(ChatResource.layout.dgchat_item_loading_left, parent, false));
                break;
            case MsgType.MSG_TYPE_TEXT + BASE_SELF_TYPE:
                holder = new RightTextHolder(inflater.inflate(ChatResource.layout.dgchat_item_text_right, parent, false));
                break;
            case MsgType.MSG_TYPE_TEXT + HORIZONTAL_TYPE + BASE_SELF_TYPE:
                holder = new RightTextHolder(inflater.inflate(ChatResource.layout.dgchat_item_text_right_h, parent, false));
                break;
            case MsgType.MSG_TYPE_VOICE + BASE_SELF_TYPE:
                holder = new RightVoiceHolder(inflater.inflate(ChatResource.layout.dgchat_item_voice_right, parent, false));
                break;
            case MsgType.MSG_TYPE_VOICE + HORIZONTAL_TYPE + BASE_SELF_TYPE:
                holder = new RightVoiceHolder(inflater.inflate(ChatResource.layout.dgchat_item_voice_right_h, parent, false));
                break;
            case MsgType.MSG_TYPE_EMOJI + BASE_SELF_TYPE:
            case MsgType.MSG_TYPE_PIC + BASE_SELF_TYPE:
                holder = new RightPicHolder(inflater.inflate(ChatResource.layout.dgchat_item_pic_right, parent, false));
                break;
            case MsgType.MSG_TYPE_EMOJI + HORIZONTAL_TYPE + BASE_SELF_TYPE:
            case MsgType.MSG_TYPE_PIC + HORIZONTAL_TYPE + BASE_SELF_TYPE:
                holder = new RightPicHolder(inflater.inflate(ChatResource.layout.dgchat_item_pic_right_h, parent, false));
                break;
            case MsgType.MSG_TYPE_SHARE + BASE_SELF_TYPE:
                holder = new RightShareHolder(inflater.inflate(ChatResource.layout.dgchat_item_share_right, parent, false));
                break;
            case MsgType.MSG_TYPE_SHARE + HORIZONTAL_TYPE + BASE_SELF_TYPE:
                holder = new RightShareHolder(inflater.inflate(ChatResource.layout.dgchat_item_share_right_h, parent, false));
                break;
            case MsgType.MSG_TYPE_GAME_SYSTEM_MSG + BASE_SELF_TYPE:
                holder = new RightGameSysMsgHolder(inflater.inflate(ChatResource.layout.dgchat_item_game_sys_msg_right, parent, false));
                break;
            case MsgType.MSG_TYPE_GAME_SYSTEM_MSG + HORIZONTAL_TYPE + BASE_SELF_TYPE:
                holder = new RightGameSysMsgHolder(inflater.inflate(ChatResource.layout.dgchat_item_game_sys_msg_right_h, parent, false));
                break;
            case LOADING_TYPE + BASE_SELF_TYPE:
                holder = new RightLoadingHolder(inflater.inflate(ChatResource.layout.dgchat_item_loading_right, parent, false));
                break;
            // System and game notify messages use SystemHolder whichever side sent them; only
            // orientation changes the layout.
            case MsgType.MSG_TYPE_SYSTEM:
            case MsgType.MSG_TYPE_GAME_SYSTEM_NOTIFY:
            case MsgType.MSG_TYPE_SYSTEM + BASE_SELF_TYPE:
            case MsgType.MSG_TYPE_GAME_SYSTEM_NOTIFY + BASE_SELF_TYPE:
                holder = new SystemHolder(inflater.inflate(ChatResource.layout.dgchat_item_system, parent, false));
                break;
            case MsgType.MSG_TYPE_SYSTEM + HORIZONTAL_TYPE:
            case MsgType.MSG_TYPE_GAME_SYSTEM_NOTIFY + HORIZONTAL_TYPE:
            case MsgType.MSG_TYPE_SYSTEM + HORIZONTAL_TYPE + BASE_SELF_TYPE:
            case MsgType.MSG_TYPE_GAME_SYSTEM_NOTIFY + HORIZONTAL_TYPE + BASE_SELF_TYPE:
                holder = new SystemHolder(inflater.inflate(ChatResource.layout.dgchat_item_system_h, parent, false));
                break;
            // Unlisted types return null; getItemType shows video and file messages as text.
            // Every value getItemType can produce needs a case here.
            default:
                holder = null;
        }
        return holder;
    }

    public static int getItemType(Context context, ChatEntity chatEntity) {
        int msgType = chatEntity.getMsgType();
        // Video and file messages have no holder of their own and use the text holder.
        if (msgType == MsgType.MSG_TYPE_VIDEO || msgType == MsgType.MSG_TYPE_FILE) {
            msgType = MsgType.MSG_TYPE_TEXT;
        }
        // Both offsets can apply together; for example, an own voice message (2) in landscape
        // gives 2 + 1000 + 500 = 1502.
        boolean isOwn = ChatUtil.isOwn(chatEntity.getSendRoleId());
        if (isOwn) {
            msgType += BASE_SELF_TYPE;
        }
        if (!ChatUtil.isPortrait(context)) {
            msgType += HORIZONTAL_TYPE;
        }
        // A still-loading entry replaces everything computed above; isOwn is kept so own entries
        // still get RightLoadingHolder.
        if (GameFuncCacheHelper.isLoading(chatEntity)) {
            msgType = (isOwn ? BASE_SELF_TYPE : 0) + LOADING_TYPE;
        }
        return msgType;
    }

    /**
     * Message type numbers as returned by ChatEntity.getMsgType; video (3) and file (6) never
     * reach createHolder because getItemType rewrites them to text.
     */
    public static class MsgType {
        public static final int MSG_TYPE_TEXT = 1;
        public static final int MSG_TYPE_VOICE = 2;
        public static final int MSG_TYPE_VIDEO = 3;
        public static final int MSG_TYPE_EMOJI = 4;
        public static final int MSG_TYPE_PIC = 5;
        public static final int MSG_TYPE_FILE = 6;
        public static final int MSG_TYPE_SHARE = 7;
        public static final int MSG_TYPE_GAME_SYSTEM_MSG = 8;
        public static final int MSG_TYPE_GAME_SYSTEM_NOTIFY = 9;
        public static final int MSG_TYPE_SYSTEM = 10;
    }

    /**
     * Holders report user actions through this interface; the type argument is one of these codes,
     * with positive codes going to holderClicked and negative ones to holderLongClicked.
     */
    public interface IHolderClickListener {
        int TYPE_TRANS = 1;
        int TYPE_PLAY_VOICE = 2;
        int TYPE_STOP_VOICE = 3;
        int TYPE_AVATAR = 4;
        int TYPE_SHOW_BIG_PIC = 5;
        int TYPE_RESEND = 6;
        int TYPE_RELOAD = 7;
        int TYPE_ITEM_CLICK = 8;
        int LONG_TYPE_ITEM = -1;
        int LONG_TYPE_AVATAR = -2;

        /**
         * pos is the adapter position captured when the holder was bound.
         */
        void holderClicked(View v, ChatEntity chat, int pos, int type);

        void holderLongClicked(View v, ChatEntity chat, int pos, int type);
    }
}
