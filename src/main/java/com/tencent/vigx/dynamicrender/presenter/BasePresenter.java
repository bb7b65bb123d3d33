package com.tencent.vigx.dynamicrender.presenter;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Root;
import com.tencent.vigx.dynamicrender.parser.IInput;
import com.tencent.vigx.dynamicrender.parser.Parser;

/**
 * Holds one template's element tree for a view: subclasses give the platform and attach the
 * template (D) with its context (C) to their view (V).
 */
public abstract class BasePresenter<V, C, D> {
    protected Root mRoot;

    public abstract IPlatformFactory getPlatformFactory();

    public abstract void attach(D moduleContent, C context);

    public abstract V getView();

    /** Builds the tree of the template; the template's own coordinateType sets its units. */
    protected void parseElement(IInput input) {
        mRoot = new Parser(getPlatformFactory()).parse(input, 0);
    }

    public Root getRoot() {
        return mRoot;
    }

    public BaseElement getElementById(String id) {
        return mRoot.getElementById(id);
    }
}
