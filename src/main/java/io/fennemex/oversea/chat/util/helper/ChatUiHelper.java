/*
 * Wires up the main chat screen from a root view and keeps the header, input bar, bottom panels
 * and message list in step with each other. The constructor's init steps must run in order: views
 * are looked up first, then listeners and layout sizes are set, and chatKeyboardHelper is created
 * before the emoji and more-function layouts are added to it. The adapter's item list is the
 * shared message store: setItems, the notify* methods and removals all change it directly and then
 * tell the adapter what changed. Scroll state is tracked in sumOfDy, which decides whether
 * incoming messages pull the list down, and in isPull, which starts a history load when an upward
 * scroll comes to rest at the top. The static orientation helpers read and write currOrientation
 * in ChatSdkHelper.
 */
package io.fennemex.oversea.chat.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.FetchChatMsgCallback2;
import io.fennemex.oversea.chat.callbacks.SendMsgCallback;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.data.MsgHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.ui.adapters.chat.ChatAdapter;
import io.fennemex.oversea.chat.ui.adapters.chat.HolderFactory;
import io.fennemex.oversea.chat.ui.fragments.GroupSettingGuildLayout;
import io.fennemex.oversea.chat.ui.fragments.GroupSettingLayout;
import io.fennemex.oversea.chat.ui.fragments.GroupSettingNotDisturbLayout;
import io.fennemex.oversea.chat.ui.fragments.MainChatFragment;
import io.fennemex.oversea.chat.ui.fragments.UserInfoLayout;
import io.fennemex.oversea.chat.ui.widgets.ChatBottomLayout;
import io.fennemex.oversea.chat.ui.widgets.ChatEditText;
import io.fennemex.oversea.chat.ui.widgets.ChatFuncLayout;
import io.fennemex.oversea.chat.ui.widgets.MsgFuncPopWindow;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.ToastUtil;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardHeightUtil;
import io.fennemex.oversea.customer.util.permission.PermissionUtil;

import java.util.List;

/**
 * 聊天界面统一管理类
 * ChatUiHelper
 */
public class ChatUiHelper implements View.OnClickListener, ChatEmojiHelper.OnEmojiClickListener {

    /**
     * Every view lookup in initView goes through this root, so it must hold all the ids used
     * there; the emoji and more-function layouts are inflated separately.
     */
    private final View root;

    /**
     * 布局加载器
     */
    private final LayoutInflater inflater;

    /**
     * 权限工具类
     */
    private PermissionUtil permissionUtil;

    /**
     * Used for dp conversion, orientation checks, the popup and the setting panels; onDestroy sets
     * it to null.
     */
    private Context context;

    /**
     * 聊天菜单
     */
    private ImageView imgMenu;

    /**
     * 顶栏是否有未读消息标记
     */
    private View unreadMsg;

    /**
     * 横竖屏切换按钮
     */
    private ImageView imgOrientation;

    /**
     * 聊群标题
     */
    private TextView tvTitle;

    /**
     * 顶部间隔占位，横屏时保留
     */
    private ImageView imgSpacing;

    /**
     * 当前聊群设置按钮
     */
    private ImageView imgSetting;

    /**
     * 聊天界面关闭按钮
     */
    private ImageView imgClose;

    /**
     * 内容
     */
    private View layoutContent;

    /**
     * 顶栏布局
     */
    private View layoutHeader;

    /**
     * 顶部刷新
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 聊天列表
     */
    private RecyclerView chatList;

    /**
     * 聊天适配器
     */
    private ChatAdapter adapter;

    /**
     * Built in initList as an ObserveScrollToEndLinearLayoutManager; the scroll listener reads its
     * first visible position to detect the top of the list.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * 文本输入
     */
    private ChatEditText editView;

    /**
     * 切换语音
     */
    private ImageView imgVoice;

    /**
     * 语音输入根布局
     */
    private View layoutVoice;

    /**
     * 录音区域
     */
    private TextView tvRecord;

    /**
     * Emoji 按钮
     */
    private ImageView imgEmoji;

    /**
     * 更多功能
     */
    private ImageView imgMoreFunc;

    /**
     * 发送
     */
    private ImageView imgSend;

    /**
     * 底部功能区
     */
    private ChatBottomLayout layoutBottom;

    /**
     * 表情、更多功能布局
     */
    private ChatFuncLayout layoutFunc;

    /**
     * 表情区域初始化工具类
     */
    private ChatEmojiHelper emojiHelper;

    /**
     * Drives the voice input area; it receives the send callback through setSendMsgCallback and is
     * set to null in onDestroy.
     */
    private AudioRecorderHelper audioRecorderHelper;

