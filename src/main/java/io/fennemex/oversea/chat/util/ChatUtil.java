/*
 * Static helpers shared by the chat UI. They cover clipboard copy, background file deletion on one
 * lazily created cached thread pool, posting to the UI thread through the game activity, and
 * cached message and name widths. They also handle message text rendering with @-mentions, emoji
 * spans and clickable links, share-card colours and icons, image and voice bubble sizing, and time
 * and badge formatting. The cached widths live in static fields, so they persist across contexts
 * until cleared; clearMaxWidth resets only maxWidth.
 */
package io.fennemex.oversea.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.PlayerTO;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.tos.GameDefineTO;
import io.fennemex.oversea.chat.ui.widgets.ChatEditText;
import io.fennemex.oversea.chat.util.helper.AnimHelper;
import io.fennemex.oversea.chat.util.helper.ChatEmojiHelper;
import io.fennemex.oversea.chat.util.helper.MainChatViewHelper;
import io.fennemex.oversea.customer.download.FileUtils;
import io.fennemex.oversea.customer.fragment.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.customer.util.BitmapCompressUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.distribute.util.MyLinkMovementMethod;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatUtil {
    private static ExecutorService executorService;
    /**
     * Cached message-bubble width in pixels; 0 means not yet computed, and getMaxWidth fills it on
     * demand.
     */
    private static int maxWidth;
    /**
     * Cached nickname width in pixels, computed once by getNameMaxWidth; clearMaxWidth does not
     * reset it.
     */
    private static int nameMaxWidth;

    public static void clearMaxWidth() {
        maxWidth = 0;
    }

    @SuppressWarnings("deprecation")
    public static void copy(ChatEntity chatEntity) {
        ChatMsgContent chatMsgContent = chatEntity.getContentObj();
        if (chatMsgContent == null) {
            copyText(chatEntity.getContent());
            return;
        }
        //如果需要过滤显示替换，复制过滤后的文本
        if (!TextUtils.isEmpty(chatMsgContent.getFilterText())) {
            copyText(chatMsgContent.getFilterText());
            return;
        }
        copyText(chatMsgContent.getText());
    }

    @SuppressWarnings("deprecation")
    private static void copyText(String text) {
        Activity activity = ChatSdkHelper.getGameActivity();
        if (activity == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }

    /**
     * Runs on the shared executor, so the caller never blocks on disk. The target is the
     * compressed copy whose name BitmapCompressUtil derives from the url, not the url itself.
     */
    public static void deleteCompressFile(final String url) {
        execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = ChatSdkHelper.getGameActivity();
                if (activity == null) {
                    return;
                }
                File filterFile = new File(BitmapCompressUtil.getCompressFileName(activity, url));
                FileUtils.deleteFile(filterFile);
            }
        });
    }

    public static void deleteFile(final String path) {
        execute(new Runnable() {
            @Override
            public void run() {
                File originFile = new File(path);
                FileUtils.deleteFile(originFile);
            }
        });
    }

    /**
     * Needs a finished layout, because getLayout() is read. The text is cut 3 characters before
     * the end offset of the last allowed line (index maxLines - 1), e.g. lineEnd 120 keeps 117
     * characters plus "...".
     * Concatenation yields a plain String, so any spans are lost.
     */
    public static void ellipsizeEnd(TextView txtContent) {
        // If the text fits within maxLines, it is left untouched.
        int maxLines = txtContent.getMaxLines();
        if (txtContent.getLineCount() > maxLines) {
            int lineEnd = txtContent.getLayout().getLineEnd(maxLines - 1);
            //需要预留省略号的位置
            txtContent.setText(txtContent.getText().subSequence(0, lineEnd - 3) + "...");
        }
    }

    /**
     * All background work in this class goes through one shared pool, so tasks may run
     * concurrently and in no guaranteed order.
     */
    public static void execute(Runnable runnable) {
        ExecutorService executors = getExecutors();
        executors.execute(runnable);
    }

    /**
     * Linear scan of the SDK's special-message definitions, returning the first whose id matches.
     * It returns null when the list is null or empty, or when nothing matches.
     */
    public static GameDefineTO findShareDefineDataById(int id) {
        List<GameDefineTO> specialList = ChatSdkHelper.get().getSpecialMsgList();
        if (specialList == null || specialList.size() == 0) {
            return null;
        }
        for (GameDefineTO gameDefineTO : specialList) {
            if (gameDefineTO.getId() == id) {
                return gameDefineTO;
            }
        }
        return null;
    }

    /**
     * Emoji spans are 20dp in portrait and 16dp in landscape, converted to pixels for the current
     * density.
     */
    public static int getEmojiSize(Context context) {
        boolean isPortrait = isPortrait(context);
        int emojiSize;
        if (isPortrait) {
            emojiSize = Util.dip2px(context, 20);
        } else {
            emojiSize = Util.dip2px(context, 16);
        }
        return emojiSize;
    }

    /**
     * Created on first use, then reused for the life of the process.
     */
    private static ExecutorService getExecutors() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    public static int getListSize(List<?> mDatas) {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Computed once from the message width minus 90dp and then cached, so a later orientation or
     * size change only takes effect after clearMaxWidth. Both orientation branches use the same
     * 90dp margin.
     */
    public static int getMaxWidth(Context context) {
        if (maxWidth == 0) {
            int msgWidth = MainChatViewHelper.getMsgWidth(context);
            boolean portrait = ChatUtil.isPortrait(context);
            if (portrait) {
                maxWidth = msgWidth - Util.dip2px(context, 90);
            } else {
                maxWidth = msgWidth - Util.dip2px(context, 90);
            }
        }
        return maxWidth;
    }

    /**
     * 菜单时间
     */
    public static String getMenuTime(long time) {
        String chatTime = null;
        try {
            SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
            Date msgTime = new Date(time);
            String msgDay = formatDay.format(msgTime);
            //获取当前日期
            String now = formatDay.format(new Date());
            msgTime = formatDay.parse(msgDay);
            Date currentTime = formatDay.parse(now);
            //当前时间减去消息时间
            long exceedTime = (currentTime.getTime() - msgTime.getTime()) / (24 * 60 * 60 * 1000);
            if (exceedTime >= 1) {
                //如果间隔一天以上显示年月日
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                chatTime = sdf.format(new Date(time));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                chatTime = sdf.format(new Date(time));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            chatTime = Util.getTime(time, "yyyy-MM-dd");
        }
        return chatTime;
    }

    /**
     * Subtracts 46dp from the message width and keeps 85% of the rest, then caches it. For
     * example, 1000 px of width at density 3 gives (1000 - 138) * 0.85 = 732 px.
     */
    public static int getNameMaxWidth(Context context) {
        if (nameMaxWidth == 0) {
            int msgWidth = MainChatViewHelper.getMsgWidth(context);
            nameMaxWidth = (int) ((msgWidth - Util.dip2px(context, 46)) * 0.85f);
        }
        return nameMaxWidth;
    }

    public static int getRealHeight(Context context) {
        Display defDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // From KitKat onward getRealSize includes system decoration areas such as the navigation
        // bar. Older devices fall back to getSize, which excludes them.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            defDisplay.getRealSize(point);
        } else {
            defDisplay.getSize(point);
        }
        return point.y;
    }

    /**
     * A string wrapped in braces is treated as structured data and handed to the game's provider
     * to turn into display text. Any other string, or one arriving with no provider, is returned
     * unchanged. The same rule applies to getRealShareTitle.
     */
    public static String getRealShareContent(String originContent) {
        ChatSdkCallbacks.GameFuncProvider funcProvider = ChatSdkHelper.get().getGameFuncProvider();
        if (originContent.startsWith("{") && originContent.endsWith("}") && funcProvider != null) {
            return funcProvider.getShareShowContent(originContent);
        }
        return originContent;
    }

    public static String getRealShareTitle(String originTitle) {
        ChatSdkCallbacks.GameFuncProvider funcProvider = ChatSdkHelper.get().getGameFuncProvider();
        if (originTitle.startsWith("{") && originTitle.endsWith("}") && funcProvider != null) {
            return funcProvider.getShareShowTitle(originTitle);
        }
        return originTitle;
    }

    public static Context getSkinContext(Context context) {
        // Looks up the style named dg_font_style by name in the host package. getIdentifier
        // returns 0 when no such style exists, and that value is passed on as is.
        int resId = context.getResources().getIdentifier("dg_font_style", "style", context.getPackageName());
        Context mThemeContext = new SkinContextThemeWrapper(context, resId);
        return mThemeContext;
    }

    public static String getUrl(ChatEntity chatEntity) {
        String url;
        if (chatEntity.getMsgType() == 4) {
            //拼上固定路径
            url = "file://" + ChatEmojiHelper.getEmojiPath(chatEntity.getContentObj().getEmojiCode());
        } else {
            url = chatEntity.getContentObj().getDownUrl();
            if (!url.startsWith("http")) {
                //如果远程地址不正确则取本地地址
                url = chatEntity.getContentObj().getLocalUri();
            }
        }
        return url;
    }

    /**
     * Extra bubble margin for a voice message, proportional to its length and capped at 90dp. At
     * density 3 the cap is 270 px, so 20 seconds gives 270 * 20 / 60 = 90 px, and 60 seconds or
     * more gives 270 px. A 1-second message gets no extra width.
     */
    public static int getWidthByTime(Context context, int time) {
        if (time == 1) {
            return 0;
        }
        int min = Util.dip2px(context, 90);
        int width = min * time / 60;
        return Math.min(width, min);
    }

    /**
     * Arrays.hashCode over the arguments, so their order matters and null elements are allowed.
     */
    public static int hash(Object... a) {
        return Arrays.hashCode(a);
    }

    public static boolean isMainThread() {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        return currentThread == mainThread;
    }

    /**
     * An empty or null sender id is never treated as the current role; otherwise the id is
     * compared with the role id held by ChatSdkHelper.
     */
    public static boolean isOwn(String sendRoleId) {
        if (TextUtils.isEmpty(sendRoleId)) {
            return false;
        }
        String roleId = ChatSdkHelper.get().getRoleId();
        return sendRoleId.equals(roleId);
    }

    public static boolean isPortrait(Context mContext) {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Null-safe equality; two nulls count as equal.
     */
    public static boolean objEquals(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    public static void removeAllAnim(RecyclerView mMsgRecycler) {
        mMsgRecycler.setItemAnimator(null);
    }

    /**
     * 去掉修改的动画
     */
    public static void removeChangeAnim(RecyclerView mMsgRecycler) {
        // Only a SimpleItemAnimator exposes setSupportsChangeAnimations. This turns off change
        // animations, such as those for in-place item updates, and keeps add, remove and move
        // animations.
        RecyclerView.ItemAnimator itemAnimator = mMsgRecycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public static void requestFocus(EditText etInputMsg) {
        // Focusability is enabled in both modes first, because requestFocus does nothing on a view
        // that cannot take focus.
        etInputMsg.setFocusable(true);
        etInputMsg.setFocusableInTouchMode(true);
        etInputMsg.requestFocus();
        etInputMsg.requestFocusFromTouch();
    }

    /**
     * Runs the task immediately when already on the main thread, otherwise posts it through the
     * game activity. With no activity the task is dropped.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            Activity activity = ChatSdkHelper.getGameActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(runnable);
        }
    }

    public static void scrollToEnd(RecyclerView rv) {
        if (rv == null) {
            return;
        }
        
        // The layout manager is cast to LinearLayoutManager, so this is meant for lists using that
        // manager. It jumps to the last adapter position with no smooth scroll.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (layoutManager != null && adapter != null) {

            int count = adapter.getItemCount();
            int lastPosition = count - 1;
            layoutManager.scrollToPosition(lastPosition);
        }
    }

    /**
     * Both a colour string that fails to parse and pure white fall back to the defaults: blue for
     * a title background and white for a content background. For example, "#FFFFFF" as a title
     * gives the blue title bar, while "#FF0000" is used as is.
     */
    public static void setBackground(View view, String color, boolean title) {
        int defBlue = Color.parseColor("#2FA6D2");
        int defWhite = Color.parseColor("#FFFFFF");
        int parseColor;
        try {
            parseColor = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            if (title) {
                view.setBackground(ChatResFileUtil.dgchat_share_title_bg(defBlue));
            } else {
                view.setBackground(ChatResFileUtil.dgchat_share_content_bg(defWhite));
            }
            return;
        }
        if (title) {
            if (parseColor != Color.WHITE) {
                view.setBackground(ChatResFileUtil.dgchat_share_title_bg(parseColor));
            } else {
                view.setBackground(ChatResFileUtil.dgchat_share_title_bg(defBlue));
            }
        } else {
            if (parseColor != Color.WHITE) {
                view.setBackground(ChatResFileUtil.dgchat_share_content_bg(parseColor));
            } else {
                view.setBackground(ChatResFileUtil.dgchat_share_content_bg(defWhite));
            }
        }
    }

    public static void setDrawableLeft(TextView textView, Drawable drawable) {
        // Bounds must be set before setCompoundDrawables, which does not measure the drawable; the
        // intrinsic size is used. Each of these three setters replaces all four compound
        // drawables, so only one side remains.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static void setDrawableRight(TextView textView, Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public static void setDrawableTop(TextView textView, Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    public static void setGender(TextView tvName, int gender) {
        setGender(tvName, gender, false);
    }

    /**
     * Gender 1 or 2 chooses the male or female icon. set=true puts it on the left, otherwise on
     * the right. Any other value clears every compound drawable on the view.
     */
    public static void setGender(TextView tvName, int gender, boolean set) {
        Drawable drawable = null;
        // 1男 2女
        if (gender == 1) {
            drawable = ChatResource.drawable.dgchat_icon_male();
        } else if (gender == 2) {
            drawable = ChatResource.drawable.dgchat_icon_female();
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (set) {
                tvName.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvName.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            tvName.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setSendStatus(ChatEntity chatEntity, ImageView imgSendStatus) {
        //清除动画
        AnimHelper.clearAnim(imgSendStatus);
        //1发送中 2发送成功 3失败
        int status = chatEntity.getSendState();
        // Sent and unknown states hide the icon; failed shows a static fail icon; sending shows a
        // rotating loading icon.
        if (status == 2) {
            imgSendStatus.setVisibility(View.GONE);
        } else if (status == 3) {
            imgSendStatus.setVisibility(View.VISIBLE);
            imgSendStatus.setImageDrawable(ChatResource.drawable.dgchat_icon_fail());
        } else if (status == 1) {
            imgSendStatus.setVisibility(View.VISIBLE);
            imgSendStatus.setImageDrawable(ChatResource.drawable.dgchat_icon_loading());
            AnimHelper.rotation(imgSendStatus);
        } else {
            imgSendStatus.setVisibility(View.GONE);
        }
    }

    public static void setShareIcon(ImageView imgIcon, GameDefineTO gameDefineTO) {
        if (gameDefineTO == null || gameDefineTO.getConfigInfoObj() == null) {
            imgIcon.setVisibility(View.GONE);
        } else {
            imgIcon.setVisibility(View.VISIBLE);
            GameDefineTO.ConfigInfoTO configInfoObj = gameDefineTO.getConfigInfoObj();
            GlideUtil.loadImage(imgIcon.getContext(), configInfoObj.getIcon(), imgIcon);
        }
    }

    /**
     * Null definitions or configs are replaced with empty objects, so the calls below still run.
     * Any colour that is missing or unparsable ends in the defaults: white title text, #333333
     * content text, and the default backgrounds.
     */
    public static void setShareTitleContentStyle(TextView text1, TextView text2, View content, GameDefineTO gameDefineTO) {
        if (gameDefineTO == null) {
            gameDefineTO = new GameDefineTO();
        }
        GameDefineTO.ConfigInfoTO configInfoTO = gameDefineTO.getConfigInfoObj();
        if (configInfoTO == null) {
            configInfoTO = new GameDefineTO.ConfigInfoTO();
        }
        setTextColor(text1, configInfoTO.getTitleColor(), Color.parseColor("#FFFFFF"));
        setTextColor(text2, configInfoTO.getContentColor(), Color.parseColor("#333333"));
        setBackground(text1, configInfoTO.getTitleBackground(), true);
        setBackground(content, configInfoTO.getContentBackground(), false);
    }

    /**
     * Fits an image inside a 136dp square while keeping its aspect ratio. Images smaller than the
     * box stay unscaled. For example, at density 2 the box is 272 px, so 400x200 scales by 400/272
     * to 272x136, and 100x50 stays 100x50. Stickers use the SDK-wide emoji size; other images use
     * their own size, defaulting to 136dp wide and 72dp high when absent.
     */
    public static void setSize(ChatEntity chatEntity, ImageView imgImage) {
        int size = Util.dip2px(imgImage.getContext(), 136);
        int defHeight = Util.dip2px(imgImage.getContext(), 72);
        float height;
        float width;
        if (chatEntity.getMsgType() == 4) {
            width = ChatSdkHelper.get().getEmojiPicWidth();
            height = ChatSdkHelper.get().getEmojiPicHeight();
        } else {
            ChatMsgContent content = chatEntity.getContentObj();
            //未提供宽高时使用默认值
            width = content.getWidth() == null ? size : content.getWidth();
            height = content.getHeight() == null ? defHeight : content.getHeight();
        }
        float scale = 1;
        // A square image takes the else branch, which gives the same result because both sides
        // scale by the same factor.
        if (width > height) {
            //如果是大于则修改为提供的长度不然维持原长度
            if (width > size) {
                scale = width / size;
                width = size;
            }
            height = height / scale;
        } else {
            //如果是大于则修改为提供的长度不然维持原长度
            if (height > size) {
                scale = height / size;
                height = size;
            }
            width = width / scale;
        }
        ViewGroup.LayoutParams layoutParams = imgImage.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        imgImage.setLayoutParams(layoutParams);
    }

    /**
     * 设置文本颜色，解析失败时使用默认颜色
     */
    public static void setTextColor(TextView itemView, String titleColor, int defColor) {
        int color;
        try {
            color = Color.parseColor(titleColor);
        } catch (Exception e) {
            e.printStackTrace();
            itemView.setTextColor(defColor);
            return;
        }
        itemView.setTextColor(color);
    }

    /**
     * Rendering priority: the raw content string when there is no parsed content object, then the
     * filtered text, then a sticker's emoji code, then the original text. Every text path except
     * the sticker builds @-mention spans, replaces emoji codes with images at the
     * orientation-dependent size, and installs a movement method so links and mentions respond to
     * taps.
     */
    public static void setTextMsg(TextView textView, ChatEntity chatEntity) {
        ChatMsgContent chatMsgContent = chatEntity.getContentObj();
        boolean own = isOwn(chatEntity.getSendRoleId());
        Context mContext = textView.getContext();
        int emojiSize = ChatUtil.getEmojiSize(mContext);
        if (chatMsgContent == null) {
            textView.setText(chatEntity.getContent());
            return;
        }
        //如果需要过滤显示替换
        if (!TextUtils.isEmpty(chatMsgContent.getFilterText())) {
            SpannableString spannable = ChatEditText.generateAtStr(own, chatMsgContent.getAtUsers(), chatMsgContent.getFilterText());
            textView.setText(ChatEmojiHelper.generateEmojiText(mContext, spannable, emojiSize, emojiSize));
            textView.setMovementMethod(MyLinkMovementMethod.getInstance());
            return;
        }
        //如果是大表情单独处理
        if (chatEntity.getMsgType() == 4) {
            String emojiCode = chatMsgContent.getEmojiCode();
            textView.setText(ChatEmojiHelper.generateEmojiText(mContext, emojiCode, emojiSize, emojiSize));
        } else {
            SpannableString spannable = ChatEditText.generateAtStr(own, chatMsgContent.getAtUsers(), chatMsgContent.getText());
            textView.setText(ChatEmojiHelper.generateEmojiText(mContext, spannable, emojiSize, emojiSize));
            textView.setMovementMethod(MyLinkMovementMethod.getInstance());
        }
    }

    /**
     * Same span building as setTextMsg, but it uses the translated text. The content object must
     * be non-null, because the @-mention users are read from it.
     */
    public static void setTransTextMsg(TextView textView, ChatEntity chatEntity) {
        ChatMsgContent chatMsgContent = chatEntity.getContentObj();
        boolean own = isOwn(chatEntity.getSendRoleId());
        Context mContext = textView.getContext();
        int emojiSize = ChatUtil.getEmojiSize(mContext);

        SpannableString spannable = ChatEditText.generateAtStr(own, chatMsgContent.getAtUsers(), chatEntity.getTranslateText());
        textView.setText(ChatEmojiHelper.generateEmojiText(mContext, spannable, emojiSize, emojiSize));
        textView.setMovementMethod(MyLinkMovementMethod.getInstance());
    }

    public static void setUnreadCount(TextView txtUnreadCount, int unreadCount) {
        // Zero or negative counts hide the badge; counts above 99 are shown as "99+", so 100
        // displays "99+" and 99 displays "99".
        if (unreadCount <= 0) {
            txtUnreadCount.setVisibility(View.GONE);
        } else {
            txtUnreadCount.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                txtUnreadCount.setText("99+");
            } else {
                txtUnreadCount.setText(String.valueOf(unreadCount));
            }
        }
    }

    /**
     * voiceTime is parsed as seconds and turned into a margin on the sender's side: right for the
     * user's own messages, left for others. The cast requires the view to sit in a LinearLayout.
     * If parsing fails, the margin is reset to 0 so a recycled view does not keep an old width.
     */
    public static void setVoiceTime(TextView tvVoiceTime, boolean isOwn, String voiceTime) {
        if (tvVoiceTime == null) {
            return;
        }
        try {
            int time = Integer.parseInt(voiceTime);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvVoiceTime.getLayoutParams();
            if (isOwn) {
                params.rightMargin = ChatUtil.getWidthByTime(tvVoiceTime.getContext(), time);
            } else {
                params.leftMargin = ChatUtil.getWidthByTime(tvVoiceTime.getContext(), time);
            }
            tvVoiceTime.setLayoutParams(params);
        } catch (Exception e) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvVoiceTime.getLayoutParams();
            if (isOwn) {
                params.rightMargin = 0;
            } else {
                params.leftMargin = 0;
            }
            tvVoiceTime.setLayoutParams(params);
        }
    }

    public static void showRequestFrequentTips(int resCode, String message) {
        // Only response code 301 shows the server message as a toast; every other code is ignored
        // here.
        if (resCode == 301) {
            ToastUtil.showChatToast(message);
        }
    }

    /**
     * Builds a new PlayerTO from the sender fields of a message, such as the ids, avatar, frame,
     * gender, nickname and levels. Receiver data is not copied.
     */
    public static PlayerTO toPlayer(ChatMsg chatMsg) {
        PlayerTO playerTO = new PlayerTO();
        playerTO.setUid(chatMsg.getSendUid());
        playerTO.setRoleId(chatMsg.getSendRoleId());
        playerTO.setAvatar(chatMsg.getSendAvatar());
        playerTO.setAvatarFrame(chatMsg.getSendAvatarFrame());
        playerTO.setAccountId(chatMsg.getSendAccountId());
        playerTO.setGender(chatMsg.getSendGender());
        playerTO.setNickName(chatMsg.getSendNickName());
        playerTO.setLevel(chatMsg.getSendRoleLevel());
        playerTO.setVipLevel(chatMsg.getSendVipLevel());
        return playerTO;
    }
}
