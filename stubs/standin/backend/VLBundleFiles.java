// Part of the backend stand-in (see BackendServer, SdkKinds): the files of the vector-layout bundle that the
// resource hub serves as "vl_bundle_v2", the default bundle of the app's vector-layout pages. For each page
// type the page service answers (PlayerPromotionKinds' GetVLPage: favorite, uc) it holds the card "<type>/<type>": a
// FlatBuffers template (a title and one line a child item of that type) and its script, which writes the title
// from the card's data.
package standin.backend;

import com.google.flatbuffers.FlatBufferBuilder;
import com.tencent.vectorlayout.protocol.FBAttribute;
import com.tencent.vectorlayout.protocol.FBTDFCard;
import com.tencent.vectorlayout.protocol.FBTDFNode;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VLBundleFiles {
    static final String BUNDLE_ID = "vl_bundle_v2";
    private static final String[] PAGE_TYPES = {"favorite", "uc"};

    private VLBundleFiles() {
    }

    /** The bundle's files by path. */
    static Map<String, byte[]> files() {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (String type : PAGE_TYPES) {
            String card = type + "/" + type;
            files.put(card + ".vlc", template(card, type));
            files.put(card + ".js", ("card.setData({title: card.data.type + ' page ' + card.data.params.page"
                    + " + ': ' + card.data.children_list." + type + ".cards.length + ' items'});\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return files;
    }

    /** view > [text title, view(vl:for the type's children) > cell > text item title]. */
    private static byte[] template(String key, String type) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int line = node(b, "text", new String[]{"text", "{{item.params.title}}"});
        int cell = node(b, "cell", new String[]{}, line);
        int list = node(b, "view", new String[]{"vl:for", "{{children_list." + type + ".cards}}", "vl:for-item", "item"}, cell);
        int title = node(b, "text", new String[]{"text", "{{title}}"});
        int root = node(b, "view", new String[]{"padding", "8px"}, title, list);
        return card(b, key, type, root);
    }

    /** The card file: the card of that type over the root node, under its key. */
    public static byte[] card(FlatBufferBuilder b, String key, String type, int root) {
        int card = FBTDFCard.createFBTDFCard(b, b.createString(type), root);
        int keyOffset = b.createString(key);
        b.startTable(2);
        b.addOffset(1, card, 0);
        b.addOffset(0, keyOffset, 0);
        b.finish(b.endTable());
        return b.sizedByteArray();
    }

    /** A template node: its tag, its attributes as name/value pairs, its children. */
    public static int node(FlatBufferBuilder b, String tag, String[] attrs, int... children) {
        int[] attributes = new int[attrs.length / 2];
        for (int i = 0; i < attributes.length; i++) {
            int keyOffset = b.createString(attrs[2 * i]);
            int value = FBAttribute.createFBAttribute(b, 0, b.createString(attrs[2 * i + 1]));
            b.startTable(2);
            b.addOffset(1, value, 0);
            b.addOffset(0, keyOffset, 0);
            attributes[i] = b.endTable();
        }
        return FBTDFNode.createFBTDFNode(b, b.createString(tag), FBTDFNode.createVector(b, attributes),
                FBTDFNode.createVector(b, children));
    }
}
