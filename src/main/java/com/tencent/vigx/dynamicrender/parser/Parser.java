/*
 * Turns a template into an element tree: parse makes the root with its dispatcher, and
 * parseWithParent builds each node, adds it to its parent, recurses into its children and then
 * calls onFinishUpdate. A node's type picks a registered component parser, a registered element
 * parser, or a built-in element of PropertyParser. The registry is static and shared by every
 * Parser, while the ID generator and value parser belong to one Parser.
 */
package com.tencent.vigx.dynamicrender.parser;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.action.Dispatcher;
import com.tencent.vigx.dynamicrender.component.Component;
import com.tencent.vigx.dynamicrender.drassert.Assertion;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Container;
import com.tencent.vigx.dynamicrender.element.IDGenerator;
import com.tencent.vigx.dynamicrender.element.Property;
import com.tencent.vigx.dynamicrender.element.Root;
import com.tencent.vigx.dynamicrender.parser.elementparser.IPropertyParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an element tree from a template: each node's "type" names a built-in element or a
 * registered parser (an element, or a component that brings its own template); "children" are
 * parsed into containers.
 */
public class Parser {
    /**
     * A registered type wins over a built-in tag of the same name, and registering it again
     * replaces the parser.
     */
    private static final Map<String, IPropertyParser<?>> sParsers = new HashMap<>();

    private final IPlatformFactory mFactory;
    private final ValueParse mValueParse = new ValueParse();
    private final IDGenerator mIDGenerator = new IDGenerator();
    private int mCoordinateType;

    public Parser(IPlatformFactory factory) {
        mFactory = factory;
    }

    /** Parsers of further node types, e.g. a component's. */
    public static void registerParser(String type, IPropertyParser<?> parser) {
        sParsers.put(type, parser);
    }

    /** A root holding the template's tree, with its dispatcher. */
    public Root parse(IInput input, int coordinateType) {
        mCoordinateType = coordinateType;
        Root root = new Root(mFactory.createYogaNode(), mFactory.createCoordinateSystem(coordinateType),
                mFactory.createImageLoader());
        root.attachPlatformFactory(mFactory);
        root.attachDispatcher(new Dispatcher());
        parseWithParent(input, root);
        return root;
    }

    /** Parses the node into a new element added to the parent; null (logged) when it cannot be made. */
    @SuppressWarnings("unchecked")
    public BaseElement parseWithParent(IInput input, Container parent) {
        String type = input.getString(Property.type);
        IPropertyParser<?> custom = sParsers.get(type);
        // Only a numeric coordinateType overrides the parse default; children do not inherit it
        // and fall back to the default unless they give their own.
        int coordinateType = input.getType(Property.coordinateType) == 1
                ? (int) input.getNumber(Property.coordinateType) : mCoordinateType;
        if (custom != null && custom.type() == 2) {
            return parseComponent(input, parent, (IPropertyParser<Component>) custom, coordinateType);
        }
        BaseElement element;
        if (custom != null) {
            IPropertyParser<BaseElement> elementParser = (IPropertyParser<BaseElement>) custom;
            elementParser.attachID(mIDGenerator);
            elementParser.attachValueParser(mValueParse);
            element = elementParser.createElement(type, mFactory, coordinateType);
            if (element != null) {
                element.attachPlatformFactory(mFactory);
                elementParser.parse(input, element);
            }
        } else {
            element = PropertyParser.createElement(type, mFactory, coordinateType);
            if (element != null) {
                PropertyParser.parseCommon(input, element);
                PropertyParser.parseSpecific(input, element);
            }
        }
        if (element == null) {
            return null;
        }
        // The element joins the parent before its children are parsed, and onFinishUpdate runs
        // only after all of them, so each child finishes before its parent.
        parent.addChild(element);
        // Children are read only when "children" is an array; giving them to an element that is
        // not a Container is reported through Assertion instead of parsing them.
        IInput[] children = input.getType(Property.children) == 5 ? input.getArray(Property.children) : null;
        if (children != null) {
            if (element instanceof Container) {
                for (IInput child : children) {
                    parseWithParent(child, (Container) element);
                }
            } else {
                Assertion.throwEx(type + " takes no children");
            }
        }
        element.onFinishUpdate();
        return element;
    }

    /**
     * The holder Container takes the node's common properties and joins the parent before the
     * component's own template is parsed into it; only then is the component attached, given the
     * node's properties and created. The node's "children" are not read, and the holder is
     * returned.
     */
    private BaseElement parseComponent(IInput input, Container parent, IPropertyParser<Component> parser,
            int coordinateType) {
        parser.attachID(mIDGenerator);
        parser.attachValueParser(mValueParse);
        Component component = parser.createElement(input.getString(Property.type), mFactory, coordinateType);
        component.attachFactory(mFactory);
        Container holder = (Container) PropertyParser.createElement(Container.Tag, mFactory, coordinateType);
        PropertyParser.parseCommon(input, holder);
        parent.addChild(holder);
        parseWithParent(component.getInput(), holder);
        component.attach(holder);
        parser.parse(input, component);
        component.createComponent(parent);
        return holder;
    }
}
