/*
 * compile splits source text once into literal strings and parsed expression trees; eval walks
 * those parts with a callback that supplies data tokens and helper results. Parser is recursive
 * descent with one method per precedence level, from ternary (lowest) down to primary (highest).
 * Each method returns a Node lambda that evaluates its children only when eval runs. A malformed
 * part does not make compile throw; it stays as literal text.
 */
package com.tencent.vectorlayout.expression;

import com.tencent.vectorlayout.vnutil.tool.VLLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A property's source compiled once: plain text, or text with "{{ expression }}" parts. A source
 * that is one expression evaluates to its value (number, list, object...), a mixed one to text.
 * Expressions: data tokens (a.b[0].c), numbers, quoted strings, true/false/null, helper calls
 * f(x, y), parentheses, !, + (adds numbers, joins text), -, ==, !=, <, >, &&, || and a ? b : c.
 */
public final class VLExpression {
    private final List<Object> mParts; // String text or Node

    private VLExpression(List<Object> parts) {
        mParts = parts;
    }

    public static VLExpression compile(String src) {
        List<Object> parts = new ArrayList<>();
        int pos = 0;
        // An unclosed "{{" ends the scan, and the rest, braces included, becomes literal text. For
        // example, "Hi {{name}}!" compiles to "Hi ", a node for name, and "!".
        while (pos < src.length()) {
            int open = src.indexOf("{{", pos);
            // The first "}}" after the opening closes the part, even one inside a quoted string.
            int close = open < 0 ? -1 : src.indexOf("}}", open + 2);
            if (open < 0 || close < 0) {
                parts.add(src.substring(pos));
                break;
            }
            if (open > pos) {
                parts.add(src.substring(pos, open));
            }
            try {
                parts.add(new Parser(src.substring(open + 2, close)).parseAll());
            } catch (IllegalArgumentException e) {
                // A malformed expression shows as its own text.
                VLLogger.e("VLExpression", "bad expression: " + src, e);
                parts.add(src.substring(open, close + 2));
            }
            pos = close + 2;
        }
        return new VLExpression(parts);
    }

    public Object eval(IGetTokenValueCallback callback) {
        // An empty source evaluates to an empty string.
        if (mParts.isEmpty()) {
            return "";
        }
        // A single part keeps its evaluated type, so "{{count}}" may give an Integer while
        // "n={{count}}" gives text.
        if (mParts.size() == 1) {
            Object part = mParts.get(0);
            return part instanceof Node ? ((Node) part).eval(callback) : part;
        }
        StringBuilder text = new StringBuilder();
        for (Object part : mParts) {
            text.append(part instanceof Node ? ValueConverter.getString(((Node) part).eval(callback)) : part);
        }
        return text.toString();
    }

    private interface Node {
        Object eval(IGetTokenValueCallback cb);
    }

    private static final class Parser {
        private final String s;
        private int p;

        Parser(String s) {
            this.s = s;
        }

        /**
         * Input left over after a complete expression is an error; for example, "a b" stops at
         * "b".
         */
        Node parseAll() {
            Node node = ternary();
            skip();
            if (p < s.length()) {
                throw new IllegalArgumentException("unexpected '" + s.substring(p) + "' in " + s);
            }
            return node;
        }

        private void skip() {
            while (p < s.length() && Character.isWhitespace(s.charAt(p))) {
                p++;
            }
        }

        private boolean eat(String op) {
            skip();
            // Matches by prefix only, so callers must try longer operators before their shorter
            // prefixes.
            if (s.startsWith(op, p)) {
                p += op.length();
                return true;
            }
            return false;
        }

        /**
         * Right-associative: "a ? b : c ? d : e" parses as a ? b : (c ? d : e). Only the chosen
         * branch is evaluated.
         */
        private Node ternary() {
            Node cond = or();
            if (eat("?")) {
                Node yes = ternary();
                if (!eat(":")) {
                    throw new IllegalArgumentException("missing ':' in " + s);
                }
                Node no = ternary();
                return cb -> ValueConverter.isTrue(cond.eval(cb)) ? yes.eval(cb) : no.eval(cb);
            }
            return cond;
        }

        private Node or() {
            Node left = and();
            while (eat("||")) {
                Node l = left;
                Node r = and();
                left = cb -> {
                    Object v = l.eval(cb);
                    // Returns the first truthy operand itself, not a boolean, so "name || 'none'"
                    // gives the name when it is truthy and skips the right side.
                    return ValueConverter.isTrue(v) ? v : r.eval(cb);
                };
            }
            return left;
        }

        private Node and() {
            Node left = compare();
            while (eat("&&")) {
                Node l = left;
                Node r = compare();
                left = cb -> {
                    Object v = l.eval(cb);
                    // Returns the falsy left operand as it is, or else the right operand; the
                    // right side is evaluated only when needed.
                    return ValueConverter.isTrue(v) ? r.eval(cb) : v;
                };
            }
            return left;
        }

