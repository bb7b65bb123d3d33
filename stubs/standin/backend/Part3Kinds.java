// Part of the backend stand-in (see BackendServer): the request kinds of part 3 (business).
//  /trpc.submarine.access.page/GetPage   pb PageRequest -> PageResponse: the feed page named by page_params
//      (page_id, page_type). Pages of PAGE_SIZE title rows, "<page_id> <n>" numbered from 1; the page is
//      the "page" of page_context (0 without one), the answer's page_context names the next one, and
//      there are next pages while fewer than PAGE_COUNT pages were given. page_id "empty" has no rows;
//      a request without a page_id has a page that says so (one row "no page_id").
package standin.backend;

import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.BlockType;
import com.tencent.qqlive.protocol.pb.Module;
import com.tencent.qqlive.protocol.pb.PageRequest;
import com.tencent.qqlive.protocol.pb.PageResponse;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.protocol.pb.SectionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class Part3Kinds {
    static final int PAGE_SIZE = 5;
    static final int PAGE_COUNT = 3;

    private Part3Kinds() {
    }

    public static void register() {
        BackendServer.registerPb("/trpc.submarine.access.page/GetPage", PageRequest.ADAPTER, Part3Kinds::page);
    }

    static PageResponse page(PageRequest request) {
        String pageId = request.page_params.get("page_id");
        String context = request.page_context.get("page");
        int page = context == null ? 0 : Integer.parseInt(context);
        List<Block> blocks = new ArrayList<>();
        if (pageId == null) {
            blocks.add(title("no page_id"));
        } else if (!"empty".equals(pageId)) {
            for (int i = 1; i <= PAGE_SIZE; i++) {
                blocks.add(title(pageId + " " + (page * PAGE_SIZE + i)));
            }
        }
        Section section = new Section.Builder().section_id("0").section_type(SectionType.SECTION_TYPE_SINGLE_BLOCK)
                .block_list(new BlockList.Builder().blocks(blocks).build()).build();
        boolean hasNext = pageId != null && !"empty".equals(pageId) && page + 1 < PAGE_COUNT;
        return new PageResponse.Builder()
                .modules(blocks.isEmpty() ? Collections.emptyList()
                        : Collections.singletonList(new Module.Builder().id("1").sections(Collections.singletonList(section)).build()))
                .page_context(Collections.singletonMap("page", String.valueOf(page + 1)))
                .has_next_page(hasNext)
                .build();
    }

    private static Block title(String text) {
        Poster poster = new Poster.Builder().title(text).build();
        return new Block.Builder().block_type(BlockType.BLOCK_TYPE_TITLE)
                .data(new Any.Builder().value(ByteString.of(Poster.ADAPTER.encode(poster))).build()).build();
    }
}