    /**
     * Created on the first long press and reused after that; its callback is replaced on every
     * long press so it always acts on the item just pressed.
     */
    private MsgFuncPopWindow msgFuncPopWindow;

    /**
     * Switches between the soft keyboard and the emoji and more-function panels; it is built in
     * initKeyboardChange, which must run before initEmojiView and initMoreFunc.
     */
    public ChatKeyboardHelper chatKeyboardHelper;

    /**
     * Null until setSendMsgCallback is called; sticker emojis and picked media are passed to it.
     */
    private SendMsgCallback sendMsgCallback;

    /**
     * Set by any upward scroll and cleared once a history load has been started at the top, so a
     * list that lands at the top without an upward drag does not reload.
     */
    private boolean isPull;

    /**
     * 垂直滚动的距离记录
     */
    private int sumOfDy = 0;

    /**
     * Reports when scrollToPosition targets the last item, for example position 19 of 20 items;
     * smooth scrolls and user flings do not go through this override.
     */
    private static class ObserveScrollToEndLinearLayoutManager extends LinearLayoutManager {

        /**
         * May be null; scrollToPosition checks it before calling.
         */
        private OnScrollToEndListener listener;

        private interface OnScrollToEndListener {
            void onScrollToEnd();
        }

        public ObserveScrollToEndLinearLayoutManager(Context context, OnScrollToEndListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public void scrollToPosition(int position) {
            super.scrollToPosition(position);
            if (listener != null) {
                // The check runs after the super call. With 10 items, only position 9 fires the
                // listener.
                if (position == getItemCount() - 1) {
                    listener.onScrollToEnd();
                }
            }
        }
    }

    /**
     * Flips the game activity between portrait and landscape. From portrait, a sensor or
     * sensor-landscape setting becomes sensor landscape and anything else becomes fixed landscape.
     * From landscape it always becomes fixed portrait. The choice is stored in currOrientation so
     * restoreOrientation can compare it with originalOrientation.
     */
    public static void changeOrientation() {
        Activity activity = ChatSdkHelper.getGameActivity();
        // Without an activity, currOrientation is left unchanged as well.
        if (activity == null) {
            return;
        }
        if (ChatUtil.isPortrait(activity)) {
            if (ChatSdkHelper.get().currOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR || ChatSdkHelper.get().currOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                ChatSdkHelper.get().currOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                ChatSdkHelper.get().currOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }

        } else {
            ChatSdkHelper.get().currOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        activity.setRequestedOrientation(ChatSdkHelper.get().currOrientation);
    }

    /**
     * Order matters here: initView fills the fields that every later step reads, initConfig sizes
     * the header and bottom bar, and initList creates the adapter that getItems and the notify
     * methods rely on.
     */
    public ChatUiHelper(Context context, View root) {
        this.context = context;
        this.root = root;
        inflater = LayoutInflater.from(context);

        // Permission prompts are tied to the game activity rather than to context; onDestroy
        // removes its listener.
        permissionUtil = new PermissionUtil.Builder().with(ChatSdkHelper.getGameActivity())
                .build();

        initView();
        initListener();
        initConfig();
        initKeyboardChange();
        initEmojiView();
        initMoreFunc();
        initAudioRecorder();
        initList();
    }

    /**
     * Portrait uses 14sp input text, 10dp voice padding and a 10dp unread-dot margin; landscape
     * uses 12sp, 8dp and 6dp. Header and bottom heights come from the static getters, so they
     * match what other callers compute.
     */
    private void changeLayoutHeight() {
        ViewGroup.MarginLayoutParams unreadParams = (ViewGroup.MarginLayoutParams) unreadMsg.getLayoutParams();

        if (ChatUtil.isPortrait(context)) {
            editView.setBackground(ChatResFileUtil.dgchat_main_input_bg());
            editView.setTextSize(14);

            tvRecord.setTextSize(14);
            int sizeDpPadding = Util.dip2px(context, 10);
            layoutVoice.setPadding(0, sizeDpPadding, 0, sizeDpPadding);

            unreadParams.topMargin = sizeDpPadding;
        } else {
            editView.setBackground(ChatResFileUtil.dgchat_main_input_bg_horizontal());
            editView.setTextSize(12);

            tvRecord.setTextSize(12);
            int sizeDpPadding = Util.dip2px(context, 8);
            layoutVoice.setPadding(0, sizeDpPadding, 0, sizeDpPadding);

            unreadParams.topMargin = Util.dip2px(context, 6);
        }

        // setLayoutParams is called again so the new header height takes effect; the bottom bar
        // below is handled the same way.
        ViewGroup.LayoutParams headerParams = layoutHeader.getLayoutParams();
        headerParams.height = getHeaderHeight(context);
        layoutHeader.setLayoutParams(headerParams);

        ViewGroup.LayoutParams bottomParams = layoutBottom.getLayoutParams();

        bottomParams.height = getBottomHeight(context);
        layoutBottom.setLayoutParams(bottomParams);
    }

    /**
     * First asks AuthManagerHelper; a non-null result means the action is refused, and its error
     * is shown as a toast. After that, storage permission is requested, and on grant the panels
     * are closed and the picker is opened. The picked file comes back through onActivityResult.
     */
    private void chosePic() {
        AuthManagerHelper.AuthorErrorInfo info = AuthManagerHelper.isAuthorized(1);
        if (info != null) {
            ToastUtil.showChatToast(info.getError());
            return;
        }

        permissionUtil.request(ChatResource.string.dgchat_main_chat_rw_file_permission(), "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtil.RequestPermissionListener() {
            @Override
            public void callback(boolean isGranted, boolean needRetry) {
                if (!isGranted) {
                    return;
                }
                // root is final and assigned in the constructor, so this only stops a null root
                // passed in at construction.
                if (root == null) {
                    return;
                }
                reset();
                MediaHelper.chosePic();
            }
        });
    }

