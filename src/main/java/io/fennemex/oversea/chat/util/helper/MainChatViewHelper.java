/*
 * Forwards chat events and queries from the rest of the SDK to the live chat view. It reaches that
 * view through the static MainChatView.instance, and from it the menu fragment, the main chat
 * fragment and the second-layout container. Each forwarding method looks these up again on every
 * call and does nothing when the view or the part it needs is absent, returning false or null
 * where a value is expected and true for isClosed. Callers can therefore fire events before the
 * view exists or after it is gone. A few methods post their work through ChatUtil.runOnUiThread,
 * while the rest call straight through on the calling thread. It also computes content, menu,
 * handle and message widths from the shorter screen side and the orientation, and wraps
 * game-opening actions so the chat closes first.
 */
package io.fennemex.oversea.chat.util.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.data.GroupHelper;
import io.fennemex.oversea.chat.data.MsgHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.tos.SimpleTextTO;
import io.fennemex.oversea.chat.ui.fragments.GroupMemberLayout;
import io.fennemex.oversea.chat.ui.fragments.GroupSettingLayout;
import io.fennemex.oversea.chat.ui.fragments.MainChatFragment;
import io.fennemex.oversea.chat.ui.fragments.MenuFragment;
import io.fennemex.oversea.chat.ui.fragments.base.BaseSecondLayout;
import io.fennemex.oversea.chat.ui.widgets.CustomDrawerLayout;
import io.fennemex.oversea.chat.ui.widgets.MainChatView;
import io.fennemex.oversea.chat.ui.widgets.RecordMicPopWindow;
import io.fennemex.oversea.chat.ui.widgets.SecondFrameLayout;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.customer.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含静态的方法处理消息框架各种事件
 * 实际是代理,代理到了真正的 Fragment 中
 */
public class MainChatViewHelper {

    /**
     * 新增组
     * @param group 新的组
     */
    public static void addGroup(ChatGroup group) {
        // The content fragment gets the new group before the menu is told. The menu still updates
        // when there is no content fragment, because setCurrGroup only returns from its own null
        // check.
        setCurrGroup(group);
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.addGroup();
    }

    /**
     * 添加消息
     * @param msgEntity 消息
     */
    public static void addMsg(ChatEntity msgEntity) {
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        mainChatFragment.addMsg(msgEntity);
    }

