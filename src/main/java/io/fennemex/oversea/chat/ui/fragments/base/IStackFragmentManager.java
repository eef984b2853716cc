/*
 * Two-call contract through which stack pages navigate their hosting manager.
 */
package io.fennemex.oversea.chat.ui.fragments.base;

import android.os.Bundle;

public interface IStackFragmentManager {
    void pop();

    void push(Class<? extends BaseStackFragment> cls, Bundle bundle, String tag);
}
