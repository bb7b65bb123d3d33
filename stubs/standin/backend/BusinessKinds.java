// Part of the backend stand-in (see BackendServer): the request kinds of the business screens.
//  /trpc.submarine.access.page/GetPage   pb PageRequest -> PageResponse: the feed page named by page_params
//      (page_id, page_type). Pages of PAGE_SIZE title rows, "<page_id> <n>" numbered from 1; the page is
//      the "page" of page_context (0 without one), the answer's page_context names the next one, and
//      there are next pages while fewer than PAGE_COUNT pages were given. page_id "empty" has no rows;
//      a request without a page_id has a page that says so (one row "no page_id"). The home feed's requests (they
//      carry app_start_times) get short videos in a tile section in place of the rows, titled alike, vid
//      "<page_id><n>" (in the block's vid info). page_id "posters" is
//      one page of POSTER_COUNT posters in a tile section, "Poster <n>", each labelled "EP<n>" at its bottom
//      right and opening the Play route of video "v<n>"; "portraits" the same posters in the portrait style.
//      A request with search_key_word (the search page) gets one page of title rows: the VIDEO_TITLES that hold
//      every word of it (case aside), in their order; no modules when none does.
//      A request with creator_id (the creator page) gets the creator's videos: the rows of that id as a page_id.
//  /trpc.submarine.access.navigation/GetNavigationChannelItems   pb SubmarineVideoCategoryListRequest ->
//      SubmarineVideoCategoryListResponse: for the video library type the categories of CATEGORIES, each with
//      the feed page of its id; for any other type none.
//  /trpc.submarine.access.history/GetWatchRecordPosters   pb WatchRecordPostersV1Request -> Response: for each
//      record that names a video, its poster "Video <vid>", series text "Episode <n>" (n the digits of the
//      vid, 1 without) and its length, as long as the video engine stand-in plays it (60 to 599 s by the vid);
//      records without a vid get nothing.
//  /trpc.submarine.access.favorite/OperateFavorite   pb SubmarineOperateFavoriteRequest -> Response: adds (ADD) or
//      removes (DELETE) each video item in the favorite list of the user (the request's "guid" header) and
//      answers each item with its new state (ON, OFF); DELETE_OTHERS removes all but the items (answered ON),
//      DELETE_ALL all; any other operate type answers error_code 1.
//  /trpc.submarine.access.favorite/QueryFavoriteState   pb SubmarineQueryFavoriteStateRequest -> Response: each
//      item with its state in the user's list (ON, OFF).
//  GetPage with page_type "attent" (the favorites page): one page, a poster block (style VERTICAL) for each video in
//      the user's favorite list, in the order added, its data a SubmarineFavoriteVideoBlockInfo: poster "Video <key>"
//      (key the lid, cid or vid; its picture "/favorite/<key>.png", not served) and the stored favorite item; the Any values name their types; an empty list
//      gives no modules.
//  /trpc.submarine.recognition.Qrcode/SubmarineQrCodeCheck   pb SubmarineQrCodeCheckRequest -> Response: content
//      that is an app link ("submarine://...") is result_code 0 with an action to that link and action_info
//      {"content": the content}; any other content is result_code 1, err_msg "not an app code", no action.
//  /h5/bridge.html   GET: an H5 page that asks the app's JS bridge (JsApiBridge) for the app's info and shows the
//      answer that window.__jsApiCallback gets.
//  /checktime   GET (the time provider's server clock): the stand-in's clock as JSON, s "o" and t in whole seconds.
package standin.backend;

