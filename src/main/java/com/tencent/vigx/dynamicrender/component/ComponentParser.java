/*
 * Adapts Component to IPropertyParser. createElement delegates to the subclass's createComponent.
 * parse reads every non-empty key of the input into a map, choosing the getter by the key's type
 * code. It then calls parseComponent with the raw input and finally hands the map to
 * component.initProps. The ID generator and value parser are injected through the attach methods
 * and kept in protected fields for subclasses.
 */
package com.tencent.vigx.dynamicrender.component;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.element.IDGenerator;
import com.tencent.vigx.dynamicrender.parser.IInput;
import com.tencent.vigx.dynamicrender.parser.ValueParse;
import com.tencent.vigx.dynamicrender.parser.elementparser.IPropertyParser;

import java.util.HashMap;

public abstract class ComponentParser implements IPropertyParser<Component> {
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

    public abstract Component createComponent(String element, IPlatformFactory factory, int coordinateType);

    @Override
    public final Component createElement(String element, IPlatformFactory factory, int coordinateType) {
        return createComponent(element, factory, coordinateType);
    }

    @Override
    public final int type() {
        // Fixed type code shared by all component parsers; final so that subclasses cannot change
        // it.
        return 2;
    }

    @Override
    public final void parse(IInput input, Component component) {
        // A fresh map on each call, so no properties carry over between components.
        HashMap<String, Object> data = new HashMap<String, Object>();
        String[] keys = input.keys();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                // Null or empty keys add no entry to the map.
                if (keys[i] == null || "".equals(keys[i])) {
                    continue;
                }
                // 按值类型取出属性
                switch (input.getType(keys[i])) {
                    // Codes 2, 5, 1 and 4 read through the boolean, array, number and object
                    // getters. Any other code falls to the string getter; for example, a key whose
                    // type is 3 is stored as input.getString(key).
                    case 2:
                        data.put(keys[i], input.getBoolean(keys[i]));
                        break;
                    case 5:
                        data.put(keys[i], input.getArray(keys[i]));
                        break;
                    case 1:
                        data.put(keys[i], input.getNumber(keys[i]));
                        break;
                    case 4:
                        data.put(keys[i], input.getObject(keys[i]));
                        break;
                    default:
                        data.put(keys[i], input.getString(keys[i]));
                        break;
                }
            }
        }

        // parseComponent runs first, so a subclass sees the raw input before initProps receives
        // the collected map.
        parseComponent(input, component);

        component.initProps(data);
    }

    public abstract void parseComponent(IInput input, Component component);
}
