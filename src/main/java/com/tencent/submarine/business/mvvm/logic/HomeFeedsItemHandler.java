/*
 * Turns feed blocks and insertion requests into full-screen video cells, and places a requested
 * video at the top of the home feed. The constructor registers a cell factory with FeedsParser, so
 * parsed short-video blocks become ImmersiveVideoCell objects built by the block-based
 * createVideoInfo. insertFeedsItem takes the provider and adapter from the params and compares the
 * requested vid and cid with the first cell. It then either runs the start-play runnable, or wraps
 * a VideoInfo built from the params in an InsertedModule, offers it to the provider, refreshes the
 * adapter and scrolls to the top. InsertedModule and InsertedSection wrap that single VideoInfo,
 * so the module yields one section holding one cell.
 */
package com.tencent.submarine.business.mvvm.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockExtraDataKey;
import com.tencent.qqlive.protocol.pb.BlockType;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.ShortVideoInfo;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.android.component.player.api.CreatorInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.meta.PlayType;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;
import com.tencent.submarine.business.mvvm.submarinecell.ImmersiveVideoCell;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The home feed's videos. Puts a video the home feed is asked to play (a push, a link, the last watched video) at the head
 * of the feed, as a module of its own (id "1" with the video section "0") holding one full-screen
 * video. When that video already heads the feed it is played on instead of inserted again.
 */
public class HomeFeedsItemHandler {
    private static final String TAG = "HomeFeedsItemHandler";

    /** The home feed's pages show their video blocks as full-screen videos. */
    public HomeFeedsItemHandler() {
        // Registration happens on each construction and is keyed on the short-video block type
        // value, so every block of that type parsed afterwards becomes a full-screen cell.
        FeedsParser.registerCell(BlockType.BLOCK_TYPE_SHORT_VIDEO.getValue(), (adapterContext, section, block) ->
                new ImmersiveVideoCell(adapterContext, section, createVideoInfo(block)));
    }

    /** The video of a video block: its vid (extra data), titles (its Poster) and report params. */
    @NonNull
    static VideoInfo createVideoInfo(@NonNull Block block) {
        // vid stays empty when the block has no extra data, has no vid info entry, or the entry
        // does not parse into a ShortVideoInfo with a vid; the VideoInfo is still built in that
        // case.
        String vid = "";
        Any vidInfo = block.extra_data == null || block.extra_data.data == null ? null
                : block.extra_data.data.get(BlockExtraDataKey.BLOCK_EXTRA_DATA_KEY_POSTER_VID_INFO.getValue());
        ShortVideoInfo shortVideoInfo = vidInfo == null ? null : PBParseUtils.parseAnyData(ShortVideoInfo.class, vidInfo);
        if (shortVideoInfo != null && shortVideoInfo.vid != null) {
            vid = shortVideoInfo.vid;
        }
        // The cid is left empty for videos built from blocks.
        VideoInfo videoInfo = new VideoInfo(vid, "");
        // Titles are set only when block.data parses as a Poster.
        Poster poster = block.data == null ? null : PBParseUtils.parseAnyData(Poster.class, block.data);
        if (poster != null) {
            videoInfo.setTitle(poster.title);
            videoInfo.setSubTitle(poster.sub_title);
        }
        videoInfo.setReportMap(block.report_dict);
        return videoInfo;
    }

    /**
     * Both runnables in params are optional, because run skips a null one. A missing provider or
     * adapter is logged and nothing else happens.
     */
    public void insertFeedsItem(@NonNull FeedsInsertParams params) {
        ModuleDataProvider provider = params.getModuleDataProvider();
        ModuleFeedsAdapter adapter = params.getFeedsAdapter();
        if (provider == null || adapter == null) {
            QQLiveLog.e(TAG, "insertFeedsItem without provider or adapter");
            return;
        }
        // A repeat request for the video already at position 0 (same vid and cid) is not inserted
        // again, so duplicate head entries cannot build up; only the start-play runnable runs.
        if (isHeadVideo(provider, params)) {
            QQLiveLog.i(TAG, "insertFeedsItem: video already heads the feed, vid=" + params.getVid());
            run(params.getStartPlayCurrentRunnable());
            return;
        }
        // The player of the video now on screen must not resume over the inserted one.
        run(params.getAbortPlayerResumeRunnable());
        // The module wraps a VideoInfo built from the params rather than from a block, so it
        // carries lid, play type, start position and creator data.
        provider.offerFirstModules(Collections.singletonList(
                new InsertedModule(adapter.getContext(), createVideoInfo(params))));
        // notifyDataSetChanged refreshes every row, not only the inserted ones. Scrolling to
        // position 0 then brings the inserted video into view, and the scroll is skipped while the
        // adapter has no RecyclerView.
        adapter.notifyDataSetChanged();
        RecyclerView recyclerView = adapter.getRecyclerView();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        QQLiveLog.i(TAG, "insertFeedsItem vid=" + params.getVid() + " cid=" + params.getCid());
    }