import com.tencent.qqlive.protocol.pb.Action;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockExtraDataKey;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.BlockListLayoutType;
import com.tencent.qqlive.protocol.pb.BlockType;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.MarkLabel;
import com.tencent.qqlive.protocol.pb.MarkLabelPosition;
import com.tencent.qqlive.protocol.pb.Module;
import com.tencent.qqlive.protocol.pb.Operation;
import com.tencent.qqlive.protocol.pb.OperationMapKey;
import com.tencent.qqlive.protocol.pb.OperationType;
import com.tencent.qqlive.protocol.pb.PageRequest;
import com.tencent.qqlive.protocol.pb.PageResponse;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.protocol.pb.SectionType;
import com.tencent.qqlive.protocol.pb.ShortVideoInfo;
import com.tencent.qqlive.protocol.pb.WatchRecordPostersV1Request;
import com.tencent.qqlive.protocol.pb.WatchRecordPostersV1Response;
import com.tencent.qqlive.protocol.pb.WatchRecordUiData;
import com.tencent.qqlive.protocol.pb.WatchRecordV1;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteBlockStyleType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteVideoBlockInfo;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteState;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteVideoItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQrCodeCheckRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQrCodeCheckResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQueryFavoriteStateRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQueryFavoriteStateResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoIdItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarinePosterBlockStyleType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryListRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryListResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryType;
import com.tencent.qqlive.tvkplayer.api.TVKStandInMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

public final class BusinessKinds {
    static final int PAGE_SIZE = 5;
    static final int PAGE_COUNT = 3;

    private BusinessKinds() {
    }

    static final String[][] CATEGORIES = {{"Films", "films"}, {"Series", "series"}, {"Anime", "anime"}};

