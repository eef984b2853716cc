/*
 * Shows the chat connection state in a status bar made of a layout, an icon and a text view, and
 * lets a tap on the bar retry a failed connection. changeConnectStatus does its work through
 * ChatUtil.runOnUiThread. Each call cancels any pending hide, shows the bar and styles it for the
 * status code. Status 0 loops a three-frame icon animation, 1 stops it and hides the bar after two
 * seconds, and -1 and -2 stop it and leave the bar showing. reconnect acts only when the cached
 * status is -1, and onDestroy drops the animator so the next startAnim builds a fresh one.
 */
package io.fennemex.oversea.chat.util.helper;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.ClientOperator;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.customer.util.Util;

public class NetStateHelper {
    private ImageView imgStatus;
    private TextView tvStatus;
    private View layoutStatus;

    private ValueAnimator netConnectAnimator;
    /**
     * The last scheduled hide, kept so changeConnectStatus can cancel it before showing a new
     * state; each delayGone overwrites it.
     */
    private Runnable goneRunnable;

    public NetStateHelper(View root) {
        layoutStatus = root.findViewById(ChatResource.id.dgchat_main_net_connection_layout);
        imgStatus = (ImageView) root.findViewById(ChatResource.id.dgchat_main_net_connection_status_icon);
        tvStatus = (TextView) root.findViewById(ChatResource.id.dgchat_main_net_connection_status_text);
        // A tap goes to reconnect, which ignores it unless the last connection attempt failed.
        layoutStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reconnect();
            }
        });
    }

    private void cancelAnim() {
        if (netConnectAnimator != null) {
            netConnectAnimator.cancel();
        }
    }

    private void delayGone() {
        // An already hidden bar needs no timer, so none is queued and goneRunnable keeps its
        // previous value.
        if (layoutStatus.getVisibility() == View.GONE) {
            return;
        }

        layoutStatus.postDelayed(goneRunnable = new Runnable() {
            @Override
            public void run() {
                layoutStatus.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Flags 2 and 3 pick those frames, and any other value falls back to frame 1.
     */
    private void setConnectionImage(int flag) {
        Drawable drawable;
        switch (flag) {
            case 2:
                drawable = ChatResource.drawable.dgchat_icon_connecting2();
                break;
            case 3:
                drawable = ChatResource.drawable.dgchat_icon_connecting3();
                break;
            default:
                drawable = ChatResource.drawable.dgchat_icon_connecting1();
                break;
        }
        imgStatus.setImageDrawable(drawable);
    }

    private void startAnim() {
        // The animator is built once and reused, because start() restarts it; onDestroy nulls it
        // so it is rebuilt here.
        if (netConnectAnimator == null) {
            netConnectAnimator = ValueAnimator.ofInt(60);
            netConnectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Values below 20 show frame 1, 20 to 39 frame 2, and 40 and up frame 3, so
                    // one pass toward 60 plays all three frames, and the pass repeats every 600 ms
                    // until cancelAnim.
                    int value = (int) animation.getAnimatedValue();
                    if (value < 20) {
                        setConnectionImage(1);
                    } else if (value < 40) {
                        setConnectionImage(2);
                    } else {
                        setConnectionImage(3);
                    }
                }
            });
            netConnectAnimator.setDuration(600);
            netConnectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            netConnectAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        netConnectAnimator.start();
    }

    /**
     * @param status -1 连接失败，0 正在连接，1 已连接，-2 已关闭连接
     */
    public void changeConnectStatus(final int status) {
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without this removal, a hide queued by an earlier success could hide a later
                // failed or connecting state.
                layoutStatus.removeCallbacks(goneRunnable);
                layoutStatus.setVisibility(View.VISIBLE);
                switch (status) {
                    case 1://连接成功
                        cancelAnim();
                        layoutStatus.setBackground(ChatResFileUtil.dgchat_main_chat_net_connection_bg(ChatResource.color.dgchat_net_status_success_bg()));
                        tvStatus.setTextColor(ChatResource.color.dgchat_net_status_success_text());
                        imgStatus.setImageDrawable(ChatResource.drawable.dgchat_icon_connected());
                        tvStatus.setText(ChatResource.string.dgchat_main_chat_net_connection_status_success());
                        delayGone();
                        break;
                    case -1://连接失败
                        cancelAnim();
                        layoutStatus.setBackground(ChatResFileUtil.dgchat_main_chat_net_connection_bg(ChatResource.color.dgchat_net_status_failed_bg()));
                        tvStatus.setTextColor(ChatResource.color.dgchat_net_status_failed_text());
                        imgStatus.setImageDrawable(ChatResource.drawable.dgchat_icon_disconnected());
                        tvStatus.setText(ChatResource.string.dgchat_main_chat_net_connection_status_failed());
                        break;
                    case -2://连接关闭
                        cancelAnim();
                        layoutStatus.setBackground(ChatResFileUtil.dgchat_main_chat_net_connection_bg(ChatResource.color.dgchat_net_status_failed_bg()));
                        tvStatus.setTextColor(ChatResource.color.dgchat_net_status_failed_text());
                        imgStatus.setImageDrawable(ChatResource.drawable.dgchat_icon_disconnected());
                        tvStatus.setText(ChatResource.string.dgchat_main_chat_net_connection_status_close());
                        break;
                    // No cancelAnim or delayGone here, so the animation runs and the bar stays
                    // visible until another status arrives.
                    case 0: //连接中
                        layoutStatus.setBackground(ChatResFileUtil.dgchat_main_chat_net_connection_bg(ChatResource.color.dgchat_net_status_connecting_bg()));
                        tvStatus.setTextColor(ChatResource.color.dgchat_net_status_connecting_text());
                        imgStatus.setImageDrawable(ChatResource.drawable.dgchat_icon_connecting1());
                        tvStatus.setText(ChatResource.string.dgchat_main_chat_net_connection_status_connecting());
                        startAnim();
                        break;
                }
            }
        });
    }

    /**
     * Plays connecting, then failed one second later, without any real connection attempt. With b
     * true it does nothing while the network is up, and also does nothing while the bar is already
     * visible.
     */
    public void mockReconnectAnim(boolean b) {
        if (b && Util.isNetworkAvailable(ChatSdkHelper.getGameActivity())) {
            return;
        }
        if (b && layoutStatus.getVisibility() == View.VISIBLE) {
            return;
        }
        changeConnectStatus(0);
        // This runnable is not stored in goneRunnable, so later changeConnectStatus calls do not
        // cancel it and the bar turns to failed one second after showing connecting.
        layoutStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeConnectStatus(-1);
            }
        }, 1000);
    }


    /**
     * Only the animator is released; a hide already posted to the layout can still run.
     */
    public void onDestroy() {
        cancelAnim();
        netConnectAnimator = null;
    }

    public void reconnect() {
        int status = ClientOperator.get().getCacheConnectionStatus();
        // only reconnect after a failed connection
        if (status != -1) {
            return;
        }

        if (Util.isNetworkAvailable(ChatSdkHelper.getGameActivity())) {
            // With the network up but no client, nothing happens and the bar keeps its failed
            // look.
            if (ClientOperator.getClient() != null) {
                ClientOperator.getClient().startConnectTask();
            }
        } else {
            // Passing false skips both guards in mockReconnectAnim, so a tap with no network
            // always plays connecting and then failed.
            mockReconnectAnim(false);
        }

    }
}
