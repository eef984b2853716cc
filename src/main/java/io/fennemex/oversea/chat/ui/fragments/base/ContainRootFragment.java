/*
 * Top-level stack manager that attach() places into an activity's container view. attach() picks
 * the androidx path when the activity is a FragmentActivity and the framework path otherwise. In
 * both paths it replaces any earlier instance under the same class-name tag. Its root hook adds
 * nothing, so pages appear only through push(). Callers can then look up pages by tag or pop back
 * down to the main chat page.
 */
package io.fennemex.oversea.chat.ui.fragments.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.fennemex.oversea.chat.ui.fragments.MainChatFragment;
import io.fennemex.oversea.customer.fragment.base.AndroidAppDialogFragment;
import io.fennemex.oversea.customer.fragment.base.IDialogFragmentContainer;
import io.fennemex.oversea.customer.fragment.base.SupportV4DialogFragment;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ContainRootFragment extends BaseStackManagerFragment {
    public ContainRootFragment(IDialogFragmentContainer iDialogFragmentContainer) {
        super(iDialogFragmentContainer);
    }

    /**
     * The class name serves as the tag, so each activity holds at most one instance. The fragment
     * is built by reflection around a new container. That container is what gets added to
     * containerId, while the returned object is the page the container was handed to.
     */
    public static ContainRootFragment attach(Activity activity, int containerId) {
        String tag = ContainRootFragment.class.getName();

        ContainRootFragment mFragment = null;
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            FragmentTransaction mTransaction = fragmentManager.beginTransaction();

            // Removing a previous instance in the same transaction as the add means only the new
            // one carries the tag after commit.
            Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
            if (oldFragment != null) {
                LogUtil.d(tag, "remove prev " + oldFragment);
                mTransaction.remove(oldFragment);
            }

            SupportV4DialogFragment container = new SupportV4DialogFragment();
            try {
                Constructor<ContainRootFragment> constructor = ContainRootFragment.class.getDeclaredConstructor(new Class[]{IDialogFragmentContainer.class});
                mFragment = constructor.newInstance(new Object[]{container});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // Arguments are always an empty Bundle, set before the container is added.
            mFragment.setArguments(new Bundle());

            mTransaction.add(containerId, (Fragment) container, tag);
            mTransaction.commitAllowingStateLoss();
            // Executing at once means the returned fragment is already attached when attach()
            // returns.
            fragmentManager.executePendingTransactions();
        } else {
            // Framework path for activities that are not FragmentActivity, using
            // AndroidAppDialogFragment as the container.
            android.app.FragmentManager fragmentManager = activity.getFragmentManager();
            android.app.FragmentTransaction mTransaction = fragmentManager.beginTransaction();

            android.app.Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
            if (oldFragment != null) {
                LogUtil.d(tag, "remove prev " + oldFragment);
                mTransaction.remove(oldFragment);
            }

            AndroidAppDialogFragment container = new AndroidAppDialogFragment();
            try {
                Constructor<ContainRootFragment> constructor = ContainRootFragment.class.getDeclaredConstructor(new Class[]{IDialogFragmentContainer.class});
                mFragment = constructor.newInstance(new Object[]{container});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            mFragment.setArguments(new Bundle());

            mTransaction.add(containerId, (android.app.Fragment) container, tag);
            mTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        return mFragment;
    }

    @Override
    protected void addRootFragment() {

    }

    /**
     * Returns the page pushed under this tag, or null when no such entry is on the stack.
     */
    public BaseStackFragment getFragmentByTag(String tag) {
        if (backstack.containsKey(tag)) {
            return backstack.get(tag);
        }
        return null;
    }

    /**
     * Pops from the top until MainChatFragment's class-name key is reached. For example, [Main, A,
     * B] pops B and then A, leaving [Main]. If that key is absent, pop runs once per entry, and
     * the last pop only re-shows the bottom page.
     */
    public void popToMainChatFragment() {
        List<String> stackList = new ArrayList(backstack.keySet());
        for (int i = stackList.size() - 1; i >= 0; i--) {
            if (stackList.get(i).equals(MainChatFragment.class.getName())) {
                break;
            }
            pop();
        }
    }
}
