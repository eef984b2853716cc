/*
 * Hosts a stack of child pages inside one container view, keyed by tag in insertion order. push()
 * hides the current top and either adds a new page or rewinds to an existing tag. pop() removes
 * the top and shows the one beneath. onActivityCreated rebuilds the stack from the retained map or
 * asks the subclass for its first page. Every operation chooses the androidx or the framework
 * fragment API through isSupportV4(), and each commits with state loss allowed and executes at
 * once. This keeps the map and the fragment manager in step before the call returns.
 */
package io.fennemex.oversea.chat.ui.fragments.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.customer.fragment.base.AndroidAppDialogFragment;
import io.fennemex.oversea.customer.fragment.base.IDialogFragmentContainer;
import io.fennemex.oversea.customer.fragment.base.SupportV4DialogFragment;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseStackManagerFragment extends ChatSdkBaseFragment implements IStackFragmentManager {

    private static final String TAG = "BaseStackMan";

    /**
     * The map is insertion-ordered, so the last entry is the visible top and all earlier entries
     * are hidden. Keys equal the tags their containers are added under, which is how push()
     * matches an existing page through findFragmentByTag.
     */
    protected LinkedHashMap<String, BaseStackFragment> backstack = new LinkedHashMap<>();

    public BaseStackManagerFragment(IDialogFragmentContainer iDialogFragmentContainer) {
        super(iDialogFragmentContainer);
    }

    /**
     * Called from onActivityCreated only when backstack is empty, to seed the first page.
     */
    protected abstract void addRootFragment();

    /**
     * In portrait, pads the top of the page container by ChatSdkHelper's bangs height; in
     * landscape, clears the padding. Runs on view creation and on every configuration change, so
     * rotating the device updates the padding.
     */
    public void dealBangsHeight() {
        if (!needDealBangs()) {
            return;
        }
        View container = rootView.findViewById(ChatResource.id.dgchat_fragment_container);
        if (isPortrait()) {
            container.setPadding(0, ChatSdkHelper.get().getBangsHeight(), 0, 0);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Subclasses return false to leave the container padding untouched.
     */
    protected boolean needDealBangs() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(TAG, "onActivityCreated " + this + ", rootView=" + rootView);
        // A non-empty backstack means this object kept its pages while its views were rebuilt.
        // Each container is re-added in map order under its key, and all but the last are hidden.
        // For example, keys [A, B, C] re-add all three and hide A and B, leaving C visible.
        if (backstack.size() > 0) {
            // isSupportV4() picks the androidx child manager; the else branch repeats the same
            // steps with the framework android.app classes.
            if (isSupportV4()) {
                androidx.fragment.app.FragmentManager fragmentManager = getSupportChildFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                List<String> keyList = new ArrayList(backstack.keySet());
                for (int i = 0; i < keyList.size(); i++) {
                    String mKey = keyList.get(i);
                    BaseStackFragment mFragment = backstack.get(mKey);
                    LogUtil.d(TAG, "restore " + mKey + ", isAdded=" + mFragment.isAdded());
                    transaction.add(ChatResource.id.dgchat_fragment_container, (androidx.fragment.app.Fragment) mFragment.getContainer(), mKey);
                    if (i < keyList.size() - 1) {
                        transaction.hide((androidx.fragment.app.Fragment) mFragment.getContainer());
                    }
                }
                transaction.commitAllowingStateLoss();
                // Executing immediately makes the restored pages exist before this callback
                // returns.
                fragmentManager.executePendingTransactions();
            } else {
                FragmentManager fragmentManager = getAppChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                List<String> keyList = new ArrayList(backstack.keySet());
                for (int i = 0; i < keyList.size(); i++) {
                    String mKey = keyList.get(i);
                    BaseStackFragment mFragment = backstack.get(mKey);
                    LogUtil.d(TAG, "restore " + mKey + ", isAdded=" + mFragment.isAdded());
                    transaction.add(ChatResource.id.dgchat_fragment_container, (Fragment) mFragment.getContainer(), mKey);
                    if (i < keyList.size() - 1) {
                        transaction.hide((Fragment) mFragment.getContainer());
                    }
                }
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        } else {
            // First creation, with nothing to restore: the subclass supplies the initial page.
            addRootFragment();
        }
    }

    @Override
    public boolean onBackPressed() {
        // With two or more pages, the top page may consume back itself; otherwise it is popped,
        // and true is returned either way. With one page or none, this returns false so the host
        // handles back, which means back never removes the bottom page here.
        if (backstack.size() > 1) {
            List<String> keyList = new ArrayList(backstack.keySet());
            String currentKey = keyList.get(keyList.size() - 1);
            BaseStackFragment mFragment = backstack.get(currentKey);
            if (mFragment != null) {
                if (!mFragment.onBackPressed()) {
                    pop();
                }
            } else {
                // A key without a page is still popped, so the map cannot get stuck on it.
                pop();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dealBangsHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dropping this saved entry before super.onCreate keeps the saved child-fragment state
        // from being restored, so pages come back only from backstack in onActivityCreated.
        if (null != savedInstanceState) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateRootView " + this);
        // Inflated without a parent. The dgchat_fragment_container view inside it holds every page
        // and receives the bangs padding.
        return inflater.inflate(ChatResource.layout.dgchat_fragment_container, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dealBangsHeight();
    }

    @Override
    public void pop() {
        // Popping an empty stack does nothing.
        if (backstack.isEmpty()) {
            return;
        }
        BaseStackFragment removeKey;
        if (isSupportV4()) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportChildFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<String> keyList = new ArrayList(backstack.keySet());
            // With a single page nothing is removed; that page is just shown again, so pop never
            // empties the stack. Otherwise the top entry leaves both the map and the fragment
            // manager, and the one below becomes visible. For example, keys [A, B, C] become [A,
            // B] with B shown.
            if (backstack.size() == 1) {
                removeKey = backstack.get(keyList.get(0));
            } else {
                BaseStackFragment mFragment = backstack.remove(keyList.get(keyList.size() - 1));
                transaction.remove((androidx.fragment.app.Fragment) mFragment.getContainer());
                // keyList is a snapshot taken before the removal, so size minus 2 still points at
                // the new top.
                removeKey = backstack.get(keyList.get(keyList.size() - 2));
            }
            transaction.show((androidx.fragment.app.Fragment) removeKey.getContainer());
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            FragmentManager fragmentManager = getAppChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<String> keyList = new ArrayList(backstack.keySet());
            if (backstack.size() == 1) {
                removeKey = backstack.get(keyList.get(0));
            } else {
                BaseStackFragment mFragment = backstack.remove(keyList.get(keyList.size() - 1));
                transaction.remove((Fragment) mFragment.getContainer());
                removeKey = backstack.get(keyList.get(keyList.size() - 2));
            }
            transaction.show((Fragment) removeKey.getContainer());
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void push(Class<? extends BaseStackFragment> clazz, Bundle args, String tag) {
        // The same isSupportV4() switch as pop, so a stack always uses one fragment API
        // throughout.
        if (isSupportV4()) {
            pushSupportV4(clazz, args, tag);
        } else {
            pushAndroidApp(clazz, args, tag);
        }
    }

    private void pushAndroidApp(Class<? extends BaseStackFragment> clazz, Bundle args, String tag) {
        // Hides the current top first, in the same transaction that will add or reveal the target,
        // so exactly one page ends up visible.
        FragmentManager fragmentManager = getAppChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        BaseStackFragment mFragment = null;
        if (backstack.size() > 0) {
            List<String> keyList = new ArrayList(backstack.keySet());
            mFragment = backstack.get(keyList.get(keyList.size() - 1));
            transaction.hide((Fragment) mFragment.getContainer());
        }

        // The lookup uses the fragment manager, not backstack; a match means a container with this
        // tag is already added. Every entry after the tag is dropped from both the map and the
        // manager, and the tagged container is shown. For example, pushing B onto [A, B, C] gives
        // [A, B] with B visible, and args are not applied on this path. Pushing the current top
        // hides and re-shows it in the same transaction.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            LogUtil.d(TAG, "push already exist, pop to " + tag);
            boolean popFlag = false;
            Iterator<Map.Entry<String, BaseStackFragment>> iterator = backstack.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BaseStackFragment> next = iterator.next();
                if (popFlag) {
                    iterator.remove();
                    transaction.remove((Fragment) next.getValue().getContainer());
                } else if (next.getKey().equals(tag)) {
                    popFlag = true;
                }
            }
            transaction.show(fragment);
        } else {
            LogUtil.d(TAG, "push " + tag);
            AndroidAppDialogFragment container = new AndroidAppDialogFragment();
            try {
                // The page class must declare a constructor taking exactly one
                // IDialogFragmentContainer. The fresh container is passed to it, and the
                // container, not the page, is what gets added to the manager under tag. Putting
                // the page last in backstack makes it the new top.
                Constructor<? extends BaseStackFragment> constructor = clazz.getDeclaredConstructor(new Class[]{IDialogFragmentContainer.class});
                mFragment = constructor.newInstance(new Object[]{container});
                mFragment.setArguments(args);
                mFragment.setStackFragmentManager(this);

                transaction.add(ChatResource.id.dgchat_fragment_container, (Fragment) container, tag);
                backstack.put(tag, mFragment);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        transaction.commitAllowingStateLoss();
        // Executing pending transactions here means the new page is attached before push returns,
        // so callers can look it up at once.
        fragmentManager.executePendingTransactions();
    }

    private void pushSupportV4(Class<? extends BaseStackFragment> clazz, Bundle args, String tag) {
        // Mirrors pushAndroidApp step for step, using androidx classes and a
        // SupportV4DialogFragment container.
        androidx.fragment.app.FragmentManager fragmentManager = getSupportChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        BaseStackFragment mFragment = null;
        if (backstack.size() > 0) {
            List<String> keyList = new ArrayList(backstack.keySet());
            mFragment = backstack.get(keyList.get(keyList.size() - 1));
            transaction.hide((androidx.fragment.app.Fragment) mFragment.getContainer());
        }

        // The same rewind rule applies: an existing tag trims every entry above it instead of
        // adding a duplicate.
        androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            LogUtil.d(TAG, "push already exist, pop to " + tag);
            boolean popFlag = false;
            Iterator<Map.Entry<String, BaseStackFragment>> iterator = backstack.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BaseStackFragment> next = iterator.next();
                if (popFlag) {
                    iterator.remove();
                    transaction.remove((androidx.fragment.app.Fragment) next.getValue().getContainer());
                } else if (next.getKey().equals(tag)) {
                    popFlag = true;
                }
            }
            transaction.show(fragment);
        } else {
            LogUtil.d(TAG, "push " + tag);
            SupportV4DialogFragment container = new SupportV4DialogFragment();
            try {
                Constructor<? extends BaseStackFragment> constructor = clazz.getDeclaredConstructor(new Class[]{IDialogFragmentContainer.class});
                mFragment = constructor.newInstance(new Object[]{container});
                mFragment.setArguments(args);
                mFragment.setStackFragmentManager(this);

                transaction.add(ChatResource.id.dgchat_fragment_container, (androidx.fragment.app.Fragment) container, tag);
                backstack.put(tag, mFragment);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

}
