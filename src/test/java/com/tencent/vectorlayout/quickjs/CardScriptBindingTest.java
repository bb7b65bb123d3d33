/*
 * Tests the QuickJS script bindings through the ScriptContext API. setUp creates a fresh runtime
 * and context for each test, and tearDown releases the context before the runtime that created it.
 * The tests cover a card object wrapped around a data object, Java callbacks registered on the
 * global object, modules compiled first and evaluated later, bytecode, ES6 globals, and how
 * failing scripts and wrong result kinds are reported.
 */
package com.tencent.vectorlayout.quickjs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.vectorlayout.scripting.JavaVoidCallback;
import com.tencent.vectorlayout.scripting.ScriptContext;
import com.tencent.vectorlayout.scripting.ScriptValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The card script bindings: scripts run in a context, see the card's data object, call back into
 * Java, and are compiled once and run later.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScriptBindingTest {
    private QuickJS runtime;
    private ScriptContext context;

    @Before
    public void setUp() {
        runtime = QuickJS.createRuntime();
        context = runtime.createContext();
    }

    @After
    public void tearDown() {
        context.release();
        runtime.release();
    }

    @Test
    public void cardScriptReadsDataAndCallsBackIntoJava() {
        ScriptValue data = context.createObject();
        data.set("title", "Episode 3");
        data.set("count", 2);
        // Wraps data with runtime id 7; the script reads these as card.data and card.runtimeId.
        ScriptValue card = context.buildCardObject(data, 7);
        context.globalThis().set("card", card);
        List<String> clicked = new ArrayList<>();
        // Parameters are indexed in JavaScript argument order: 0 is the title and 1 is count + 1.
        // With count 2, that records "Episode 3:3".
        JavaVoidCallback report = (receiver, parameters) ->
                clicked.add(parameters.getString(0) + ":" + parameters.getInteger(1));
        context.globalThis().registerFunction("report", report);

        context.executeVoidScript("function onClick() { report(card.data.title, card.data.count + 1); "
                + "return card.runtimeId; }", "card.js");
        // Calls the global onClick from Java and returns its result, the 7 given to
        // buildCardObject.
        assertEquals(7, context.globalThis().executeIntegerFunction("onClick"));
        assertEquals("Episode 3:3", clicked.get(0));

        ScriptValue list = context.executeValueScript("[1, 'two', {k: true}]", "list.js");
        assertTrue(list.isArray());
        assertEquals(3, list.length());
        assertEquals("two", list.getString(1));
        assertTrue(list.getScriptValue(2).getBoolean("k"));
        // getKeys follows insertion order, so title comes before count.
        assertArrayEquals(new String[]{"title", "count"}, data.getKeys());
    }

    @Test
    public void moduleIsCompiledOnceAndRunLater() {
        // Returns the module as a ScriptValue without running it. The body, including the var
        // assignment, runs only in evalModuleFunction, which yields 42 and leaves loaded set on
        // globalThis.
        Object module = context.executeModuleScript("var loaded = 'yes'; 40 + 2", "module.js");
        assertNull(context.globalThis().get("loaded"));
        assertEquals(42, context.evalModuleFunction((ScriptValue) module));
        assertEquals("yes", context.globalThis().getString("loaded"));

        byte[] bytecode = context.compileToBytecode("'from ' + 'bytecode'", "b.js");
        // Bytecode can be run from a slice of an array; here the offset is 0 and the slice is the
        // whole array.
        assertEquals("from bytecode", context.executeBytecode(bytecode, 0, bytecode.length));
    }

    @Test
    public void newContextHasEs6Globals() {
        // The Set drops the duplicate 2, leaving size 2, and the empty Map adds 0.
        assertEquals(2, context.executeIntegerScript("new Set([1, 2, 2]).size + new Map().size", "es6.js"));
    }

    @Test
    public void brokenScriptGivesNoResultAndWrongKindIsRefused() {
        // Script errors do not throw to Java: a syntax error gives 0 from an integer script, a
        // throw gives null, and a throwing function called from Java also gives 0. Only a result
        // of the wrong kind raises UnexpectedScriptException.
        assertEquals(0, context.executeIntegerScript("function (", "broken.js"));
        assertNull(context.executeScript("throw new Error('boom')", "throw.js"));
        context.executeVoidScript("function fails() { throw new Error('boom'); }", "fails.js");
        assertEquals(0, context.globalThis().executeIntegerFunction("fails"));
        try {
            context.executeIntegerScript("'text'", "kind.js");
            throw new AssertionError("expected a refusal");
        } catch (com.tencent.vectorlayout.scripting.UnexpectedScriptException expected) {
            // a string is no integer
        }
    }
}
