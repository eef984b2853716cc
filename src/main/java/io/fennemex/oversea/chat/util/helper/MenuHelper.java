/*
 * Builds a fresh left menu for the chat window. Any fragment left under the same tag is removed, a
 * new dialog-fragment container is created, a MenuFragment is bound to it with the pending group,
 * share data and text, and the container is added to containerId. The support-library and
 * platform-fragment branches do the same steps, chosen by whether the activity is a
 * FragmentActivity.
 */
package io.fennemex.oversea.chat.util.helper;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsgContent;
import io.fennemex.oversea.chat.tos.SimpleTextTO;
import io.fennemex.oversea.chat.ui.fragments.MenuFragment;
import io.fennemex.oversea.customer.fragment.base.AndroidAppDialogFragment;
import io.fennemex.oversea.customer.fragment.base.SupportV4DialogFragment;

/**
 * Puts the chat window's left menu into its container, replacing the menu of an earlier window.
 */
public class MenuHelper {

    /**
     * The group, share and text asked for before the window existed are handed to the menu, which
     * applies them once its group list has loaded.
     */
    public static MenuFragment attach(Activity activity, int containerId, ChatGroup chatGroup,
                                      ChatMsgContent.DefineData shareData, SimpleTextTO simpleText) {
        // The tag marks the container, not the MenuFragment itself, and is how the next call finds
        // and removes the earlier menu.
        String tag = MenuFragment.class.getName();
        MenuFragment menuFragment;
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            androidx.fragment.app.Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
            if (oldFragment != null) {
                // The removal and the new add share one transaction, so the container never holds
                // two menus.
                transaction.remove(oldFragment);
            }
            SupportV4DialogFragment container = new SupportV4DialogFragment();
            menuFragment = new MenuFragment(container);
            menuFragment.setArguments(new Bundle());
            menuFragment.setPending(chatGroup, shareData, simpleText);
            transaction.add(containerId, container, tag);
            // Allowing state loss lets the menu attach even after the activity has saved its
            // state, though the change is then lost if that state is restored.
            transaction.commitAllowingStateLoss();
            // Runs the transaction now, so the container is attached by the time the MenuFragment
            // is returned.
            fragmentManager.executePendingTransactions();
        } else {
            android.app.FragmentManager fragmentManager = activity.getFragmentManager();
            android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            android.app.Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
            if (oldFragment != null) {
                transaction.remove(oldFragment);
            }
            AndroidAppDialogFragment container = new AndroidAppDialogFragment();
            menuFragment = new MenuFragment(container);
            menuFragment.setArguments(new Bundle());
            menuFragment.setPending(chatGroup, shareData, simpleText);
            transaction.add(containerId, container, tag);
            transaction.commitAllowingStateLoss();
            // Same immediate execution as in the support branch, so both kinds of activity get an
            // attached container before returning.
            fragmentManager.executePendingTransactions();
        }
        return menuFragment;
    }
}
