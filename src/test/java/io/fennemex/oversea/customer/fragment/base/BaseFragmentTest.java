package io.fennemex.oversea.customer.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class PageFragment extends BaseFragment {
        public PageFragment(IDialogFragmentContainer container) {
            super(container);
        }

        @Override
        protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
            TextView view = new TextView(getContext());
            view.setText(getArguments().getString("text"));
            return view;
        }

        @Override
        protected Dialog getProgressDialog(Activity activity, String tips, boolean cancelable) {
            return new LoadingProgressDialog(activity);
        }
    }

    private static PageFragment show(Activity activity) {
        Bundle args = new Bundle();
        args.putString("text", "page");
        PageFragment page = (PageFragment) BaseFragment.instantiate(activity, PageFragment.class.getName(), args);
        if (page.isSupportV4()) {
            page.show(((FragmentActivity) activity).getSupportFragmentManager().beginTransaction(), "page");
        } else {
            page.show(activity.getFragmentManager().beginTransaction(), "page");
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void showsThePageAsADialogOnBothFragmentKinds() {
        PageFragment support = show(Robolectric.setupActivity(FragmentActivity.class));
        assertTrue(support.isSupportV4());
        assertTrue(support.getDialog().isShowing());
        assertEquals("page", ((TextView) support.rootView).getText().toString());
        support.showProgress("wait", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, support.getSupportChildFragmentManager().getFragments().size());

        PageFragment app = show(Robolectric.setupActivity(Activity.class));
        assertTrue(!app.isSupportV4());
        assertTrue(app.getDialog().isShowing());
        assertEquals("page", ((TextView) app.rootView).getText().toString());
    }
}
