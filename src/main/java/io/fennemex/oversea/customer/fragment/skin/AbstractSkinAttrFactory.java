package io.fennemex.oversea.customer.fragment.skin;

import java.util.List;

/**
 * Makes the skin attribute for a layout attribute name; an SDK registers one with
 * BaseSkinAttr.Factory.addSdkFactory.
 */
public abstract class AbstractSkinAttrFactory {
    /**
     * Returns null for a name this factory does not know.
     */
    public abstract BaseSkinAttr create(String attrName);

    public abstract List<String> getAttrNameList();
}