    /**
     * 添加离线消息到消息控件
     * @param groupId 组Id
     */
    public static void addOfflineMsgList(final int groupId) {
        // The current-group check runs on the calling thread, so offline messages for any other
        // group are dropped here and only the current group's are posted.
        if(!isCurrGroup(groupId)) //不是这个组
            return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment is looked up again when the posted task runs, so a view removed in
                // the meantime only skips the task.
                MainChatFragment mainChatFragment = getMainChatFragment();
                if(mainChatFragment == null)
                    return;
                mainChatFragment.addOfflineMsgList(groupId);
            }
        });
    }

    /**
     * 添加二级内容
     * @param baseSecondLayout 二级布局
     */
    public static void addSecondView(BaseSecondLayout baseSecondLayout) {
        // A missing view drops the second layout without error, the same as the other view-level
        // calls.
        if(MainChatView.instance == null)
            return;
        MainChatView.instance.addSecondView(baseSecondLayout);
    }

    /**
     * 添加系统消息列表
     * @param list 系统消息列表
     */
    public static void addSystemMsg(List<ChatEntity> list) {
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        mainChatFragment.addSystemMsg(list);
    }

    //改变刘海屏高度
    public static void changeBangsHeight() {
        if(MainChatView.instance == null)
            return;
        MainChatView.instance.changeBangsHeight();
    }

    /**
     * 通知改变讨论组
     */
    public static void changeChatGroups() {
        // dealGroup ends in the same onGroupChanged call, after it also stores the group.
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.onGroupChanged();
    }

    /**
     * 改变连接状态
     * @param status 状态
     */
    public static void changeConnectStatus(int status) {
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        mainChatFragment.changeConnectStatus(status);
    }

    /**
     * 改变组头像
     * @param groupId 组Id
     * @param avatarUrl 头像URL
     */
    public static void changeGroupAvatar(int groupId, String avatarUrl) {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.changeGroupAvatar(groupId, avatarUrl);
    }

    /**
     * 改变组信息
     * @param group 组信息
     */
    public static void changeGroupInfo(final ChatGroup group) {
        // Both the menu lookup and the update happen inside the posted task, unlike most proxies
        // here, which call on the caller's thread.
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MenuFragment menuFragment = getMenuFragment();
                if(menuFragment == null)
                    return;
                menuFragment.changeGroupInfo(group);
            }
        });
    }

    /**
     * 改变公会名 全组 + 内容界面
     * @param group 公会
     */
    public static void changeGroupName(ChatGroup group) {
        //通知改变
        notifyGroupChanged(group);
        //改变标题
        changeGroupTitle(group);
    }

    /**
     * 改变群组免打扰 更新菜单和主界面
     * @param group 组信息
     */
    public static void changeGroupNotDisturb(ChatGroup group) {
        // The menu is updated first. When the menu is absent the method returns before reaching
        // the content fragment, so the content fragment is only updated while a menu exists.
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.changeGroupNotDisturb(group);
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        mainChatFragment.changeGroupNotDisturb(group);
    }

    /**
     * 改变公会名 内容界面
     * @param group 公会
     */
    public static void changeGroupTitle(ChatGroup group) {
        //改变标题
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        mainChatFragment.changeGroupName(group);
    }

    /**
     * 改变最近消息
     * @param msgEntity 最近消息
     */
    public static void changeLatestMsg(final ChatEntity msgEntity) {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.changeLatestMsg(msgEntity);
    }

    /**
     * 改变未读计数
     * @param newCount 未读计数
     */
    public static void changeUnreadCount(int newCount) {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.changeUnreadCount(newCount);
    }

    //检查新朋友tips
    public static void checkHasNewFriend() {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.dealNewFriendTips();
    }

    /**
     * 选择组 切换聊天界面
     * @param group 组
     */
    public static void choseGroup(ChatGroup group) {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.choseGroup(group);
    }

    /**
     * 关闭信息界面
     */
    public static void close() {
        if(MainChatView.instance == null)
            return;
        MainChatView.instance.close();
    }

    //关闭所有二级布局
    public static void closeAllSecondLayout() {
        if(MainChatView.instance == null)
            return;
        // Second layouts live in the container owned by the view, and with no container there is
        // nothing to close.
        SecondFrameLayout secondFrameLayout = MainChatView.instance.getSecondLayoutContainer();
        if(secondFrameLayout == null)
            return;
        secondFrameLayout.closeAllSecondLayout();
    }

    /**
     * 关闭左边菜单
     */
    public static void closeDrawer() {
        // This uses the same toggleSlide call as toggleSlide(), only when the drawer is open.
        if(MainChatView.instance == null || !MainChatView.instance.isDrawerOpen())
            return;
        MainChatView.instance.toggleSlide();
    }

    //关闭sdk
    public static void closeSdk() {
        // Each fragment is told on its own, so a missing menu does not stop the content fragment
        // from receiving closeSdk.
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment!=null)
            menuFragment.closeSdk();
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment!=null)
            mainChatFragment.closeSdk();
    }

    //关闭二级布局
    public static boolean closeSecondLayout() {
        if(MainChatView.instance == null)
            return false;
        SecondFrameLayout secondFrameLayout = MainChatView.instance.getSecondLayoutContainer();
        if(secondFrameLayout == null)
            return false;
        // Returns the container's own answer; false also stands for no view or no container.
        return secondFrameLayout.closeSecondLayout();
    }

    /**
     * 处理组 添加组
     * @param group 讨论组
     */
    public static void dealGroup(ChatGroup group) {
        // A null group is ignored before any state changes.
        if(group == null)
            return;
        // The group is flagged as recent and stored through GroupHelper even when no menu exists,
        // so the store is updated and only the menu refresh depends on the view.
        group.setRecent(true); //是否是最近联系
        GroupHelper.addGroup(group); //添加聊天组
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.onGroupChanged();
    }

    //关闭进度提示
    // Runs on the UI thread, so a request's callback on any thread may call it.
    public static void dismissLoadingDialog() {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainChatFragment mainChatFragment = getMainChatFragment();
                if(mainChatFragment == null)
                    return;
                mainChatFragment.dismissProgress();
            }
        });
    }

    //获得内容布局宽度 横屏时加上拖动手柄宽度
    public static int getContentLayoutWidth(Context context) {
        // Example: in landscape with a 1080 pixel shorter side, the content is 972 pixels and the
        // handle width is added on top; in portrait the handle is not counted.
        boolean isPortrait = ChatUtil.isPortrait(context);
        int width = getContentWidth(context);
        if(isPortrait)
            return width;
        return width + getDrawerHandleWidth(context);
    }

    /**
     * 获得内容界面的宽度
     * 如果是纵向，就是屏幕最短边，如果是横向，就是 9/10的屏幕最短边
     * 不算侧按钮宽度（缩放栏宽度）
     * @return 内容界面的宽度
     */
    public static int getContentWidth(Context context) {
        if(ChatUtil.isPortrait(context)) {
            return  getScreenShorterSide(context);
        }
        // Multiplying before dividing keeps integer precision: 1085 * 9 / 10 gives 976, while 1085
        // / 10 * 9 would give 972.
        return getScreenShorterSide(context) * 9 / 10;
    }

    /**
     * 获得消息框所在的组
     * @return 所在组
     */
    public static ChatGroup getCurrGroup() {
        // Returns null when the view or the fragment is missing, which isCurrGroup treats as
        // having no current group.
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return null;
        return mainChatFragment.getCurrGroup();
    }

    //获得拖动手柄高度
    public static int getDrawerHandleHeight(Context context) {
        return Util.dip2px(context, 62f);
    }

    //获得拖动手柄宽度
    public static int getDrawerHandleWidth(Context context) {
        // Fixed at 26 dp and converted for this context; getContentLayoutWidth and getSdkWidth add
        // it only in landscape.
        return Util.dip2px(context, 26f);
    }

    /**
     * 获取左侧菜单布局应该有的宽度
     * 如果是竖屏，就是最短边的2/3
     * 如果是横屏，就是最短边的一半
     * @return 左边菜单应该有的宽度
     */
    public static int getLeftMenuWidth(Context context) {
        // Example with a 1080 pixel shorter side: 1080 * 2 / 3 gives 720 in portrait and 1080 / 2
        // gives 540 in landscape.
        if(ChatUtil.isPortrait(context))
            return  getScreenShorterSide(context) * 2 / 3;
        return getScreenShorterSide(context) / 2;
    }

    /**
     * Public so that other helpers, such as MediaHelper, can reach the content fragment; returns
     * null when no view exists.
     */
    public static MainChatFragment getMainChatFragment() {
        if(MainChatView.instance == null)
            return null;
        return MainChatView.instance.getMainChatFragment();
    }

    /**
     * 获得左侧菜单
     * @return 菜单选择框
     */
    private static MenuFragment getMenuFragment() {
        // The menu is reached only through this class's own proxies.
        if(MainChatView.instance == null)
            return null;
        return MainChatView.instance.getMenuFragment();
    }

    /**
     * 获得消息框宽度
     * 不包括左右侧的空白宽度
     * @return 消息框宽度
     */
    public static int getMsgWidth(Context context) {
        // Subtracts a 24 dp and a 16 dp margin from the content width. Example: a 1080 pixel
        // portrait content width with margins of 72 and 48 pixels leaves 960.
        return getContentWidth(context) - Util.dip2px(context, 24f) - Util.dip2px(context, 16f);
    }

    /**
     * 获得屏幕最短边长度
     * @param context 上下文
     */
    public static int getScreenShorterSide(Context context) {
        // Taking the minimum makes the base value the same in either orientation, so the portrait
        // and landscape factors alone decide the widths built on it.
        return Math.min(Util.getScreenWidth(context), Util.getScreenHeight(context));
    }

    /**
     * 获得SDK的Width,总的，包括左边菜单和拖动框宽度
     * @param context 上下文
     * @return 总的宽度
     */
    public static int getSdkWidth(Context context, CustomDrawerLayout drawerLayout) {
        // In portrait the content width is returned alone, whatever drawer is passed.
        boolean isPortrait = ChatUtil.isPortrait(context);
        int width = getContentWidth(context);
        if(isPortrait) //得到固定宽度
            return width;
        //横屏宽度
        if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT))
            return width + getLeftMenuWidth(context) + getDrawerHandleWidth(context);
        // Landscape with the drawer closed or no drawer given gives content plus handle, for
        // example 972 plus the handle. With the drawer open, the 540 pixel menu is added as well.
        return width + getDrawerHandleWidth(context);
    }

    /**
     * 输入框是否已隐藏
     * @return 是否隐藏
     */
    public static boolean hideInput() {
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return false;
        // Reports whether the input is hidden, and gives false when there is no content fragment.
        return mainChatFragment.getChatUiHelper().isHideInput();
    }

    //隐藏二级布局
    public static void hideSecondLayout() {
        if(MainChatView.instance == null)
            return;
        MainChatView.instance.hideSecondLayout();
    }

    /**
     * 返回消息界面是否关闭
     * @return 是否关闭
     */
    public static boolean isClosed() {
        if(MainChatView.instance == null)
            return true;
        // With no view the chat counts as closed. Otherwise it is closed only when the view is
        // GONE, so INVISIBLE counts as open.
        return MainChatView.instance.getVisibility() == View.GONE;
    }

    /**
     * 是否构造成功了
     * @return 是否构造成功
     */
    public static boolean isCreated() {
        return MainChatView.instance != null;
    }

    /**
     * 是否是当前组Id
     * @param groupId 组Id
     * @return 是否是当前组
     */
    public static boolean isCurrGroup(int groupId) {
        // Example: a current group of 7 and a groupId of 7 gives true; with no current group,
        // every id gives false.
        ChatGroup currGroup = getCurrGroup();
        if(currGroup == null)
            return false;
        return currGroup.getGroupId() == groupId;
    }

    //是否打开拖动
    public static boolean isOpenDrawer() {
        if(MainChatView.instance == null)
            return false;
        return MainChatView.instance.isDrawerOpen();
    }

    //是否开启了好友信息界面
    public static boolean isOpenFriendInfoLayout() {
        if(MainChatView.instance == null)
            return false;
        SecondFrameLayout secondFrameLayout = MainChatView.instance.getSecondLayoutContainer();
        if(secondFrameLayout == null)
            return false;
        return secondFrameLayout.isOpenFriendInfoLayout();
    }

    public static boolean isRecord() {
        // Reads a static flag kept by RecordMicPopWindow, so it does not depend on
        // MainChatView.instance.
        return RecordMicPopWindow.showRecord;
    }

    /**
     * 踢出讨论组
     * 如果是设置界面
     * @param groupId 组Id
     */
    public static void kickFromGroup(int groupId) {
        if(MainChatView.instance == null)
            return;
        final SecondFrameLayout secondFrameLayout = MainChatView.instance.getSecondLayoutContainer();
        if(secondFrameLayout == null)
            return;
        GroupSettingLayout groupSettingLayout = secondFrameLayout.getGroupSettingLayout();
        if(groupSettingLayout == null)
            return;
        // All lookups and the group check run on the calling thread. The close is posted only when
        // a group-setting layout is open and the kicked group is the current one, and it closes
        // every second layout, not only the settings.
        if(!isCurrGroup(groupId))
            return;
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondFrameLayout.closeAllSecondLayout();
            }
        });
    }

    /** 通知讨论组改变 主菜单
     * @param group 讨论组
     */
    public static void notifyGroupChanged(final ChatGroup group) {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.notifyGroupChanged(group);
    }

    //有新消息提示
    public static void notifyNewMsg() {
        // Goes to TalkSettingHelper rather than the chat view, so it does not depend on
        // MainChatView.instance.
        TalkSettingHelper.get().hasNewMsg();
    }

    /**
     * 收到被踢出公会消息
     * @param groupId 组Id
     */
    public static void notifyQuitGroup(final int groupId) {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.notifyQuitGroup(groupId);
    }

    //打开游戏
    public static void openGame(final Runnable runnable) {
        // When the chat is already closed, including when it was never created, the action runs at
        // once on the calling thread.
        if(isClosed()) {
            runnable.run();
            return;
        }
        //关闭所有弹窗
        MainChatView.closeSdk(false, false);
        //执行事件
        MainChatView.instance.postDelayed(new Runnable() {
            // After closeSdk starts, the action is posted on the view with a 250 ms delay; the
            // isClosed check above has already shown that the instance existed.
            @Override
            public void run() {
                //打开游戏
                runnable.run();
            }
        }, 250);
    }

    //打开游戏执行指令
    public static void openGameAndExecuteCommand(final ChatEntity item, final ChatSdkCallbacks.GameFuncProvider gameFuncProvider) {
        // Each required piece is checked up front, but the command itself is only read when the
        // delayed action runs.
        if(gameFuncProvider == null)
            return;
        if(item.getContentObj() == null)
            return;
        if(item.getContentObj().getData() == null)
            return;
        openGame(new Runnable() {
            @Override
            public void run() {
                gameFuncProvider.executeCommand(item.getContentObj().getData().getCommond());
            }
        });
    }

    //打开游戏并打开玩家界面
    public static void openGameAndOpenPlayerInfo(final String roleId, final ChatSdkCallbacks.GameFuncProvider gameFuncProvider) {
        // Without a provider or a role id nothing opens, and the chat is left as it is.
        if(gameFuncProvider == null)
            return;
        if(roleId == null)
            return;
        openGame(new Runnable() {
            @Override
            public void run() {
                //打开游戏账号信息
                gameFuncProvider.openPlayerPanel(roleId);
            }
        });
    }

    //退组
    public static void quitGuild(int groupId) {
        //直接移除这个组
        GroupHelper.removeGroup(groupId);
        //删除相关消息
        MsgManagerHelper.deleteMsgByGroup(groupId);
        MsgHelper.deleteMsgByGroup(groupId);
        //通知改变
        MenuFragment menuFragment = getMenuFragment();
        // The group and its messages in both stores are removed above even when no view exists;
        // only the menu update depends on the view.
        if(menuFragment == null)
            return;
        menuFragment.quitGroup(groupId);
    }

    //刷新用户List 设置页面
    public static void refreshUserList(ChatGroup group) {
        if(MainChatView.instance == null)
            return;
        final SecondFrameLayout secondFrameLayout = MainChatView.instance.getSecondLayoutContainer();
        if(secondFrameLayout == null)
            return;
        GroupMemberLayout groupMemberLayout = secondFrameLayout.getGroupMemberLayout();
        if(groupMemberLayout == null)
            return;
        // The group is set before loadData so that the member list loads for it; nothing happens
        // unless a member layout is open.
        groupMemberLayout.setGroup(group);
        groupMemberLayout.loadData();
    }

    //移除@消息的标识
    public static void removeAtMsgTag(ChatGroup group) {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment == null)
            return;
        menuFragment.removeAtMsgTag(group);
    }

    //重新打开sdk
    public static void reopenSdk() {
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment!=null)
            menuFragment.reopenSdk();
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment!=null)
            mainChatFragment.reopenSdk();
    }

    //往讨论组内发送消息
    public static void sendMsg(ChatGroup group, boolean showSdk, String msgJson) {
        // Without a game activity the message is dropped. MainChatView.sendMsg takes the activity,
        // so this path does not check MainChatView.instance.
        Activity activity = ChatSdkHelper.getGameActivity();
        if(activity == null)
            return;
        MainChatView.sendMsg(activity, group, showSdk, msgJson);
    }

    //发送文字消息
    public static void sendText(SimpleTextTO simpleTextTO) {
        if(simpleTextTO==null)
            return;
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        // The list starts empty, so plain text goes out with no mentions. An at-all request adds
        // one AT_ALL entry whose display name comes from ChatResource.
        List<ChatMsgContent.AtUser> atUserList = new ArrayList<>();
        //是否@所有人
        if(simpleTextTO.isAtAll())
            atUserList.add(new ChatMsgContent.AtUser("AT_ALL","AT_ALL", ChatResource.string.dgchat_at_all_user()));
        //将信息交给主Fragment发出
        mainChatFragment.sendText(simpleTextTO.getText(), atUserList);
        // Called after the text has been handed to the fragment.
        mainChatFragment.setFirst(false);
    }

    /**
     * 设置当前组
     * @param currGroup 当前组
     */
    public static void setCurrGroup(ChatGroup currGroup) {
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        mainChatFragment.setCurrGroup(currGroup);
    }

    //在组内分享
    public static void share(ChatGroup group, ChatMsgContent.DefineData defineData) {
        Activity activity = ChatSdkHelper.getGameActivity();
        if(activity == null)
            return;
        MainChatView.share(activity, group, defineData);
    }

    //显示进度提示
    public static void showLoadingDialog() {
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        // Shows the progress with an empty message and a null second argument. Unlike
        // dismissLoadingDialog it is not posted, so it runs on the calling thread.
        mainChatFragment.showProgress("", null);
    }

    //显示分享对话框
    public static void showShareDialog(ChatMsgContent.DefineData defineData) {
        if(defineData==null)
            return;
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        mainChatFragment.showShareDialog(defineData);
    }

    //显示未读计数
    public static void showUnreadCount(List<ChatGroup> chatGroupList) {
        MainChatFragment mainChatFragment = getMainChatFragment();
        if(mainChatFragment == null)
            return;
        // Example: unread counts of 3, 5 and 0, with the group of 5 muted, give a total of 3.
        // Muted groups and groups whose count is not above zero add nothing.
        int count = 0;
        for (ChatGroup item : chatGroupList) {
            if(!item.isNotDisturb() && item.getUnreadMsgNumber() > 0) {
                count += item.getUnreadMsgNumber();
            }
        }
        mainChatFragment.showUnreadCount(count);
    }

    //切换菜单的显示状态
    public static void toggleSlide() {
        if(MainChatView.instance == null)
            return;
        MainChatView.instance.toggleSlide();
    }

    //用户列表改变了 设置页面
    public static void userChanged(int groupId) {
        if(MainChatView.instance == null)
            return;
        final SecondFrameLayout secondFrameLayout = MainChatView.instance.getSecondLayoutContainer();
        if(secondFrameLayout == null)
            return;
        final GroupSettingLayout groupSettingLayout = secondFrameLayout.getGroupSettingLayout();
        if(groupSettingLayout == null)
            return;
        // Uses the same guard order as kickFromGroup: onUserChanged is posted only when a
        // group-setting layout is open and the group is the current one.
        if(!isCurrGroup(groupId))
            return;
        //通知改变
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupSettingLayout.onUserChanged();
            }
        });
    }
}
