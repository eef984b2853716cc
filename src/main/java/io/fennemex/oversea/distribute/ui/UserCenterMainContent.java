/*
 * Drives the main page of the user center: a header with a platform icon, display name and UID, a
 * grid of action buttons, version labels, agreement and privacy links and a delete-account entry.
 * onViewCreated reads the arguments to choose between normal and pending-deletion mode, builds the
 * grid items and fills the header through setBindStatus. It then registers this fragment for
 * login, bind and unbind callbacks, and onDestroyView unregisters them. Bind or unbind success
 * redraws the header, and login success dismisses the hosting stack manager. Several methods cast
 * getStackFragmentManager() to UserCenterFragment, so the fragment must be pushed by one.
 */
package io.fennemex.oversea.distribute.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import io.fennemex.oversea.distribute.BindCallback;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.LoginCallback;
import io.fennemex.oversea.distribute.UnbindCallback;
import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.history.Account;
import io.fennemex.oversea.distribute.history.AccountStoreFactory;
import io.fennemex.oversea.distribute.plugin.InternalCallbacks;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.ui.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.distribute.ui.skin.SkinMode;
import io.fennemex.oversea.distribute.util.PrefUtil;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;
import io.fennemex.oversea.distribute.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCenterMainContent extends BaseStackFragment implements View.OnClickListener, LoginCallback, BindCallback, UnbindCallback {

    private TextView uidText;
    private ImageView imgPlatform;
    private GridView mainGrid;
    private TextView txtGuestTips;
    private LinearLayout bottomTipsLayout;

    /**
     * Set from the "key_from_delete" argument in onViewCreated. When true, the link button and the
     * delete entry are hidden and the guest tip shows the remaining deletion time.
     */
    private boolean fromDelete;
    /**
     * Created in onViewCreated. onItemClickListener reads items from it, so a click must not
     * arrive before the view is built.
     */
    private GridAdapter adapter;

    /**
     * Keeps everything before the first '?' and replaces any existing query with a single lang
     * parameter. For example, "page?x=1" with stored language "en" becomes "page?lang=en". An
     * empty URL or an empty stored language returns the input unchanged.
     */
    private String appendLanguage(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String lang = PrefUtil.getInstance(context).getString("dg_game_language", "");
        if (TextUtils.isEmpty(lang)) {
            return url;
        }
        int temp = url.indexOf("?");
        String head = url;
        if (temp > 0) {
            head = url.substring(0, temp);
        }

        return head + "?" + "lang" + "=" + lang;
    }

    /**
     * The current session user comes from the hosting UserCenterFragment. If the host is another
     * type, the cast throws.
     */
    private FennemexUser getUser() {
        return ((UserCenterFragment) getStackFragmentManager()).getCurrentSessionUser();
    }

    /**
     * Called from the click handler that each grid cell installs in GridAdapter.getView, with i as
     * the adapter position. It returns early once the fragment has no stack manager.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (getStackFragmentManager() == null) {
                return;
            }

            ItemData item = adapter.getItem(i);
            if (item == null) {
                return;
            }
            // Link and switch push a named page onto the user center stack, while new game opens a
            // confirmation dialog instead of navigating.
            switch (item.type) {
                case ItemData.TYPE_LINK: {
                    ((UserCenterFragment) getStackFragmentManager()).push("usercenter_link");
                    break;
                }
                case ItemData.TYPE_SWITCH: {
                    ((UserCenterFragment) getStackFragmentManager()).push("usercenter_switch");
                    break;
                }
                case ItemData.TYPE_NEW_GAME:
                    safeStartNewGame();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the dialog by bind state. A user with at least one bind entry gets the bound-account
     * dialog, and a user with a null or empty list gets the guest variant. It does nothing if
     * there is no session user.
     */
    private void safeStartNewGame() {
        FennemexUser fennemexUser = ((UserCenterFragment) getStackFragmentManager()).getCurrentSessionUser();
        if (fennemexUser == null) {
            return;
        }
        List<FennemexUser.PlatformBindInfo> bindInfo = fennemexUser.getBindInfos();
        if (bindInfo != null && !bindInfo.isEmpty()) {
            showStartNewGameBind();
        } else {
            showStartNewGameNotBind();
        }
    }

    /**
     * Treats a user with a null or empty bind list as a guest. The guest tip becomes INVISIBLE
     * rather than GONE for bound users, so the layout keeps its space. Icon and name come first
     * from the locally stored account's third-party bind info, otherwise from the first
     * PlatformBindInfo. The name falls back from nickname to email to user ID. Only the locally
     * stored email is passed through Util.trimEmail.
     */
    private void setBindStatus(FennemexUser fennemexUser) {
        if (null == fennemexUser) {
            return;
        }

        boolean isGuest = fennemexUser.getBindInfos() == null || fennemexUser.getBindInfos().isEmpty();

        if (isGuest) {
            txtGuestTips.setVisibility(View.VISIBLE);
        } else {
            txtGuestTips.setVisibility(View.INVISIBLE);
        }

        // Guests keep these defaults. Type 0 falls to the default case below and shows the guest
        // icon.
        int platType = 0;
        String showName = "Guest";

        if (!isGuest) {
            Account account = AccountStoreFactory.getAccountStore().get(fennemexUser.getUserId());
            if (account != null && account.getLocalThirdBindInfo() != null) {
                LoginTO.ThirdBindInfo info = account.getLocalThirdBindInfo();
                platType = info.getType();
                if (!TextUtils.isEmpty(info.getNickName())) {
                    showName = info.getNickName();
                } else if (!TextUtils.isEmpty(info.getEmail())) {
                    showName = Util.trimEmail(info.getEmail());
                } else {
                    showName = fennemexUser.getUserId();
                }
            } else {
                // The bind list is known to be non-empty here because isGuest is false.
                FennemexUser.PlatformBindInfo info = fennemexUser.getBindInfos().get(0);
                platType = info.getPlatform();
                if (!TextUtils.isEmpty(info.getNickName())) {
                    showName = info.getNickName();
                } else if (!TextUtils.isEmpty(info.getEmail())) {
                    showName = info.getEmail();
                } else {
                    showName = fennemexUser.getUserId();
                }
            }
        }


        // platform type: 1 facebook, 2 google, 5 wechat, anything else guest
        switch (platType) {
            case 1:
                imgPlatform.setImageDrawable(SkinMode.getModeDrawable(context, "dg_usercenter_facebook_icon"));
                break;

            case 2:
                imgPlatform.setImageDrawable(SkinMode.getModeDrawable(context, "dg_usercenter_google_icon"));
                break;

            case 5:
                imgPlatform.setImageDrawable(SkinMode.getModeDrawable(context, "dg_usercenter_wechat_icon"));
                break;


            default:
                imgPlatform.setImageDrawable(SkinMode.getModeDrawable(context, "dg_usercenter_guest_icon"));
                break;
        }

        // Builds "name(UID:id)" with only the UID part in the secondary colour. For example,
        // showName "Ann" (length 3) and user ID "42" give uidInfo "(UID:42)" (length 8), so the
        // span covers characters 3 to 11.
        final SpannableStringBuilder style = new SpannableStringBuilder(showName);

        int secondarycolor = SkinMode.getModeColor(context, "dg_sk_text_color_secondary");
        ForegroundColorSpan span = new ForegroundColorSpan(secondarycolor);

        String uidInfo = "(UID:" + fennemexUser.getUserId() + ")";

        int start = showName.length();
        int end = start + uidInfo.length();
        style.append(uidInfo);
        style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        uidText.setText(style);
    }

    private void showStartNewGameBind() {
        // Only a which value of 1 starts a new-account login. Any other value closes the dialog
        // with no action.
        CommonTipsFragment.show(getActivity(),
                StringResUtil.get("usercenter_new_game_title"),
                StringResUtil.get("usercenter_new_game_bind"),
                StringResUtil.get("tips_cancel"),
                StringResUtil.get("tips_confirm"),
                new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int which) {
                        if (which == 1) {
                            FennemexSdk.getInstance().loginNewAccount(getActivity(), true);
                        }
                    }
                });
    }

    private void showStartNewGameNotBind() {
        // Mode 0 is also the value when the preference is unset. It shows an information dialog
        // with an empty cancel label and no listener, so nothing is started. Any other mode offers
        // a confirm that starts a new-account login.
        int startNewMode = PrefUtil.getInstance(getActivity()).getInt("dg_startNewGameMode", 0);
        if (startNewMode == 0) {
            CommonTipsFragment.show(getActivity(),
                    StringResUtil.get("usercenter_new_game_title"),
                    StringResUtil.get("usercenter_new_game_not_bind"),
                    "",
                    StringResUtil.get("tips_confirm"),
                    null);
        } else {
            CommonTipsFragment.show(getActivity(),
                    StringResUtil.get("usercenter_new_game_title"),
                    StringResUtil.get("usercenter_new_game_force_create"),
                    StringResUtil.get("tips_cancel"),
                    StringResUtil.get("tips_confirm"),
                    new AbstractTipsFragment.OnCompleteListener() {
                        @Override
                        public void onComplete(int which) {
                            if (which == 1) {
                                FennemexSdk.getInstance().loginNewAccount(getActivity(), true);
                            }
                        }
                    });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stays null when there are no arguments or no parcelable under "key_delete_user". In that
        // case the normal header path is taken below, even in delete mode.
        FennemexUser deletedUser = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromDelete = bundle.getBoolean("key_from_delete", false);
            deletedUser = (FennemexUser) bundle.getParcelable("key_delete_user");
        }

        uidText = (TextView) view.findViewById(Resource.id.dg_usercenter_uid);
        imgPlatform = (ImageView) view.findViewById(Resource.id.dg_usercenter_platform);
        mainGrid = (GridView) view.findViewById(Resource.id.dg_usercenter_main_grid);
        List<ItemData> gridItem = new ArrayList<>();
        // Leaving out the link item shifts positions: switch becomes 0 and new game becomes 1.
        // This changes which cells get left or right gravity in GridAdapter.getView.
        if (!fromDelete) {
            gridItem.add(new ItemData(ItemData.TYPE_LINK,
                    StringResUtil.get("usercenter_link"),
                    "dg_sk_btn_bind_text_color",
                    "dg_btn_link"));
        }
        gridItem.add(new ItemData(ItemData.TYPE_SWITCH,
                StringResUtil.get("usercenter_switch"),
                "dg_sk_btn_switch_text_color",
                "dg_btn_switch"));
        gridItem.add(new ItemData(ItemData.TYPE_NEW_GAME,
                StringResUtil.get("usercenter_new_game"),
                "dg_sk_btn_newgame_text_color",
                "dg_btn_newgame"));
        adapter = new GridAdapter(getActivity(), gridItem);
        mainGrid.setAdapter(adapter);

        txtGuestTips = view.findViewById(Resource.id.dg_usercenter_guest_tips);
        txtGuestTips.setSelected(true);

        bottomTipsLayout = view.findViewById(Resource.id.dg_usercenter_bottom_ll);

        TextView sdkVersionText = view.findViewById(Resource.id.dg_usercenter_sdk_ver);
        sdkVersionText.setText(String.format("SDK Version:%s", "1.6.3"));

        TextView bundleVersionText = view.findViewById(Resource.id.dg_usercenter_bundle_ver);
        String versionName = "";
        try {
            // If the package lookup fails, versionName stays "", so the label shows only the
            // resource code in parentheses, or nothing.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            versionName = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Appends the game resource code in parentheses. For example, versionName "2.0" with code
        // "17" gives "Bundle Version:2.0(17)".
        if (!TextUtils.isEmpty(UriHelper.gameResVcode)) {
            versionName += "(" + UriHelper.gameResVcode + ")";
        }
        bundleVersionText.setText(String.format("Bundle Version:%s",versionName));

        view.findViewById(Resource.id.dg_usercenter_agree).setOnClickListener(this);
        view.findViewById(Resource.id.dg_usercenter_privacy).setOnClickListener(this);

        TextView txtDelete = view.findViewById(Resource.id.dg_usercenter_delete_account);
        if (fromDelete) {
            txtDelete.setVisibility(View.GONE);
        } else {
            txtDelete.setVisibility(View.VISIBLE);
        }

        txtDelete.setOnClickListener(this);

        // setBindStatus runs first because it may set the guest tip INVISIBLE. The lines after it
        // force the tip visible and replace its text with the remaining-deletion-time message.
        if (fromDelete && deletedUser != null) {
            setBindStatus(deletedUser);
            txtGuestTips.setVisibility(View.VISIBLE);
            String tips = StringResUtil.get("destroy_account_waiting_time_remain");
            String time = Util.formatRemainTime(deletedUser.getPlanDeleteTime());
            txtGuestTips.setText(tips + time);
        } else {
            setBindStatus(getUser());
        }

        // Applies the orientation layout once at creation, because the framework calls
        // onConfigurationChanged only on later changes. It must follow the findViewById calls,
        // since it uses mainGrid, txtGuestTips and bottomTipsLayout.
        onConfigurationChanged(getActivity().getResources().getConfiguration());
        // Each registration is matched by an unregister in onDestroyView, so callbacks stop once
        // the view is gone.
        InternalCallbacks.register(LoginCallback.class, this);
        InternalCallbacks.register(BindCallback.class, this);
        InternalCallbacks.register(UnbindCallback.class, this);
    }

    /**
     * Portrait uses 16dp grid spacing, 48dp top margins and 96dp content top padding, and stacks
     * the bottom tips vertically. Landscape uses 14dp, 12dp and no padding, and lays the tips out
     * horizontally. The grid margin is set only when its parent gives LinearLayout params, while
     * the guest tip's params are cast without a check.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

        mainGrid.setVerticalSpacing(Util.dip2px(context, isPortrait ? 16 : 14));
        if (mainGrid.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams paramMain = (LinearLayout.LayoutParams) mainGrid.getLayoutParams();
            paramMain.topMargin = Util.dip2px(getActivity(), isPortrait ? 48 : 12);
        }

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) txtGuestTips.getLayoutParams();
        param.topMargin = Util.dip2px(context, isPortrait ? 48 : 12);

        int topPadding = isPortrait ? Util.dip2px(getActivity(), 96) : 0;
        contentView.setPadding(0, topPadding, 0, 0);

        bottomTipsLayout.setOrientation(isPortrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InternalCallbacks.unregister(LoginCallback.class, this);
        InternalCallbacks.unregister(BindCallback.class, this);
        InternalCallbacks.unregister(UnbindCallback.class, this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == Resource.id.dg_usercenter_agree) {
            String url = appendLanguage(PrefUtil.getInstance(context).getString("dg_user_agreement_url", ""));
            CommonWebFragment.show(getActivity(), url);
        } else if (viewId == Resource.id.dg_usercenter_privacy) {
            String url = appendLanguage(PrefUtil.getInstance(context).getString("dg_privacy_url", ""));
            CommonWebFragment.show(getActivity(), url);
        } else if (viewId == Resource.id.dg_usercenter_delete_account) {
            DestroyAccountTipsFragment.show(getActivity(), getUser(), null);
        }
    }

    @Override
    public void onBindSuccess(int origin, FennemexUser fennemexUser) {
        setBindStatus(fennemexUser);
    }

    @Override
    public void onBindFailure(int origin, int codeStatus, String err) {

    }

    @Override
    public void onBindCancel(int origin) {

    }

    @Override
    public void onUnbindSuccess(int origin, FennemexUser fennemexUser) {
        setBindStatus(fennemexUser);
    }

    @Override
    public void onUnbindFailure(int origin, int codeStatus, String err) {

    }

    @Override
    public void onUnbindCancel(int origin) {

    }

    @Override
    public void onLoginSuccess(FennemexUser fennemexUser) {
        Log.d("UserCenterMain", "onLoginSuccess");
        ((BaseFragment) getStackFragmentManager()).dismiss();
    }

    @Override
    public void onLoginFailure(int codeStatus, String err) {

    }

    @Override
    public void onLoginCancel() {

    }

    /**
     * Adapts the list of ItemData built in onViewCreated to fixed-size buttons. Clicks go to the
     * cell's inner content view, which forwards them to onItemClickListener.
     */
    private class GridAdapter extends BaseAdapter {
        private Context context;
        private List<ItemData> items;
        private LayoutInflater inflater;

        public GridAdapter(Context context, List<ItemData> items) {
            this.context = context;
            this.items = items;
            this.inflater = SkinContextThemeWrapper.getLayoutInflater(context);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ItemData getItem(int index) {
            // Uses List.get, so an index outside the list throws. getCount reports 0 for a null
            // list.
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int rawPosition, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating with a null parent means the root's layout parameters from the XML are
                // not applied.
                convertView = inflater.inflate(Resource.layout.dg_usercenter_grid_item, null);
            }

            TextView tvMain = (TextView) ViewHolder.get(convertView, Resource.id.dg_usercenter_btn_text);
            ImageView imgIcon = (ImageView) ViewHolder.get(convertView, Resource.id.dg_usercenter_btn_icon);

            final ItemData item = getItem(rawPosition);
            tvMain.setText(item.text);
            tvMain.setTextColor(SkinMode.getModeColor(context, item.textColor));
            // The icon view is hidden for every item, so only text and background are shown.
            imgIcon.setVisibility(View.GONE);
            final View itemContent = ViewHolder.get(convertView, Resource.id.dg_grid_content);

            final int w = Util.dip2px(context, 270);
            final boolean isPortrait = getActivity().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT;
            final int h = Util.dip2px(context, isPortrait ? 44 : 40);
            itemContent.getLayoutParams().width = w;
            itemContent.getLayoutParams().height = h;
            ViewCompat.setBackground(itemContent, SkinMode.getModeDrawable(context, item.bgRes));
            itemContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is passed as both position and id, which matches getItemId.
                    onItemClickListener.onItemClick(mainGrid, itemContent, rawPosition, rawPosition);
                }
            });

            // With one column every cell is centred. With two or more, even positions align right
            // and odd positions align left. For example, with three items in two columns,
            // positions 0 and 2 go right and position 1 goes left.
            if (mainGrid.getNumColumns() == 1) {
                ((LinearLayout) convertView).setGravity(Gravity.CENTER);
            } else {
                if (rawPosition % 2 == 0) {
                    ((LinearLayout) convertView).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    ((LinearLayout) convertView).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            }

            return convertView;
        }
    }

    /**
     * The type constants are the cases switched on in onItemClickListener. textColor and bgRes are
     * skin resource names resolved through SkinMode when the cell is bound.
     */
    private static class ItemData {
        static final int TYPE_LINK = 0;
        static final int TYPE_SWITCH = 1;
        static final int TYPE_NEW_GAME = 2;

        public final int type;
        public final String text;
        public final String textColor;
        public final String bgRes;

        public ItemData(int type, String text, String textColor, String bgRes) {
            this.type = type;
            this.text = text;
            this.textColor = textColor;
            this.bgRes = bgRes;
        }
    }
}
