/*
 * Checks text against IPv4 and IPv6 literal syntax using only string tests, and the IPv6 check
 * calls the IPv4 check for a dotted last group.
 */
package com.tencent.qqlive.utils;

import java.util.regex.Pattern;

/**
 * Tells whether a text is an IPv4 or IPv6 literal, without any name lookup.
 */
public class IPAddressUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIPv4LiteralAddress(String src) {
        return src != null && IPV4.matcher(src).matches();
    }

    public static boolean isIPv6LiteralAddress(String src) {
        if (src == null || src.indexOf(':') < 0) {
            return false;
        }
        String s = src;
        // Brackets and any "%zone" suffix are stripped before counting, so "[fe80::1%eth0]" is
        // judged as "fe80::1".
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1);
        }
        int percent = s.indexOf('%');
        if (percent >= 0) {
            s = s.substring(0, percent);
        }
        int doubleColon = s.indexOf("::");
        // A second "::" fails, and ":::" fails as well because it holds "::" at both index 0 and
        // index 1.
        if (doubleColon >= 0 && s.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        if ((s.startsWith(":") && !s.startsWith("::")) || (s.endsWith(":") && !s.endsWith("::"))) {
            return false;
        }
        // Limit -1 keeps empty groups, which come only from "::" and are skipped; a dotted last
        // group counts as two groups.
        String[] groups = s.split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String g = groups[i];
            if (g.isEmpty()) {
                continue;
            }
            if (i == groups.length - 1 && g.indexOf('.') >= 0) {
                if (!isIPv4LiteralAddress(g)) {
                    return false;
                }
                count += 2;
                continue;
            }
            if (g.length() > 4 || !g.matches("[0-9a-fA-F]+")) {
                return false;
            }
            count++;
        }
        // With "::", fewer than 8 groups pass, otherwise exactly 8 are needed: "1::2" counts 2 and
        // passes, while "1:2:3:4:5:6:7" counts 7 and fails.
        return doubleColon >= 0 ? count < 8 : count == 8;
    }
}
