package io.fennemex.oversea.distribute.ui;

import android.os.Bundle;

/**
 * Holds a stack of pages; pushing a tag that is already on the stack goes back to it.
 */
public interface IStackFragmentManager {
    void push(Class<? extends BaseStackFragment> cls, Bundle bundle, String tag);

    void pop();
}
