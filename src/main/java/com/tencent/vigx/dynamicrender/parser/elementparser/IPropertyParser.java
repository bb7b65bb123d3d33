package com.tencent.vigx.dynamicrender.parser.elementparser;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.element.IDGenerator;
import com.tencent.vigx.dynamicrender.parser.IInput;
import com.tencent.vigx.dynamicrender.parser.ValueParse;

/**
 * Makes one kind of template node (type 1 an element, 2 a component) and reads its properties.
 */
public interface IPropertyParser<T> {
    void attachID(IDGenerator idGenerator);

    void attachValueParser(ValueParse valueParse);

    T createElement(String element, IPlatformFactory factory, int coordinateType);

    int type();

    void parse(IInput input, T target);
}
