package x4;

/**
 * Stand-in for an outside class known only by its shrunk name (x4.a_2). The launch code passes
 * the font module's texts through a.b(text); what it does to them is unknown, so this hands the
 * text back unchanged.
 */
public class a_2 {
    public static class a {
        public static String b(String text) {
            return text;
        }
    }
}