        private Node compare() {
            Node left = additive();
            while (true) {
                // Two-character operators are tried first so "<=" is not read as "<" followed by
                // "=".
                String op = eat("==") ? "==" : eat("!=") ? "!=" : eat(">=") ? ">=" : eat("<=") ? "<="
                        : eat(">") ? ">" : eat("<") ? "<" : null;
                if (op == null) {
                    return left;
                }
                Node l = left;
                Node r = additive();
                left = cb -> compare(op, l.eval(cb), r.eval(cb));
            }
        }

        private static Object compare(String op, Object a, Object b) {
            if (op.equals("==") || op.equals("!=")) {
                // Two numbers compare numerically, so 1 == 1.0 is true; any other pair compares
                // the texts from ValueConverter.getString.
                boolean eq = a instanceof Number && b instanceof Number
                        ? ((Number) a).doubleValue() == ((Number) b).doubleValue()
                        : Objects.equals(ValueConverter.getString(a), ValueConverter.getString(b));
                return op.equals("==") == eq;
            }
            // Ordering converts both sides with toNumber, so text that is not a number counts as
            // 0.
            double x = toNumber(a);
            double y = toNumber(b);
            switch (op) {
                case ">": return x > y;
                case "<": return x < y;
                case ">=": return x >= y;
                default: return x <= y;
            }
        }

        private Node additive() {
            Node left = unary();
            while (true) {
                if (eat("+")) {
                    Node l = left;
                    Node r = unary();
                    left = cb -> {
                        Object a = l.eval(cb);
                        Object b = r.eval(cb);
                        // Adds only when both sides are numbers; otherwise the two texts are
                        // joined, so a number plus a quoted string gives text.
                        if (a instanceof Number && b instanceof Number) {
                            return number(((Number) a).doubleValue() + ((Number) b).doubleValue());
                        }
                        return ValueConverter.getString(a) + ValueConverter.getString(b);
                    };
                } else if (eat("-")) {
                    Node l = left;
                    Node r = unary();
                    // Subtraction is always numeric, through toNumber.
                    left = cb -> number(toNumber(l.eval(cb)) - toNumber(r.eval(cb)));
                } else {
                    return left;
                }
            }
        }

        private Node unary() {
            if (eat("!")) {
                Node inner = unary();
                // Binds tighter than any binary operator and may repeat, as in "!!x".
                return cb -> !ValueConverter.isTrue(inner.eval(cb));
            }
            return primary();
        }

        private Node primary() {
            skip();
            if (p >= s.length()) {
                throw new IllegalArgumentException("expression ends early: " + s);
            }
            char c = s.charAt(p);
            if (eat("(")) {
                Node inner = ternary();
                if (!eat(")")) {
                    throw new IllegalArgumentException("missing ')' in " + s);
                }
                return inner;
            }
            if (c == '\'' || c == '"') {
                // A string ends at the next quote of the same kind and escapes are not read, so a
                // string cannot contain its own quote character.
                int end = s.indexOf(c, p + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("unclosed string in " + s);
                }
                String text = s.substring(p + 1, end);
                p = end + 1;
                return cb -> text;
            }
            if (Character.isDigit(c) || c == '.') {
                int start = p;
                // Digits and dots are taken greedily. "1.2.3" makes parseDouble throw
                // NumberFormatException, an IllegalArgumentException, so compile keeps that part
                // as text.
                while (p < s.length() && (Character.isDigit(s.charAt(p)) || s.charAt(p) == '.')) {
                    p++;
                }
                Object value = number(Double.parseDouble(s.substring(start, p)));
                return cb -> value;
            }
            if (Character.isLetter(c) || c == '_' || c == '$') {
                int start = p;
                // Dots and brackets stay inside the token, so "list[0].title" reaches the callback
                // as one key path token; a space or an operator ends it.
                while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || "_$.[]".indexOf(s.charAt(p)) >= 0)) {
                    p++;
                }
                String token = s.substring(start, p);
                switch (token) {
                    case "true": return cb -> Boolean.TRUE;
                    case "false": return cb -> Boolean.FALSE;
                    case "null": return cb -> null;
                    default: break;
                }
                // A token followed by "(" is a helper call. On each eval its arguments are
                // evaluated left to right and passed to invokeMethod with the token as the method
                // name.
                if (eat("(")) {
                    List<Node> args = new ArrayList<>();
                    if (!eat(")")) {
                        do {
                            args.add(ternary());
                        } while (eat(","));
                        if (!eat(")")) {
                            throw new IllegalArgumentException("missing ')' in " + s);
                        }
                    }
                    return cb -> {
                        List<Object> values = new ArrayList<>();
                        for (Node arg : args) {
                            values.add(arg.eval(cb));
                        }
                        return cb.invokeMethod(token, values);
                    };
                }
                // Any other token is resolved by the callback on every eval, so changed data shows
                // without compiling again.
                return cb -> cb.getTokenValue(token);
            }
            throw new IllegalArgumentException("unexpected '" + c + "' in " + s);
        }

        private static double toNumber(Object value) {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            try {
                return Double.parseDouble(ValueConverter.getString(value));
            } catch (NumberFormatException e) {
                // Text that does not parse as a number counts as 0.
                return 0;
            }
        }

        private static Object number(double d) {
            // Whole results within int range become Integer: 1.5 + 1.5 gives Integer 3, while 1.5
            // + 1 stays Double 2.5.
            return d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
        }
    }
}
