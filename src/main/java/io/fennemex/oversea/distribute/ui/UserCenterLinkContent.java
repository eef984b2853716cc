/*
 * Shows the platforms the current session user can link or unlink, and starts binding and
 * unbinding through the SDK. onViewCreated builds the adapter from the available bind types,
 * registers this fragment for bind and unbind callbacks, and sets the padding for the current
 * orientation; onDestroyView unregisters both callbacks. A tap on a row opens a confirmation
 * dialog, then either starts an unbind or marks the row as loading and starts a bind; the bind
 * callbacks clear that mark and refresh the list. loadingPosition is the state that the click
 * listener and getView share: it blocks further taps while a bind runs and makes that row's arrow
 * spin.
 */
package io.fennemex.oversea.distribute.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.fennemex.oversea.distribute.BindCallback;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.UnbindCallback;
import io.fennemex.oversea.distribute.data.PlatformType;
import io.fennemex.oversea.distribute.plugin.InternalCallbacks;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.ui.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.distribute.ui.skin.SkinMode;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;
import io.fennemex.oversea.distribute.util.ViewHolder;

import java.util.List;

public class UserCenterLinkContent extends BaseStackFragment implements BindCallback, UnbindCallback {
    private static final String TAG = "UserCenterLink";

    private ListView listView;
    private GridAdapter adapter;
    /**
     * Index of the row whose bind is in progress, or -1 when none; onLoadStart sets it, onLoadEnd
     * resets it, and the click listener and getView read it.
     */
    private int loadingPosition = -1;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The null check covers a null list entry; getItem calls types.get directly, so the
            // position is assumed to be in range.
            final PlatformType type = adapter.getItem(position);
            if (type == null) {
                return;
            }
            // 当前有平台正在绑定，先不响应其它平台的绑定
            if (loadingPosition != -1) {
                return;
            }
            // The user is read again on every tap from the host fragment, which this cast requires
            // to be a UserCenterFragment.
            FennemexUser user = ((UserCenterFragment)getStackFragmentManager()).getCurrentSessionUser();
            boolean hasBind = hasBind(user, type.getId());
            if (hasBind) {
                // 检测是否支持解绑定
                if (PluginFactory.getInstance().getConfig(getActivity()).getSupportUnbind() == 0) {
                    LogUtil.d(TAG, "unbind is not supported");
                    return;
                }
                // Unbind only starts when the dialog reports code 1, and it sets no loading state,
                // so the list refreshes only when onUnbindSuccess arrives.
                CommonTipsFragment.show(getActivity(), StringResUtil.get("usercenter_link_unbind_tips"), true, new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int code) {
                        if (code == 1) {
                            FennemexSdk.getInstance().unbind(getActivity(), type.getId());
                        }
                    }
                });
            } else {
                CommonTipsFragment.show(getActivity(), StringResUtil.get("usercenter_link_privacy_tips"), true,  new AbstractTipsFragment.OnCompleteListener() {

                    @Override
                    public void onComplete(int code) {
                        if (code == 1) {
                            // The row is marked as loading before bind is called so its spinner
                            // shows at once; a bind callback later clears it through onLoadEnd.
                            onLoadStart(position);
                            FennemexSdk.getInstance().bind(getActivity(), type.getId());
                        }
                    }
                });
            }
        }
    };

    /**
     * Uses the first bind entry whose platform matches and returns its nickname, or else its
     * trimmed email, or else "-"; returns "" when the user, the list or any matching entry is
     * missing. Example: empty nickname and a set email give Util.trimEmail(email).
     */
    private String getBindNickname(FennemexUser user, int platform) {
        if (user != null && user.getBindInfos() != null && !user.getBindInfos().isEmpty()) {
            for (FennemexUser.PlatformBindInfo info : user.getBindInfos()) {
                if (info.getPlatform() == platform) {
                    String nickName = info.getNickName();
                    if (!TextUtils.isEmpty(nickName)) {
                        return nickName;
                    }
                    String email = info.getEmail();
                    if (!TextUtils.isEmpty(email)) {
                        return Util.trimEmail(email);
                    }
                    return "-";
                }
            }
        }
        return "";
    }

    /**
     * True as soon as any bind entry matches the platform id; a null user, a null list or an empty
     * list gives false.
     */
    private boolean hasBind(FennemexUser user, int platform) {
        if (user != null && user.getBindInfos() != null && !user.getBindInfos().isEmpty()) {
            for (FennemexUser.PlatformBindInfo info : user.getBindInfos()) {
                if (info.getPlatform() == platform) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the loading mark so taps are accepted again, and redraws the rows so the spinner
     * stops.
     */
    private void onLoadEnd() {
        loadingPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * 标记正在绑定的位置，由绑定回调结束
     */
    private void onLoadStart(int position) {
        loadingPosition = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * The toast is shown on the SDK's game activity rather than this fragment's; an empty message
     * or a null activity shows nothing.
     */
    private void toast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Activity activity = FennemexSdk.getInstance().getGameActivity();
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindCancel(int platform) {
        Log.d(TAG, "onBindCancel " + platform);
        // A cancel only needs to clear the loading state; no message is shown.
        onLoadEnd();
    }

    @Override
    public void onBindFailure(int platform, int code, String msg) {
        Log.d(TAG, "onBindFailure " + platform);
        toast(msg);
        onLoadEnd();
    }

    @Override
    public void onBindSuccess(int platform, FennemexUser user) {
        Log.d(TAG, "onBindSuccess " + platform);
        // getView reads the user again from the host, so the refresh shows the row as bound once
        // the session user carries the new bind entry.
        onLoadEnd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 竖屏的时候设置两边padding
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Example: in portrait, 16 dp converted by dip2px becomes both side paddings; in landscape
        // they are 0.
        int padding = portrait? Util.dip2px(context, 16) : 0;
        contentView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These two calls match the two register calls in onViewCreated.
        InternalCallbacks.unregister(BindCallback.class, this);
        InternalCallbacks.unregister(UnbindCallback.class, this);
    }

    @Override
    public void onUnbindCancel(int platform) {
        // Nothing to reset here, because an unbind never sets loadingPosition.
        Log.d(TAG, "onUnbindCancel " + platform);
    }

    @Override
    public void onUnbindFailure(int platform, int code, String msg) {
        Log.d(TAG, "onUnbindFailure " + platform);
        toast(msg);
    }

    @Override
    public void onUnbindSuccess(int platform, FennemexUser user) {
        Log.d(TAG, "onUnbindSuccess " + platform);
        // The refresh makes getView call hasBind again, so the row changes to unbound if the
        // session user no longer has that platform.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(Resource.id.dg_usercenter_link_grid);
        // The adapter must exist before the listener can fire, because the listener reads it.
        adapter = new GridAdapter(getActivity(), FennemexSdk.getInstance().getAvailableBindType(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        InternalCallbacks.register(BindCallback.class, this);
        InternalCallbacks.register(UnbindCallback.class, this);
        // The padding is applied once at creation with the current configuration; the override
        // then handles later orientation changes.
        onConfigurationChanged(getActivity().getResources().getConfiguration());
    }

    /**
     * Named a grid adapter, but it fills the ListView; each row shows one PlatformType and its
     * bound or loading state.
     */
    private class GridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<PlatformType> types;

        public GridAdapter(Context context, List<PlatformType> types) {
            this.context = context;
            this.types = types;
            inflater = SkinContextThemeWrapper.getLayoutInflater(context);
        }

        /**
         * The running animator is kept in the view's tag; cancelling it, resetting the rotation
         * and clearing the tag stop a recycled view from spinning on.
         */
        private void clearAnim(View imageView) {
            Object tag = imageView.getTag();
            if (tag instanceof ObjectAnimator) {
                ObjectAnimator animator = (ObjectAnimator) tag;
                animator.cancel();
                imageView.setRotation(0.0f);
                imageView.setTag(null);
            }
        }

        private Drawable getIconRes(PlatformType type) {
            Drawable res;
            // Ids 1, 2 and 5 get their own skin-mode icons; any other id falls back to the generic
            // link icon.
            switch (type.getId()) {
                case 1:
                    res = SkinMode.getModeDrawable(context, "dg_usercenter_facebook_icon");
                    break;
                case 2:
                    res = SkinMode.getModeDrawable(context, "dg_usercenter_google_icon");
                    break;
                case 5:
                    res = SkinMode.getModeDrawable(context, "dg_usercenter_wechat_icon");
                    break;
                default:
                    res = SkinMode.getModeDrawable(context, "dg_usercenter_link");
                    break;
            }
            return res;
        }

        private void rotation(ImageView imageView) {
            // One full turn per 1000 ms, repeated without end with a linear interpolator so the
            // speed stays constant; the animator is stored in the tag so clearAnim can find it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f).setDuration(1000);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            imageView.setTag(animator);
        }

        @Override
        public int getCount() {
            // A null type list shows no rows instead of throwing.
            return types == null ? 0 : types.size();
        }

        @Override
        public PlatformType getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused without inflating, so every view state below is set on each
            // pass to overwrite what the previous row left.
            if (convertView == null) {
                convertView = inflater.inflate(Resource.layout.dg_usercenter_bind_item, null);
            }
            PlatformType type = getItem(position);
            TextView name = ViewHolder.get(convertView, Resource.id.dg_usercenter_platform_name);
            name.setText(type.getName());
            ImageView icon = ViewHolder.get(convertView, Resource.id.dg_usercenter_platform_icon);
            icon.setImageDrawable(getIconRes(type));
            TextView nickName = ViewHolder.get(convertView, Resource.id.dg_usercenter_nickname);
            TextView bound = ViewHolder.get(convertView, Resource.id.dg_usercenter_bound);
            ImageView arrow = ViewHolder.get(convertView, Resource.id.dg_usercenter_arrow);
            // The user is read for each row, so every refresh reflects the latest session user.
            FennemexUser user = ((UserCenterFragment)getStackFragmentManager()).getCurrentSessionUser();
            boolean hasBind = hasBind(user, type.getId());
            if (hasBind) {
                String nn = getBindNickname(user, type.getId());
                // Because hasBind found an entry, nn is a nickname, a trimmed email or "-"; the
                // empty check still keeps "()" from showing if trimEmail returns an empty string.
                if (TextUtils.isEmpty(nn)) {
                    nickName.setText("");
                } else {
                    nickName.setText("(" + nn + ")");
                }
                bound.setVisibility(View.VISIBLE);
                // A bound row hides the arrow and stops any spinner left on it from an earlier
                // loading state of this recycled view.
                arrow.setVisibility(View.GONE);
                clearAnim(arrow);
                icon.setClickable(true);
                // Selected marks the icon as bound; clickable goes back to false afterwards so the
                // icon does not take taps itself.
                icon.setSelected(true);
                icon.setClickable(false);
                // A bound row is disabled when unbinding is not supported, which matches the early
                // return in the click listener.
                convertView.setEnabled(PluginFactory.getInstance().getConfig(getActivity()).getSupportUnbind() != 0);
            } else {
                nickName.setText("");
                bound.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);

                // Only the row that is currently binding swaps its arrow for the loading drawable
                // and spins it.
                if (loadingPosition == position) {
                    arrow.setImageDrawable(SkinMode.getModeDrawable(context, "dg_usercenter_loading"));
                    // Clearing first means a recycled arrow never holds two animators at once.
                    clearAnim(arrow);
                    rotation(arrow);
                } else {
                    arrow.setImageDrawable(SkinMode.getModeDrawable(context, "dg_usercenter_arrow"));
                    clearAnim(arrow);
                }

                icon.setClickable(true);
                icon.setSelected(false);
                icon.setClickable(false);
                // An unbound row is always enabled so it can start a bind.
                convertView.setEnabled(true);
            }

            // 控制每个item的高度
            convertView.setMinimumHeight(Util.dip2px(context, 56));
            return convertView;
        }
    }
}