    /**
     * The result is cast to whatever the assigned field's type is, so an id that points to a
     * different widget type fails at the assignment; a missing id gives null.
     */
    private <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

    /**
     * 56dp in portrait and 40dp in landscape, for example 112px or 80px at density 2.
     */
    public static int getBottomHeight(Context context) {
        return ChatUtil.isPortrait(context) ? Util.dip2px(context, 56) : Util.dip2px(context, 40);
    }

    /**
     * 40dp in portrait and 30dp in landscape.
     */
    public static int getHeaderHeight(Context context) {
        return ChatUtil.isPortrait(context) ? Util.dip2px(context, 40) : Util.dip2px(context, 30);
    }

    /**
     * onScrolled records upward movement and the total scroll distance. When scrolling stops with
     * the first item showing and no room left to scroll up, a pending pull starts a non-forced
     * refresh to load older messages.
     */
    private RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Computed on every state change, but only used once the list is idle.
                boolean reachedTop = linearLayoutManager.findFirstVisibleItemPosition() == 0 && !recyclerView.canScrollVertically(-1);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!reachedTop) {
                        return;
                    }

                    if (isPull) {
                        // refreshImpl(false) does nothing while a refresh is already running, but
                        // isPull is cleared either way.
                        refreshImpl(false);
                        isPull = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy<0 表示向列表顶部滚动
                if (dy < 0) {
                    isPull = true;

                }

                // Upward scrolls add negative values: scrolling up 600px and then down 200px
                // leaves -400. The total is reset when a scroll targets the last item or the list
                // is cleared.
                sumOfDy += dy;
            }
        };
    }

    private void initAudioRecorder() {
        audioRecorderHelper = new AudioRecorderHelper(root, layoutVoice, tvRecord);
    }

    /**
     * The orientation button uses GONE and collapses its space, while the setting button uses
     * INVISIBLE and keeps its space in the header.
     */
    private void initConfig() {
        // 添加顶部按钮
        if (ChatSdkHelper.get().isShowOrientation()) {
            imgOrientation.setVisibility(View.VISIBLE);
        } else {
            imgOrientation.setVisibility(View.GONE);
        }
        if (ChatSdkHelper.get().isShowMainSetting()) {
            imgSetting.setVisibility(View.VISIBLE);
        } else {
            imgSetting.setVisibility(View.INVISIBLE);
        }

        setCloseVisible();

        changeLayoutHeight();
    }

    /**
     * Inflated without a parent and handed to the keyboard helper to host. ChatEmojiHelper fills
     * the pages and sends clicks back to onEmojiClicked.
     */
    private void initEmojiView() {
        View emojiView = inflater.inflate(ChatResource.layout.dgchat_layout_emoji, null);
        chatKeyboardHelper.addEmojiLayout(emojiView);

        RecyclerView contentView = emojiView.findViewById(ChatResource.id.dgchat_layout_emoji_content);
        LinearLayout typeContentLayout = emojiView.findViewById(ChatResource.id.dgchat_layout_emoji_type_content);
        View typeView = emojiView.findViewById(ChatResource.id.dgchat_layout_emoji_type);

        emojiHelper = new ChatEmojiHelper(context, contentView, typeContentLayout, typeView);
        emojiHelper.setOnEmojiClickListener(this);
        emojiHelper.initEmojiPager();
    }

    /**
     * The helper gets the content area, the list, the panel host, the input and the emoji,
     * more-function and send buttons, so it can resize and switch between them.
     */
    private void initKeyboardChange() {
        chatKeyboardHelper = new ChatKeyboardHelper(layoutContent, chatList, layoutFunc, editView,
                imgEmoji, imgMoreFunc, imgSend);
    }

    private void initList() {
        refreshLayout.setColorSchemeColors(ChatResource.color.dgchat_main_bg());

        ChatUtil.removeChangeAnim(chatList);

        // Resetting sumOfDy whenever the list is sent to its last item means tryScrollToEnd
        // measures distance from the bottom.
        linearLayoutManager = new ObserveScrollToEndLinearLayoutManager(context,
                new ObserveScrollToEndLinearLayoutManager.OnScrollToEndListener() {
            @Override
            public void onScrollToEnd() {
                sumOfDy = 0;
            }
        });
        chatList.setLayoutManager(linearLayoutManager);

        adapter = new ChatAdapter(context);
        chatList.setAdapter(adapter);

        // Existing listeners are cleared first so only this one is attached.
        chatList.clearOnScrollListeners();
        chatList.addOnScrollListener(getScrollListener());
    }

    private void initListener() {
        imgMenu.setOnClickListener(this);
        imgOrientation.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        imgSend.setOnClickListener(this);
        imgVoice.setOnClickListener(this);
    }

    /**
     * Only the picture entry is wired. It is not kept as a field, so onClick matches it by id.
     */
    private void initMoreFunc() {
        View layout = inflater.inflate(ChatResource.layout.dgchat_layout_more_func, null);
        chatKeyboardHelper.addMoreFuncLayout(layout);

        TextView picView = layout.findViewById(ChatResource.id.dgchat_more_func_tv_pic);
        ChatUtil.setDrawableTop(picView, ChatResource.drawable.dgchat_icon_tupian());
        picView.setOnClickListener(this);
    }

    private void initView() {
        layoutHeader = findViewById(ChatResource.id.dgchat_main_chat_header);
        imgMenu = findViewById(ChatResource.id.dgchat_main_chat_menu);
        unreadMsg = findViewById(ChatResource.id.dgchat_main_unread_msg);
        imgOrientation = findViewById(ChatResource.id.dgchat_main_chat_orientation);
        tvTitle = findViewById(ChatResource.id.dgchat_main_chat_title);
        imgSpacing = findViewById(ChatResource.id.dgchat_main_chat_spacing);
        imgSetting = findViewById(ChatResource.id.dgchat_main_chat_setting);
        imgClose = findViewById(ChatResource.id.dgchat_main_chat_close);
        layoutContent = findViewById(ChatResource.id.dgchat_main_chat_content);
        refreshLayout = findViewById(ChatResource.id.dgchat_main_chat_refresh);
        chatList = findViewById(ChatResource.id.dgchat_main_chat_list);
        editView = findViewById(ChatResource.id.dgchat_main_chat_input);
        imgVoice = findViewById(ChatResource.id.dgchat_main_chat_msg_type);
        imgEmoji = findViewById(ChatResource.id.dgchat_main_chat_msg_emoji);
        imgMoreFunc = findViewById(ChatResource.id.dgchat_main_chat_msg_more_func);
        imgSend = findViewById(ChatResource.id.dgchat_main_chat_msg_send);
        layoutVoice = findViewById(ChatResource.id.dgchat_main_chat_msg_voice);
        tvRecord = findViewById(ChatResource.id.dgchat_main_chat_record_voice);
        layoutBottom = findViewById(ChatResource.id.dgchat_main_chat_bottom);

        layoutFunc = findViewById(ChatResource.id.dgchat_main_chat_layout_func);
    }

    /**
     * Unless forced, a refresh already in progress blocks a second load. The spinner is turned off
     * by refreshOk, which setItems calls when the data arrives.
     */
    private void refreshImpl(boolean isForce) {
        if(refreshLayout.isRefreshing()&&!isForce){
            return;
        }

        refreshLayout.setRefreshing(true);

        MainChatFragment mainChatFragment = MainChatViewHelper.getMainChatFragment();
        if (mainChatFragment != null) {
            mainChatFragment.loadData();
        }
    }

    private void refreshOk() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only asks for the saved original orientation when the current request differs from it.
     */
    public static void restoreOrientation() {
        Activity activity = ChatSdkHelper.getGameActivity();
        if (activity == null) {
            return;
        }
        if (ChatSdkHelper.get().originalOrientation != ChatSdkHelper.get().currOrientation) {
            activity.setRequestedOrientation(ChatSdkHelper.get().originalOrientation);
        }
    }

    /**
     * Portrait shows the close button; landscape hides it and keeps the spacer INVISIBLE so the
     * header keeps its layout.
     */
    private void setCloseVisible() {
        if (ChatUtil.isPortrait(context)) {
            imgClose.setVisibility(View.VISIBLE);
            imgSpacing.setVisibility(View.GONE);
        } else {
            imgClose.setVisibility(View.GONE);
            imgSpacing.setVisibility(View.INVISIBLE);
        }
    }

    // 设置聊群
    private void settingClicked() {
        // With no current group nothing happens; otherwise the open panels are closed first.
        final ChatGroup currGroup = MainChatViewHelper.getCurrGroup();
        if (currGroup == null) {
            return;
        }
        reset();
        int groupType = currGroup.getGroupType();

        // Type 3 opens group settings. Type 2 looks up user info from the other party's latest
        // message. Type 1 picks a panel by style 1 or 2. Any other type or style opens nothing.
        if (groupType == 3) {
            GroupSettingLayout.open(context, currGroup.getGroupId());
        } else if (groupType == 2) {
            // 私聊查最近一条消息的用户信息
            MsgHelper.loadOthersMsg(currGroup.getGroupId(), new FetchChatMsgCallback2() {
                @Override
                public void onSuccess(ChatMsg msg) {
                    // A null message means no history, so the user panel is filled from the group
                    // itself.
                    if (msg == null) {
                        // 未有聊天记录，使用群信息打开
                        UserInfoLayout.open(context, currGroup);
                    } else {
                        UserInfoLayout.open(context, ChatUtil.toPlayer(msg));
                    }
                }
            });
        } else if (groupType == 1) {
            int style = currGroup.getSysGroupStyleId();
            if (style == 1) {
                GroupSettingNotDisturbLayout.open(context, currGroup.getGroupId());
            } else if (style == 2) {
                GroupSettingGuildLayout.open(context, currGroup.getGroupId());
            }
        }
    }

    /**
     * Exactly one of the more-function and send buttons shows. The hidden more-function button
     * stays INVISIBLE, keeping its width, while send is GONE.
     */
    private void showMoreFunc(boolean isShow) {
        if (isShow) {
            imgMoreFunc.setVisibility(View.VISIBLE);
            imgSend.setVisibility(View.GONE);
        } else {
            imgMoreFunc.setVisibility(View.INVISIBLE);
            imgSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if voice input is already hidden; otherwise it restores the microphone icon and
     * clears the selected state.
     */
    private void showText() {
        if (layoutVoice.getVisibility() == View.GONE) {
            return;
        }
        imgVoice.setImageDrawable(ChatResource.drawable.dgchat_icon_microphone());
        imgVoice.setSelected(false);
        layoutVoice.setVisibility(View.GONE);
    }

    /**
     * voiceClicked has already marked the button selected, so a denial must clear that again. On
     * grant, the icon changes, the list jumps to the end, the panels close and the voice area
     * appears.
     */
    private void showVoice() {
        permissionUtil.request(ChatResource.string.dgchat_main_chat_record_audio_permission(), "android.permission.RECORD_AUDIO", new PermissionUtil.RequestPermissionListener() {
            @Override
            public void callback(boolean isGranted, boolean needRetry) {
                if (!isGranted) {
                    imgVoice.setSelected(false);
                    return;
                }

                imgVoice.setImageDrawable(ChatResource.drawable.dgchat_icon_board());
                scrollToEnd();
                reset();
                layoutVoice.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Follows new messages only if the user is less than half a list height away from the bottom.
     * With a 1000px list, sumOfDy -400 gives 0.4 and scrolls, while -600 gives 0.6 and stays put.
     * A list that is not yet measured always scrolls.
     */
    private void tryScrollToEnd() {
        int abs = Math.abs(sumOfDy);
        int listHeight = chatList.getMeasuredHeight();
        if (listHeight <= 0) {
            scrollToEnd();
            return;
        }
        float percent = abs * 1.0f / listHeight;
        if (percent < 0.5f) {
            scrollToEnd();
        }
    }

    /**
     * The selected state is flipped first and then decides which input mode to show.
     */
    private void voiceClicked() {
        imgVoice.setSelected(!imgVoice.isSelected());
        if (imgVoice.isSelected()) {
            showVoice();
        } else {
            showText();
        }
    }

    /**
     * Inserts a mention of the message's sender into the input, using the sender's uid, role id
     * and nickname.
     */
    public void addAtUser(ChatEntity item) {
        editView.insertAtUser(item.getSendUid(), item.getSendRoleId(), item.getSendNickName());
    }

    /**
     * Posted 100ms later through the refresh view and forced, so it runs even while the spinner is
     * on; it does nothing before the views exist.
     */
    public void autoRefresh() {
        if (refreshLayout == null) {
            return;
        }

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshImpl(true);
            }
        }, 100);
    }

    /**
     * Searches from the newest end, where recent messages sit; -1 when the message is not loaded.
     */
    public int findPosByMsgId(final long msgId) {
        List<ChatEntity> items = this.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatEntity item = items.get(i);
            if (msgId == item.getMsgId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Calls equals on msgKey, so msgKey must not be null; items with a null key simply do not
     * match.
     */
    public int findPosByMsgKey(String msgKey) {
        List<ChatEntity> items = this.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatEntity item = items.get(i);
            if (msgKey.equals(item.getMsgKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the adapter's own list, so any change made to it here needs a matching adapter
     * notify call.
     */
    public List<ChatEntity> getItems() {
        return adapter.getItems();
    }

    /**
     * Does nothing once onDestroy has cleared the keyboard helper; otherwise it sets the list
     * height and registers for keyboard changes.
     */
    public void initListHeight() {
        if (chatKeyboardHelper == null) {
            return;
        }
        chatKeyboardHelper.initListHeight();
        chatKeyboardHelper.addKeyboardChangeListener();
    }

    /**
     * If a keyboard or panel is open, closes it and returns true so the caller can treat the event
     * as handled.
     */
    public boolean isHideInput() {
        if (chatKeyboardHelper.isShow()) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Items with send state 1 or status 2 get no popup. Reply jumps to the end, inserts a mention,
     * switches to text and opens the keyboard. Tip-off and withdraw go to the caller's callback
     * only when it is non-null.
     */
    public void itemLongClicked(View anchor, final ChatEntity item,
            final MsgFuncPopWindow.QuestionMsgCallback callback) {
        if (item.getSendState() == 1 || item.getStatus() == 2) {
            return;
        }

        if (msgFuncPopWindow == null) {
            msgFuncPopWindow = new MsgFuncPopWindow(context);
        }

        msgFuncPopWindow.setMsgFuncCallback(new MsgFuncPopWindow.MsgFuncCallback() {
            @Override
            public void onCopyClicked() {
                ChatUtil.copy(item);
            }

            @Override
            public void onReplyClicked() {
                scrollToEnd();
                addAtUser(item);
                showText();
                KeyboardHeightUtil.showKeyboard(editView);
            }

            @Override
            public void onTipOffClicked() {
                if (callback != null) {
                    callback.onTipOffClicked(item);
                }
            }

            @Override
            public void onWithDrawClicked() {
                if (callback != null) {
                    callback.onWithDrawClicked(item);
                }
            }

        });

        // Whether the sender is the current user is passed to the popup along with the item.
        msgFuncPopWindow.show(anchor, ChatUtil.isOwn(item.getSendRoleId()), item);

    }

    /**
     * Clears the shared list and resets sumOfDy so the next incoming messages pull the list down.
     */
    public void notifyClear() {
        getItems().clear();
        adapter.notifyDataSetChanged();
        sumOfDy = 0;
    }

    /**
     * No bounds check and no thread switch; the caller must pass a valid position on the UI
     * thread.
     */
    public void notifyItemChanged(int pos) {
        adapter.notifyItemChanged(pos);
    }

    /**
     * The position is found on the caller's thread and captured before the notify is posted to the
     * UI thread.
     */
    public void notifyItemChanged(final long msgId) {
        final int pos = findPosByMsgId(msgId);
        if (pos == -1) {
            return;
        }
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Besides redrawing the row, it refreshes the latest-message preview with the list's last
     * item.
     */
    public void notifyItemChanged(String msgKey) {
        final int pos = findPosByMsgKey(msgKey);
        if (pos == -1) {
            return;
        }
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(pos);
                List<ChatEntity> items = adapter.getItems();
                if (items.size() > 0) {
                    MainChatViewHelper.changeLatestMsg(items.get(items.size() - 1));
                }
            }
        });
    }

    /**
     * Time display is decided against the list before the new item is appended. Your own messages
     * always scroll to the end; others scroll only if the user is near the bottom. This runs on
     * the caller's thread.
     */
    public void notifyItemInsert(final ChatEntity item) {
        List<ChatEntity> items = this.getItems();
        MsgManagerHelper.judgeSendMsgShowTime(items, item);
        items.add(item);

        adapter.notifyItemInserted(items.size() - 1);
        if (ChatUtil.isOwn(item.getSendRoleId())) {
            scrollToEnd();
        } else {
            tryScrollToEnd();
        }

        MainChatViewHelper.changeLatestMsg(item);
    }

    /**
     * A positional insert always scrolls to the end, wherever the item lands.
     */
    public void notifyItemInsert(final ChatEntity item, int position) {
        List<ChatEntity> items = this.getItems();
        MsgManagerHelper.judgeSendMsgShowTime(items, item);
        items.add(position, item);

        adapter.notifyItemInserted(position);
        scrollToEnd();

        MainChatViewHelper.changeLatestMsg(item);
    }

    /**
     * Time display is decided on the caller's thread, and the list is changed on the UI thread.
     * For example, 30 items plus 5 new ones notify the range starting at 30 with a count of 5.
     */
    public void notifyItemInsert(final List<ChatEntity> list) {
        if (list.size() == 0) {
            return;
        }

        MsgManagerHelper.judgeSendMsgShowTime(this.getItems(), list);

        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatEntity> items = getItems();
                if (list.size() == 1) {
                    items.add(list.get(0));
                    adapter.notifyItemInserted(items.size() - 1);
                } else {
                    items.addAll(list);
                    adapter.notifyItemRangeInserted(items.size() - list.size(), list.size());
                }

                tryScrollToEnd();
            }
        });
    }

    /**
     * Only notifies the adapter; the caller must already have removed the item from the list.
     */
    public void notifyItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    /**
     * Both the lookup and the removal run inside the UI runnable, so the position matches the list
     * being changed.
     */
    public void notifyItemRemoved(final long msgId) {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int pos = findPosByMsgId(msgId);
                if (pos == -1) {
                    return;
                }
                getItems().remove(pos);
                adapter.notifyItemRemoved(pos);
            }
        });

    }

    /**
     * In landscape, the keyboard-height utility is told about a configuration change first. The
     * media result is then passed on with the current send callback, which may be null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!ChatUtil.isPortrait(context)) {
            KeyboardHeightUtil.onConfigurationChanged();
        }

        MediaHelper.onActivityResult(requestCode, resultCode, data, sendMsgCallback);
    }

    /**
     * Header and input views are matched by identity. The picture entry is matched by id because
     * it lives in the inflated more-function layout.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == imgMenu) {
            reset();

            MainChatViewHelper.toggleSlide();
        } else if (v == imgOrientation) {
            changeOrientation();
        } else if (v == imgClose) {

            MainChatViewHelper.close();
        } else if (v == imgSetting) {
            settingClicked();
        } else if (v == imgVoice) {
            voiceClicked();
        } else if (id == ChatResource.id.dgchat_more_func_tv_pic) {
            chosePic();
        }
    }

    /**
     * Resizes and re-shows the header first, closes the panels, and redraws every row for the new
     * width. It then tells the emoji, recorder and keyboard helpers about the change and jumps to
     * the newest message.
     */
    public void onConfigurationChanged() {
        changeLayoutHeight();
        ChatUtil.clearMaxWidth();
        setCloseVisible();

        reset();

        adapter.notifyDataSetChanged();
        emojiHelper.onConfigurationChanged();
        audioRecorderHelper.onConfigChanged();
        chatKeyboardHelper.onConfigurationChanged();

        scrollToEnd();
    }

    /**
     * Releases the recorder, the keyboard helper and the permission listener, then drops those
     * references along with the send callback and the context.
     */
    public void onDestroy() {
        audioRecorderHelper.onDestroy();
        audioRecorderHelper = null;
        chatKeyboardHelper.onDestroy();
        chatKeyboardHelper = null;
        permissionUtil.removeListener();
        permissionUtil = null;

        sendMsgCallback = null;
        context = null;
    }

    /**
     * Type 0 emojis are appended to the input by name. Any other type is sent straight away as an
     * emoji message, and is dropped when no callback is set.
     */
    @Override
    public void onEmojiClicked(EmojiInfo emoji) {
        if (emoji.getType() == 0) {
            // 表情符号
            String key = emoji.getName();
            editView.appendEmoji(key);
        } else {
            if (sendMsgCallback != null) {

                sendMsgCallback.sendEmoji(emoji);
            }
        }
    }

    /**
     * Posted to the list so the jump runs after any pending layout pass.
     */
    public void postScrollToEnd() {
        chatList.post(new Runnable() {
            @Override
            public void run() {
                scrollToEnd();
            }
        });
    }

    /**
     * Delegates to the keyboard helper; it is called before menus, pickers and settings open and
     * on rotation.
     */
    public void reset() {
        chatKeyboardHelper.reset();
    }

    /**
     * Clears the typed text and returns to text mode if voice mode was showing.
     */
    public void resetInputState() {
        editView.setText("");

        showText();
    }

    /**
     * 设置禁言剩余时间，小于等于 0 时解除
     *
     * @param ttl 剩余时间
     */
    public void restForbiddenTime(long ttl) {
        // A ttl of zero or less lifts the block: the hint is cleared and taps reach the bottom bar
        // again.
        if (ttl <= 0) {
            editView.setHint("");
            layoutBottom.setIntercept(false);
            return;
        }

        // 切回文本输入
        showText();
        // 失去焦点
        editView.clearFocus();
        // The helper can be null after onDestroy, hence the check.
        if (chatKeyboardHelper != null && chatKeyboardHelper.isShow()) {
            // 隐藏底部面板
            reset();
        }
        // 显示禁言
        editView.setHint(String.format(ChatResource.string.dgchat_chat_interval(), ttl));
        // 清空输入
        editView.setText("");
        // 拦截点击事件
        layoutBottom.setIntercept(true);
    }

    public void scrollToEnd() {
        ChatUtil.scrollToEnd(chatList);
    }

    /**
     * Type 2 hides the whole input bar; every other type shows it.
     */
    public void setBottomLayoutVisibility(int type) {
        if (type == 2) {
            layoutBottom.setVisibility(View.GONE);
        } else {
            layoutBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before initList has created the adapter.
     */
    public void setHolderClickListener(HolderFactory.IHolderClickListener listener) {
        if (adapter == null) {
            return;
        }

        adapter.setHolderClickListener(listener);
    }

    /**
     * A refresh, or an empty list, replaces the contents. Otherwise the page is treated as older
     * history: duplicates are removed and the rest is prepended. For example, 20 shown plus a page
     * of 20 with 3 overlaps inserts 17 at range (0, 17). The spinner always stops, even for a null
     * list.
     */
    public void setItems(final List<ChatEntity> list, boolean isRefresh) {
        if (list != null) {
            List<ChatEntity> items = adapter.getItems();
            if (isRefresh || items.size() == 0) {
                items.clear();
                items.addAll(list);

                adapter.notifyDataSetChanged();
            } else {
                // 过滤重复数据
                List<ChatEntity> sourceList = MsgManagerHelper.removeRepeatMsg(list, items);

                // 只往顶部插入
                items.addAll(0, sourceList);
                adapter.notifyItemRangeInserted(0, sourceList.size());
            }
        }

        refreshOk();
        if (isRefresh) {
            scrollToEnd();
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Also passed to the recorder and keyboard helpers, so voice and typed sends use the same
     * callback.
     */
    public void setSendMsgCallback(SendMsgCallback callback) {
        sendMsgCallback = callback;
        if (audioRecorderHelper != null) {
            audioRecorderHelper.setSendMsgCallback(callback);
        }
        if (chatKeyboardHelper != null) {
            chatKeyboardHelper.setSendMsgCallback(callback);
        }
    }

    /**
     * Types 1, 3 and 2 each follow their own SDK flag; any other type shows the more-function
     * button.
     */
    public void setShowMoreFunc(int groupType) {
        if (groupType == 1) {

            boolean isShow = ChatSdkHelper.get().isShowExtendFuncInSystem();
            showMoreFunc(isShow);
        } else if (groupType == 3) {

            boolean isShow = ChatSdkHelper.get().isShowExtendFuncInGroup();
            showMoreFunc(isShow);
        } else if (groupType == 2) {

            boolean isShow = ChatSdkHelper.get().isShowExtendFuncInSingle();
            showMoreFunc(isShow);
        } else {
            showMoreFunc(true);
        }
    }

    /**
     * The text is set inside a runnable passed to ChatUtil.runOnUiThread, so callers need not be
     * on the UI thread.
     */
    public void setTitle(final String title) {
        if (tvTitle == null) {
            return;
        }
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(title);
            }
        });
    }

    /**
     * Only a dot is shown; the count itself is not displayed, and zero or a negative count hides
     * it.
     */
    public void showUnreadCount(int count) {
        unreadMsg.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
