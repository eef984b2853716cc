/*
 * Keeps a stack of BaseStackFragment screens in one container view inside the dialog's child
 * fragment manager. backstack records the screens in insertion order, and its last entry is the
 * top. push either builds a screen by reflection and adds it on top, or, when the tag already
 * exists in the manager, shows that screen and removes every entry above it. pop removes the top
 * and shows the entry beneath it. Each operation commits one transaction with state loss allowed
 * and executes it at once.
 */
package io.fennemex.oversea.customer.fragment.base;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.customer.util.Resource;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseStackManagerFragment extends CsSdkBaseFragment implements IStackFragmentManager {
    private static final String TAG = "BaseStackMan";
    /**
     * Keyed by fragment tag; LinkedHashMap iteration order is the stack order from bottom to top.
     */
    protected LinkedHashMap<String, BaseStackFragment> backstack = new LinkedHashMap<>();

    public BaseStackManagerFragment(IDialogFragmentContainer container) {
        super(container);
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateRootView " + this);
        // Inflated with no parent, since BaseFragment.onCreateView detaches and reuses this view.
        return inflater.inflate(Resource.layout.dgcs_fragment_container, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(TAG, "onActivityCreated " + this + ", rootView=" + rootView);
        // Re-adds the remembered screens to the new view. For example, with tags [A, B, C] all
        // three are added in order and A and B are hidden, so only C shows. Pending transactions
        // are executed so the children exist before this returns. An empty stack asks the subclass
        // for its first screen.
        if (backstack.size() > 0) {
            if (isSupportV4()) {
                androidx.fragment.app.FragmentManager fm = getSupportChildFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                List<String> tags = new ArrayList<>(backstack.keySet());

                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);
                    BaseStackFragment stackFrg = backstack.get(tag);
                    LogUtil.d(TAG, "restore " + tag + ", isAdded=" + stackFrg.isAdded());
                    transaction.add(Resource.id.dgcs_fragment_container, (androidx.fragment.app.Fragment) stackFrg.getContainer(), tag);
                    if (i < tags.size() - 1) {
                        transaction.hide((androidx.fragment.app.Fragment) stackFrg.getContainer());
                    }
                }

                transaction.commitAllowingStateLoss();
                fm.executePendingTransactions();
            } else {
                android.app.FragmentManager fm = getAppChildFragmentManager();
                android.app.FragmentTransaction transaction = fm.beginTransaction();
                List<String> tags = new ArrayList<>(backstack.keySet());

                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);
                    BaseStackFragment stackFrg = backstack.get(tag);
                    LogUtil.d(TAG, "restore " + tag + ", isAdded=" + stackFrg.isAdded());
                    transaction.add(Resource.id.dgcs_fragment_container, (android.app.Fragment) stackFrg.getContainer(), tag);
                    if (i < tags.size() - 1) {
                        transaction.hide((android.app.Fragment) stackFrg.getContainer());
                    }
                }

                transaction.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        } else {
            addRootFragment();
        }
    }

    protected abstract void addRootFragment();

    @Override
    public boolean onBackPressed() {
        // With two or more entries, the top screen gets the key first and is popped if it does not
        // consume it; true is then returned either way. With one entry or none, false lets the
        // dialog handle back.
        if (backstack.size() > 1) {
            List<String> tags = new ArrayList<>(backstack.keySet());
            BaseStackFragment authFrg = backstack.get(tags.get(tags.size() - 1));
            if (authFrg == null || !authFrg.onBackPressed()) {
                pop();
            }
            return true;
        }
        return false;
    }

    @Override
    public void push(Class<? extends BaseStackFragment> cls, Bundle args, String tag) {
        if (isSupportV4()) {
            pushSupportV4(cls, args, tag);
        } else {
            pushAndroidApp(cls, args, tag);
        }
    }

    /**
     * The current top is hidden before anything else. The tag is looked up in the fragment
     * manager, not in backstack. For example, with [A, B, C] a push of B hides C, shows B, and
     * removes C from both the map and the manager, leaving [A, B].
     */
    private void pushAndroidApp(Class<? extends BaseStackFragment> cls, Bundle args, String tag) {
        FragmentManager fragmentManager = getAppChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (backstack.size() > 0) {
            List<String> tags = new ArrayList<>(backstack.keySet());
            BaseStackFragment fragment = backstack.get(tags.get(tags.size() - 1));
            transaction.hide((android.app.Fragment) fragment.getContainer());
        }

        android.app.Fragment existFragment = fragmentManager.findFragmentByTag(tag);
        if (existFragment != null) {
            // pop to tag
            LogUtil.d(TAG, "push already exist, pop to " + tag);
            transaction.show(existFragment);
            boolean find = false;
            Iterator<Map.Entry<String, BaseStackFragment>> iterator = backstack.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BaseStackFragment> entry = iterator.next();
                // Every entry after the matching tag is dropped; entries up to and including it
                // are kept.
                if (find) {
                    iterator.remove();
                    transaction.remove((android.app.Fragment) entry.getValue().getContainer());
                } else if (entry.getKey().equals(tag)) {
                    find = true;
                }
            }
        } else {
            LogUtil.d(TAG, "push " + tag);
            // A new screen needs a constructor taking an IDialogFragmentContainer. Its container
            // is added under the tag, and it goes into backstack only when construction succeeds.
            try {
                AndroidAppDialogFragment androidAppContainer = new AndroidAppDialogFragment();
                Constructor constructor = cls.getDeclaredConstructor(new Class[]{
                        IDialogFragmentContainer.class
                });

                BaseStackFragment stackFragment = (BaseStackFragment) constructor.newInstance(new Object[]{androidAppContainer});
                stackFragment.setArguments(args);
                // Gives the screen a way back to push and pop on this manager.
                stackFragment.setStackFragmentManager(this);

                transaction.add(Resource.id.dgcs_fragment_container, androidAppContainer, tag);
                backstack.put(tag, stackFragment);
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
        // Executing at once lets the next push or pop see this change in findFragmentByTag.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Same steps as pushAndroidApp, using androidx fragment types and the support child manager.
     */
    private void pushSupportV4(Class<? extends BaseStackFragment> cls, Bundle args, String tag) {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (backstack.size() > 0) {
            List<String> tags = new ArrayList<>(backstack.keySet());
            BaseStackFragment fragment = backstack.get(tags.get(tags.size() - 1));
            transaction.hide((androidx.fragment.app.Fragment) fragment.getContainer());
        }

        androidx.fragment.app.Fragment existFragment = fragmentManager.findFragmentByTag(tag);
        if (existFragment != null) {
            // pop to tag
            LogUtil.d(TAG, "push already exist, pop to " + tag);
            transaction.show(existFragment);
            boolean find = false;
            Iterator<Map.Entry<String, BaseStackFragment>> iterator = backstack.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BaseStackFragment> entry = iterator.next();
                if (find) {
                    iterator.remove();
                    transaction.remove((androidx.fragment.app.Fragment) entry.getValue().getContainer());
                } else if (entry.getKey().equals(tag)) {
                    find = true;
                }
            }
        } else {
            LogUtil.d(TAG, "push " + tag);
            try {
                SupportV4DialogFragment supportV4BaseFragment = new SupportV4DialogFragment();
                Constructor constructor = cls.getDeclaredConstructor(new Class[]{
                        IDialogFragmentContainer.class
                });

                BaseStackFragment stackFragment = (BaseStackFragment) constructor.newInstance(new Object[]{supportV4BaseFragment});
                stackFragment.setArguments(args);
                stackFragment.setStackFragmentManager(this);

                transaction.add(Resource.id.dgcs_fragment_container, supportV4BaseFragment, tag);
                backstack.put(tag, stackFragment);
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

    @Override
    public void pop() {
        // An empty stack is a no-op. With a single entry nothing is removed and the root is just
        // shown again, so the root is never popped. For example, [A, B, C] removes C and shows B.
        if (backstack.isEmpty()) {
            return;
        }
        if (isSupportV4()) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportChildFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<String> tags = new ArrayList<>(backstack.keySet());
            BaseStackFragment frag = null;
            if (backstack.size() == 1) {
                frag = backstack.get(tags.get(0));
            } else {
                frag = backstack.get(tags.get(tags.size() - 2));
                transaction.remove((androidx.fragment.app.Fragment) backstack.remove(tags.get(tags.size() - 1)).getContainer());
            }
            transaction.show((androidx.fragment.app.Fragment) frag.getContainer());

            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            FragmentManager fragmentManager = getAppChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<String> tags = new ArrayList<>(backstack.keySet());
            BaseStackFragment frag = null;
            if (backstack.size() == 1) {
                frag = backstack.get(tags.get(0));
            } else {
                frag = backstack.get(tags.get(tags.size() - 2));
                transaction.remove((android.app.Fragment) backstack.remove(tags.get(tags.size() - 1)).getContainer());
            }
            transaction.show((android.app.Fragment) frag.getContainer());

            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping this saved key means child fragment state under it is not restored by
            // super. The stack is instead rebuilt in onActivityCreated, from backstack or through
            // addRootFragment.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }
}
