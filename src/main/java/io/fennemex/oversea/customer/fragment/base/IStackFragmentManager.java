package io.fennemex.oversea.customer.fragment.base;

import android.os.Bundle;

/**
 * Pushes and pops the BaseStackFragment pages of a stack; a tag already on the stack pops back
 * to it.
 */
public interface IStackFragmentManager {
    void push(Class<? extends BaseStackFragment> cls, Bundle args, String tag);

    void pop();
}