    /**
     * Only the first item is compared: an empty provider, or a head that is not a full-screen
     * video cell, never matches. Example: head vid "a", cid "b" against request vid "a", cid "b"
     * gives true; a request cid of null gives false, because TextUtils.equals treats null and "b"
     * as different.
     */
    private static boolean isHeadVideo(ModuleDataProvider provider, FeedsInsertParams params) {
        if (provider.getItemCount() == 0) {
            return false;
        }
        BaseCell head = provider.getItem(0);
        if (!(head instanceof ImmersiveVideoCell)) {
            return false;
        }
        VideoInfo videoInfo = ((ImmersiveVideoCell) head).getData();
        return TextUtils.equals(videoInfo.getVid(), params.getVid())
                && TextUtils.equals(videoInfo.getCid(), params.getCid());
    }

    /**
     * Runs one of the optional callbacks from params and ignores a null one.
     */
    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    @NonNull
    private static VideoInfo createVideoInfo(@NonNull FeedsInsertParams params) {
        VideoInfo videoInfo = new VideoInfo(params.getVid(), params.getCid());
        videoInfo.setLid(params.getLid());
        videoInfo.setTitle(params.getTitle());
        videoInfo.setSubTitle(params.getSubtitle());
        // A true offline flag selects the offline play type; anything else plays online.
        videoInfo.setPlayType(params.getIsOfflineVideo() ? PlayType.OFFLINE : PlayType.ONLINE);
        // The start time is in milliseconds; a missing or malformed one starts from the beginning.
        long startMs = 0;
        try {
            // Surrounding whitespace is trimmed before parsing, so " 1500 " gives 1500.
            startMs = StringUtils.isEmpty(params.getStartTime()) ? 0 : Long.parseLong(params.getStartTime().trim());
        } catch (NumberFormatException e) {
            // startMs stays 0 after a parse failure, for example "12s".
            QQLiveLog.e(TAG, "bad start time " + params.getStartTime());
        }
        // Negative values such as -300 are clamped to 0.
        videoInfo.setCurrentPosition(Math.max(0, startMs));
        // Creator info is attached only when an id or a name is present; an image or label alone
        // does not create it. When it is attached, the video is also marked as a creator video.
        if (!StringUtils.isEmpty(params.getCreatorId()) || !StringUtils.isEmpty(params.getCreatorName())) {
            CreatorInfo creatorInfo = new CreatorInfo();
            creatorInfo.setCreatorId(params.getCreatorId());
            creatorInfo.setCreatorName(params.getCreatorName());
            creatorInfo.setCreatorImageUrl(params.getCreatorImage());
            creatorInfo.setLabelText(params.getCreatorLabel());
            videoInfo.setCreatorInfo(creatorInfo);
            videoInfo.setCreatorVideo(true);
        }
        videoInfo.setReportMap(params.getReportMap());
        return videoInfo;
    }

    /** The inserted module: the home feed's module id with its video section. */
    private static class InsertedModule extends BaseModuleController<VideoInfo> {
        /**
         * Reuses the home feed module id from HomeFeedPageLogic instead of an id of its own. The
         * VideoInfo is handed to the base controller, and getReportDict reads it back through
         * getData.
         */
        InsertedModule(AdapterContext adapterContext, VideoInfo videoInfo) {
            super(adapterContext, HomeFeedPageLogic.HOME_FEED_MODULE_ID, videoInfo);
        }

        @Override
        protected List<BaseSectionController> parse(VideoInfo videoInfo) {
            // Always exactly one section.
            return Collections.singletonList(new InsertedSection(this, videoInfo));
        }

        @Override
        public <T> T getExtraData(int dataKey, Class<T> clazz) {
            // The inserted module has no extra data, so any key yields null.
            return null;
        }

        @Override
        public Map<String, String> getReportDict() {
            return getData().getReportMap();
        }
    }

    /** The video section of the inserted module: one full-screen video. */
    private static class InsertedSection extends BaseSectionController<Integer, Integer, VideoInfo> {
        InsertedSection(BaseModuleController moduleController, VideoInfo videoInfo) {
            // Passes 0 for both Integer arguments of the base constructor, matching the 0 returned
            // by getSectionLayoutTypeValue and getSectionTypeValue.
            super(moduleController, 0, 0, videoInfo);
        }

        @Override
        protected CellListContainer parse(VideoInfo videoInfo) {
            // This is the same cell type that isHeadVideo looks for at position 0, so a later
            // request for this video can be recognised as already heading the feed.
            return new CellListContainer(Collections.singletonList(
                    new ImmersiveVideoCell(getAdapterContext(), this, videoInfo)), null);
        }

        @Override
        protected void doAppendCellList(int containerPos, List<BaseCell> cellList) {
            mCellListContainer.appendCellList(containerPos, cellList);
        }

        @Override
        public String getMergeId() {
            // The merge id and the section id are both the home feed section id.
            return HomeFeedPageLogic.HOME_FEED_SECTION_ID;
        }

        @Override
        public int getSectionLayoutTypeValue() {
            return 0;
        }

        @Override
        public int getSectionTypeValue() {
            return 0;
        }

        @Override
        public <T> T getExtraData(int dataKey, Class<T> clazz) {
            return null;
        }

        @Override
        public Map<String, String> getReportDict() {
            return getData().getReportMap();
        }

        @Override
        public String getSectionId() {
            return HomeFeedPageLogic.HOME_FEED_SECTION_ID;
        }
    }
}
