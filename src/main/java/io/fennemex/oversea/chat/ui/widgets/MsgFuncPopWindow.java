/*
 * Shows a popup of actions for one chat message (copy, tip-off, withdraw or delete, reply) just
 * above the message view. The constructor inflates the layout, looks up the four action views and
 * their dividers, and routes every click to this class. show() decides from the sender, the
 * message age, msgId and msgType which items and dividers are visible, and whether to open the
 * popup at all. Any click first dismisses the popup and then forwards to the MsgFuncCallback, if
 * one is set. QuestionMsgCallback is declared here, but no code in this class calls it.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResource;

public class MsgFuncPopWindow implements View.OnClickListener{

    private View popView;
    private PopupWindow msgFuncPop;
    private TextView tvCopy;
    private TextView tvTipOff;
    private TextView tvWithDraw;
    private TextView tvReply;
    private View dividerCopy;
    private View dividerTipOff;
    private View dividerWithDraw;
    private MsgFuncCallback msgFuncCallback;
    private int popViewHeight;

    public MsgFuncPopWindow(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Extra height used to lift the popup above the anchor: 12sp plus 22dp in pixels. For
        // example, with density and scaledDensity both 2 this is 24 + 44 = 68 px.
        popViewHeight = (int) (12 * dm.scaledDensity + 22 * dm.density);
        popView = LayoutInflater.from(context).inflate(ChatResource.layout.dgchat_pop_msg_func,null);
        popView.setBackground(ChatResource.drawable.dgchat_img_msg_func_pop_bg());
        msgFuncPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tvCopy = popView.findViewById(ChatResource.id.dgchat_img_func_copy);
        tvTipOff = popView.findViewById(ChatResource.id.dgchat_img_func_tip_off);
        tvWithDraw = popView.findViewById(ChatResource.id.dgchat_pop_msg_func_withdraw);
        tvReply = popView.findViewById(ChatResource.id.dgchat_pop_msg_func_reply);
        dividerCopy = popView.findViewById(ChatResource.id.dgchat_img_func_copy_divider);
        dividerTipOff = popView.findViewById(ChatResource.id.dgchat_img_func_tip_off_divider);
        dividerWithDraw = popView.findViewById(ChatResource.id.dgchat_pop_msg_func_withdraw_divider);
        // The background drawable is fully transparent, so only the inflated background shows.
        // Together with setOutsideTouchable, a touch outside the popup dismisses it.
        msgFuncPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        msgFuncPop.setOutsideTouchable(true);
        // The listeners must be wired after the findViewById lookups above, or the four fields
        // would still be null.
        initListener();
    }

    private void initListener() {
        tvCopy.setOnClickListener(this);
        tvTipOff.setOnClickListener(this);
        tvWithDraw.setOnClickListener(this);
        tvReply.setOnClickListener(this);
    }

    public void dismiss() {
        msgFuncPop.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the callback check, so tapping an item closes it even when
        // no callback was registered.
        dismiss();
        if (msgFuncCallback == null) {
            return;
        }
        // Views are matched by identity against the fields set in the constructor.
        if (v == tvCopy) {
            msgFuncCallback.onCopyClicked();
        }else if (v == tvTipOff) {
            msgFuncCallback.onTipOffClicked();
        }else if (v == tvWithDraw) {
            msgFuncCallback.onWithDrawClicked();
        }else if (v == tvReply) {
            msgFuncCallback.onReplyClicked();
        }
    }

    public void setMsgFuncCallback(MsgFuncCallback msgFuncCallback) {
        this.msgFuncCallback = msgFuncCallback;
    }

    public void show(View atView,boolean isMeSend,ChatEntity entity) {
        //防撤回逻辑，最长2分钟
        long passTime = System.currentTimeMillis() - entity.getSendTime();
        boolean isLessTwoMin;
        if (passTime <= 2 * 60 * 1000) {
            isLessTwoMin = true;
        }else {
            isLessTwoMin = false;
        }
        boolean showWithDraw, showCopy, showPopWindow = false;
        // Withdraw is only offered on your own messages that are at most two minutes old.
        if (isMeSend && isLessTwoMin) {
            showWithDraw = true;
            tvWithDraw.setVisibility(View.VISIBLE);
            dividerWithDraw.setVisibility(View.VISIBLE);
            // When msgId is 0, the same button is labelled delete instead of withdraw.
            // onWithDrawClicked still fires either way.
            if (entity.getMsgId() == 0) {
                tvWithDraw.setText(ChatResource.string.dgchat_pop_msg_func_delete());
            }else {
                tvWithDraw.setText(ChatResource.string.dgchat_pop_msg_func_withdraw());
            }
        }else {
            showWithDraw = false;
            tvWithDraw.setVisibility(View.GONE);
            dividerWithDraw.setVisibility(View.GONE);
        }

        // Only msgType 1 gets the copy item.
        if (entity.getMsgType() == 1) {
            showCopy = true;
            tvCopy.setVisibility(View.VISIBLE);
        }else {
            tvCopy.setVisibility(View.GONE);
            dividerCopy.setVisibility(View.GONE);
            showCopy = false;
        }

        // Your own messages never get tip-off or reply, and the withdraw divider is hidden again
        // here. If neither withdraw nor copy applies, the popup stays closed: for example, your
        // own message that is not type 1 and is three minutes old.
        if (isMeSend) {
            tvTipOff.setVisibility(View.GONE);
            tvReply.setVisibility(View.GONE);
            dividerTipOff.setVisibility(View.GONE);
            dividerWithDraw.setVisibility(View.GONE);
            if (showWithDraw || showCopy) {
                showPopWindow = true;
            }
        }else {
            showPopWindow = true;
            tvTipOff.setVisibility(View.VISIBLE);
            tvReply.setVisibility(View.VISIBLE);
            dividerCopy.setVisibility(View.VISIBLE);
            dividerTipOff.setVisibility(View.VISIBLE);
        }

        // The copy divider shows only when another item follows copy. Your own type-1 message sent
        // within two minutes shows copy, a divider and withdraw. Your own type-1 message older
        // than that shows copy alone, with no divider.
        if (showCopy && (showWithDraw || !isMeSend)) {
            dividerCopy.setVisibility(View.VISIBLE);
        }else {
            dividerCopy.setVisibility(View.GONE);
        }

        if (showPopWindow) {
            // The y offset is measured from the anchor's bottom edge. Moving up by the anchor
            // height plus popViewHeight puts the popup above the anchor. With an anchor 100 px
            // tall and popViewHeight 68, the offset is -168.
            msgFuncPop.showAsDropDown(atView,0,-atView.getHeight() - popViewHeight);
        }
    }

    /**
     * Each method runs from onClick after the popup has already been dismissed.
     */
    public interface MsgFuncCallback {
        void onCopyClicked();
        void onTipOffClicked();
        void onWithDrawClicked();
        void onReplyClicked();
    }

    public interface QuestionMsgCallback {
        void onTipOffClicked(ChatEntity entity);
        void onWithDrawClicked(ChatEntity entity);
    }
}