    public static void register() {
        register("/trpc.submarine.access.favorite/OperateFavorite", SubmarineOperateFavoriteRequest.ADAPTER,
                BusinessKinds::operateFavorite);
        register("/trpc.submarine.access.favorite/QueryFavoriteState", SubmarineQueryFavoriteStateRequest.ADAPTER,
                BusinessKinds::queryFavorite);
        register("/trpc.submarine.access.page/GetPage", PageRequest.ADAPTER, (user, request) ->
                "attent".equals(request.page_params.get("page_type")) ? favoritePage(user) : page(request));
        BackendServer.registerPb("/trpc.submarine.access.history/GetWatchRecordPosters",
                WatchRecordPostersV1Request.ADAPTER, BusinessKinds::recordPosters);
        BackendServer.registerPb("/trpc.submarine.access.navigation/GetNavigationChannelItems",
                SubmarineVideoCategoryListRequest.ADAPTER, BusinessKinds::categories);
        BackendServer.registerPb("/trpc.submarine.recognition.Qrcode/SubmarineQrCodeCheck",
                SubmarineQrCodeCheckRequest.ADAPTER, BusinessKinds::qrCodeCheck);
        BackendServer.register("/h5/bridge.html", request -> {
            request.contentType = "text/html; charset=utf-8";
            return H5_BRIDGE_PAGE.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        BackendServer.register("/checktime", request -> ("{\"s\":\"o\",\"t\":" + System.currentTimeMillis() / 1000
                + "}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static final String H5_BRIDGE_PAGE = "<html><body><p id=\"answer\">Asking the app...</p><script>"
            + "window.__jsApiCallback = function (id, result) {"
            + " document.getElementById('answer').textContent = id + ': ' + JSON.stringify(result); };"
            + "JsApiBridge.invoke('getAppInfo', '{}', 'appInfo');</script></body></html>";

    static SubmarineQrCodeCheckResponse qrCodeCheck(SubmarineQrCodeCheckRequest request) {
        String content = request.content == null ? "" : request.content;
        if (!content.startsWith("submarine://")) {
            return new SubmarineQrCodeCheckResponse.Builder().result_code(1).err_msg("not an app code").build();
        }
        return new SubmarineQrCodeCheckResponse.Builder().result_code(0).err_msg("")
                .action(new Action.Builder().url(content).build())
                .action_info(Collections.singletonMap("content", content)).build();
    }

    static WatchRecordPostersV1Response recordPosters(WatchRecordPostersV1Request request) {
        List<WatchRecordUiData> list = new ArrayList<>();
        for (WatchRecordV1 record : request.record_list) {
            if (record.vid == null || record.vid.isEmpty()) {
                continue;
            }
            String digits = record.vid.replaceAll("\\D", "");
            list.add(new WatchRecordUiData.Builder().record(record)
                    .poster(new Poster.Builder().title("Video " + record.vid).build())
                    .series_text("Episode " + (digits.isEmpty() ? "1" : digits)).total_time(TVKStandInMediaPlayer.lengthSeconds(record.vid)).build());
        }
        return new WatchRecordPostersV1Response.Builder().record_list(list).build();
    }

    interface UserAnswer<Q extends Message, A extends Message> {
        A answer(String user, Q request);
    }

    private static <Q extends Message, A extends Message> void register(String func, ProtoAdapter<Q> adapter,
                                                                        UserAnswer<Q, A> answer) {
        BackendServer.register(func, request -> {
            String user = request.headers.get("guid");
            return answer.answer(user == null ? "" : user, adapter.decode(request.body)).encode();
        });
    }

    /** Each user's favorites, by video key, in the order added. */
    static final Map<String, Map<String, SubmarineFavoriteItem>> FAVORITES = new ConcurrentHashMap<>();

    private static Map<String, SubmarineFavoriteItem> favorites(String user) {
        return FAVORITES.computeIfAbsent(user, u -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static String videoKey(SubmarineFavoriteItem item) throws java.io.IOException {
        if (item.favorite_data == null || item.favorite_data.value == null) {
            return null;
        }
        SubmarineVideoIdItem id = SubmarineFavoriteVideoItem.ADAPTER.decode(item.favorite_data.value).id_item;
        if (id == null) {
            return null;
        }
        return id.lid != null && !id.lid.isEmpty() ? id.lid : id.cid != null && !id.cid.isEmpty() ? id.cid : id.vid;
    }

    private static SubmarineFavoriteItem withState(SubmarineFavoriteItem item, boolean on) {
        return item.newBuilder().favorite_state(on ? SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_ON
                : SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_OFF).build();
    }

    static SubmarineOperateFavoriteResponse operateFavorite(String user, SubmarineOperateFavoriteRequest request) {
        SubmarineOperateFavoriteType type = request.operate_type;
        if (type == SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE_ALL
                || type == SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE_OTHERS) {
            return deleteOthers(favorites(user), request.favorite_items);
        }
        if (type != SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_ADD
                && type != SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE) {
            return new SubmarineOperateFavoriteResponse.Builder().error_code(1).build();
        }
        boolean add = type == SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_ADD;
        Map<String, SubmarineFavoriteItem> list = favorites(user);
        List<SubmarineFavoriteItem> answered = new ArrayList<>();
        for (SubmarineFavoriteItem item : request.favorite_items) {
            String key;
            try {
                key = videoKey(item);
            } catch (java.io.IOException e) {
                key = null;
            }
            if (key == null) {
                continue;
            }
            if (add) {
                list.put(key, withState(item, true));
            } else {
                list.remove(key);
            }
            answered.add(withState(item, add));
        }
        return new SubmarineOperateFavoriteResponse.Builder().error_code(0).favorite_items(answered).build();
    }

    /** Removes every favorite but the kept items (none kept for DELETE_ALL); answers the kept ones as ON. */
    private static SubmarineOperateFavoriteResponse deleteOthers(Map<String, SubmarineFavoriteItem> list,
                                                                 List<SubmarineFavoriteItem> kept) {
        List<String> keys = new ArrayList<>();
        for (SubmarineFavoriteItem item : kept) {
            try {
                keys.add(videoKey(item));
            } catch (java.io.IOException e) {
                // an unreadable item keeps nothing
            }
        }
        synchronized (list) {
            list.keySet().retainAll(keys);
        }
        List<SubmarineFavoriteItem> answered = new ArrayList<>();
        for (SubmarineFavoriteItem item : kept) {
            answered.add(withState(item, true));
        }
        return new SubmarineOperateFavoriteResponse.Builder().error_code(0).favorite_items(answered).build();
    }

    static SubmarineQueryFavoriteStateResponse queryFavorite(String user, SubmarineQueryFavoriteStateRequest request) {
        Map<String, SubmarineFavoriteItem> list = favorites(user);
        List<SubmarineFavoriteItem> answered = new ArrayList<>();
        for (SubmarineFavoriteItem item : request.favorite_items) {
            String key;
            try {
                key = videoKey(item);
            } catch (java.io.IOException e) {
                key = null;
            }
            answered.add(withState(item, key != null && list.containsKey(key)));
        }
        return new SubmarineQueryFavoriteStateResponse.Builder().error_code(0).favorite_items(answered).build();
    }

    private static final String TYPE_URL = "type.googleapis.com/";

    static PageResponse favoritePage(String user) {
        List<Block> blocks = new ArrayList<>();
        Map<String, SubmarineFavoriteItem> list = favorites(user);
        synchronized (list) {
            for (Map.Entry<String, SubmarineFavoriteItem> entry : list.entrySet()) {
                SubmarineFavoriteVideoBlockInfo info = new SubmarineFavoriteVideoBlockInfo.Builder()
                        .poster(new Poster.Builder().title("Video " + entry.getKey())
                                .image_url(BackendServer.url() + "/favorite/" + entry.getKey() + ".png").build())
                        .favorite_item(entry.getValue().newBuilder().favorite_data(entry.getValue().favorite_data.newBuilder()
                                .type_url(TYPE_URL + SubmarineFavoriteVideoItem.class.getName()).build()).build()).build();
                blocks.add(new Block.Builder().block_type(BlockType.BLOCK_TYPE_POSTER)
                        .block_style_type(SubmarineFavoriteBlockStyleType.SUBMARINE_FAVORITE_BLOCK_STYLE_TYPE_VERTICAL.getValue())
                        .data(new Any.Builder().type_url(TYPE_URL + SubmarineFavoriteVideoBlockInfo.class.getName())
                                .value(ByteString.of(SubmarineFavoriteVideoBlockInfo.ADAPTER.encode(info))).build())
                        .build());
            }
        }
        return onePage(blocks);
    }

    /** The only page: the blocks in one single-block section, no modules without blocks. */
    private static PageResponse onePage(List<Block> blocks) {
        Section section = new Section.Builder().section_id("0").section_type(SectionType.SECTION_TYPE_SINGLE_BLOCK)
                .block_list(new BlockList.Builder().blocks(blocks).build()).build();
        return new PageResponse.Builder()
                .modules(blocks.isEmpty() ? Collections.emptyList()
                        : Collections.singletonList(new Module.Builder().id("1").sections(Collections.singletonList(section)).build()))
                .has_next_page(false).build();
    }

    static SubmarineVideoCategoryListResponse categories(SubmarineVideoCategoryListRequest request) {
        List<SubmarineVideoCategoryItem> items = new ArrayList<>();
        if (request.type == SubmarineVideoCategoryType.SUBMARINE_VIDEO_CATEGORY_TYPE_VIDEO_HUB) {
            for (String[] category : CATEGORIES) {
                Map<String, String> params = new HashMap<>();
                params.put("page_id", category[1]);
                params.put("page_type", "film_library_subpage");
                items.add(new SubmarineVideoCategoryItem.Builder().title(category[0]).page_params(params).build());
            }
        }
        return new SubmarineVideoCategoryListResponse.Builder().items(items).build();
    }

    static final int POSTER_COUNT = 4;

    static final String[] VIDEO_TITLES = {"Palace drama", "Family drama at home", "Cooking at home",
            "Street food cooking", "Anime night", "Mountain travel"};

    private static PageResponse search(String words) {
        List<Block> blocks = new ArrayList<>();
        for (String title : VIDEO_TITLES) {
            boolean found = true;
            for (String word : words.toLowerCase().trim().split("\\s+")) {
                found &= title.toLowerCase().contains(word);
            }
            if (found) {
                blocks.add(title(title));
            }
        }
        return onePage(blocks);
    }

    static PageResponse page(PageRequest request) {
        String words = request.page_params.get("search_key_word");
        if (words != null) {
            return search(words);
        }
        String creator = request.page_params.get("creator_id");
        String pageId = creator != null ? creator : request.page_params.get("page_id");
        if ("posters".equals(pageId) || "portraits".equals(pageId)) {
            return posters("portraits".equals(pageId));
        }
        String context = request.page_context.get("page");
        int page = context == null ? 0 : Integer.parseInt(context);
        List<Block> blocks = new ArrayList<>();
        boolean home = request.page_params.containsKey("app_start_times");
        if (pageId == null) {
            blocks.add(title("no page_id"));
        } else if (!"empty".equals(pageId)) {
            for (int i = 1; i <= PAGE_SIZE; i++) {
                int n = page * PAGE_SIZE + i;
                blocks.add(home ? video(pageId, n) : title(pageId + " " + n));
            }
        }
        Section section = new Section.Builder().section_id("0").section_type(home
                        ? SectionType.SECTION_TYPE_BLOCK_LIST : SectionType.SECTION_TYPE_SINGLE_BLOCK)
                .section_layout_type(home ? BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_TILE.getValue() : null)
                .block_list(new BlockList.Builder().blocks(blocks).build()).build();
        boolean hasNext = pageId != null && !"empty".equals(pageId) && page + 1 < PAGE_COUNT;
        return new PageResponse.Builder()
                .modules(blocks.isEmpty() ? Collections.emptyList()
                        : Collections.singletonList(new Module.Builder().id("1").sections(Collections.singletonList(section)).build()))
                .page_context(Collections.singletonMap("page", String.valueOf(page + 1)))
                .has_next_page(hasNext)
                .build();
    }

    private static PageResponse posters(boolean portrait) {
        List<Block> blocks = new ArrayList<>();
        for (int i = 1; i <= POSTER_COUNT; i++) {
            Poster poster = new Poster.Builder().title("Poster " + i)
                    .mark_label_list(Collections.singletonList(new MarkLabel.Builder()
                            .position(MarkLabelPosition.MARK_LABEL_POSITION_RIGHT_BOTTOM).primary_text("EP" + i).build()))
                    .build();
            Action action = new Action.Builder().url("submarine://com.tencent.submarine/Play?vid=v" + i).build();
            Operation open = new Operation.Builder().operation_type(OperationType.OPERATION_TYPE_ACTION)
                    .operation(any(Action.ADAPTER.encode(action))).build();
            blocks.add(new Block.Builder().block_type(BlockType.BLOCK_TYPE_POSTER).data(any(Poster.ADAPTER.encode(poster)))
                    .block_style_type(portrait ? SubmarinePosterBlockStyleType.SUBMARINE_POSTER_BLOCK_STYLE_TYPE_PORTRAIT_TOP_PIC_BOTTOM_TITLE.getValue() : 0)
                    .operation_map(Collections.singletonMap(OperationMapKey.OPERATION_MAP_KEY_ALL.getValue(), open))
                    .build());
        }
        Section section = new Section.Builder().section_id("0").section_type(SectionType.SECTION_TYPE_BLOCK_LIST)
                .section_layout_type(BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_TILE.getValue())
                .block_list(new BlockList.Builder().blocks(blocks).build()).build();
        return new PageResponse.Builder()
                .modules(Collections.singletonList(new Module.Builder().id("1").sections(Collections.singletonList(section)).build()))
                .has_next_page(false).build();
    }

    private static Any any(byte[] bytes) {
        return new Any.Builder().value(ByteString.of(bytes)).build();
    }

    private static Block video(String pageId, int n) {
        ShortVideoInfo info = new ShortVideoInfo.Builder().vid(pageId + n).build();
        return new Block.Builder().block_type(BlockType.BLOCK_TYPE_SHORT_VIDEO)
                .data(any(Poster.ADAPTER.encode(new Poster.Builder().title(pageId + " " + n).build())))
                .extra_data(new ExtraData.Builder().data(Collections.singletonMap(
                        BlockExtraDataKey.BLOCK_EXTRA_DATA_KEY_POSTER_VID_INFO.getValue(),
                        any(ShortVideoInfo.ADAPTER.encode(info)))).build()).build();
    }

    private static Block title(String text) {
        Poster poster = new Poster.Builder().title(text).build();
        return new Block.Builder().block_type(BlockType.BLOCK_TYPE_TITLE)
                .data(new Any.Builder().value(ByteString.of(Poster.ADAPTER.encode(poster))).build()).build();
    }
}
