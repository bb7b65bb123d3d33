package com.tencent.vigx.dynamicrender.parser.elementparser;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.IDGenerator;
import com.tencent.vigx.dynamicrender.parser.IInput;
import com.tencent.vigx.dynamicrender.parser.PropertyParser;
import com.tencent.vigx.dynamicrender.parser.ValueParse;

/**
 * Parser of an app-defined element type: subclasses make the element; parse reads the properties
 * every element has (subclasses add their own after calling it).
 */
public abstract class ElementParser implements IPropertyParser<BaseElement> {
    protected ValueParse mValueParse;
    protected IDGenerator mIDGenerator;

    @Override
    public void attachID(IDGenerator idGenerator) {
        mIDGenerator = idGenerator;
    }

    @Override
    public void attachValueParser(ValueParse valueParse) {
        mValueParse = valueParse;
    }

    @Override
    public abstract BaseElement createElement(String tag, IPlatformFactory factory, int coordinateType);

    @Override
    public final int type() {
        return 1;
    }

    @Override
    public void parse(IInput input, BaseElement element) {
        PropertyParser.parseCommon(input, element);
    }
}
