/*
 * Hosts the video player page. onCreate sets the layout, places the status layout and pendant
 * panel, and adds a PlayerFragment. It then feeds the fragment the video ids, title, start time
 * and report parameters read from the launching Intent, and finally initialises the inherited
 * volume panel. A new Intent delivered to a running instance is parsed the same way and restarts
 * playback in the existing fragment. Subclasses can supply their own fragment through
 * buildPlayerFragment and configure the player through onInitPlayer.
 */
package com.tencent.submarine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.R;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.helper.StringHelper;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.ui.PendantPanelViewModel;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.route.record.RefReportInfo;
import com.tencent.submarine.config.DebugConfigKV;
import com.tencent.submarine.promotionevents.pendant.EncourageCarousel;
import com.tencent.submarine.ui.fragment.PlayerFragment;
import com.tencent.submarine.ui.pendant.PendantPanelController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放页
 */
public class CommonPlayerActivity extends BasePlayerControlUIActivity {
    private static final String TAG = "MainPlayerActivity";

    private PlayerFragment mPlayerFragment;

    @Nullable
    private PendantPanelController pendantPanelController;

    /**
     * The view model comes from ViewModelProviders.of(this), so it is scoped to this activity. Its
     * first spot is filled by a new EncourageCarousel each time the supplier is called.
     */
    private void initPendantPanel() {
        LinearLayout pendantPanelContainer = findViewById(R.id.pendant_panel);
        PendantPanelViewModel pendantPanelViewModel = ViewModelProviders.of(this).get(PendantPanelViewModel.class);
        pendantPanelController = new PendantPanelController(pendantPanelViewModel, this, pendantPanelContainer, true);
        pendantPanelViewModel.setFirstSpotViewSupplier(() -> new EncourageCarousel(this));
    }

    private void initPlayerFragment() {
        // 构建PlayFragment, 添加数据
        Bundle data = new Bundle();
        // The disk-cache switch is passed to the fragment only in debug builds; otherwise the
        // bundle stays empty.
        if (BasicApplication.getAppContext().isDebug()) {
            data.putBoolean("enable_page_data_disk_cache", DebugConfigKV.KV_DEBUG_ENABLE_PAGE_DATA_DISK_CACHE.get());
        }

        mPlayerFragment = buildPlayerFragment();
        // Hands onInitPlayer to the fragment as its player-configuration consumer. The hook is
        // empty here and exists for subclasses.
        mPlayerFragment.setPlayerConfigureConsumer(this::onInitPlayer);

        // 添加占位页的返回按钮返回键功能
        this.findViewById(R.id.ad_back).setOnClickListener(view -> {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).finish();
            }
            EventCollector.getInstance().onViewClicked(view);
        });
        // Arguments are attached before the transaction is committed. replace swaps out any
        // fragment already in the container.
        mPlayerFragment.setArguments(data);

        // 添加到页面
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container_view, mPlayerFragment);
        transaction.commit();
    }

    protected void onInitPlayer(PlayerWithUi playerWithUi) {
        // for sub class override.
    }

    /**
     * Needs mPlayerFragment to exist, so it must run after initPlayerFragment. It shows a toast
     * and calls finish when neither "vid" nor "cid" is present. A missing start time leaves the
     * fragment's own start time untouched.
     */
    private void parseVideoData(@NonNull Intent intent) {
        String vid = intent.getStringExtra("vid");
        String cid = intent.getStringExtra("cid");
        if (vid == null && cid == null) {
            ToastHelper.showShortToast(getApplicationContext(), "传入参数错误");
            this.finish();
        }
        String startTimeMs = intent.getStringExtra("startTime_ms");
        mPlayerFragment.setVid(vid);
        mPlayerFragment.setCid(cid);
        if (startTimeMs != null) {
            mPlayerFragment.setStartTime(startTimeMs);
        }
        String title = intent.getStringExtra("title");
        String subtitle = intent.getStringExtra("subtitle");
        mPlayerFragment.setTitle(title, subtitle);
        Map<String, String> reportMap = new HashMap<>();
        Serializable serializable = intent.getSerializableExtra("refParams");
        // When "refParams" holds a RefReportInfo, its ref-params string is split into reportMap by
        // StringHelper.stringToMap using "&" and "=". Any other value, or no value, falls back to
        // defaults built from the ids, with null ids stored as "" and mod_id as "0".
        if (serializable instanceof RefReportInfo) {
            StringHelper.stringToMap(((RefReportInfo) serializable).getRefParams(), "&", reportMap, "=");
        } else {
            // 新位置没有数据，使用原数据
            reportMap.put("vid", vid == null ? "" : vid);
            reportMap.put("cid", cid == null ? "" : cid);
            reportMap.put("lid", "");
            reportMap.put("mod_id", "0");
            reportMap.put("play_box", "");
        }

        String offlineReportFrom = intent.getStringExtra("feeds_play_error_from");
        // TextUtils.isEmpty covers both a missing extra and an empty string, so the key is added
        // only when it has a real value.
        if (!TextUtils.isEmpty(offlineReportFrom)) {
            reportMap.put("feeds_play_error_from", offlineReportFrom);
        }
        mPlayerFragment.setReportMap(reportMap);

        ProxyContainer.get(ISourcePageTracker.class).trackSourcePagesFromIntent(intent);
    }

    protected PlayerFragment buildPlayerFragment() {
        return new PlayerFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QQLiveLog.e(TAG, "onCreate");
        // Order matters here. setContentView must come before the view lookups, and
        // initPlayerFragment must come before parseVideoData, which dereferences mPlayerFragment.
        // initView runs last to bind the volume panel and register its broadcasts.
        setContentView(R.layout.activity_common_player);
        initStatusLayout();
        initPendantPanel();
        initPlayerFragment();
        parseVideoData(getIntent());
        super.initView();
    }

    @Override
    protected void onHandleNewIntent(Intent intent) {
        super.onHandleNewIntent(intent);
        parseVideoData(intent);
        // Re-parses the Intent into the same fragment and restarts playback instead of creating a
        // new fragment.
        mPlayerFragment.startPlayer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean isConsumed = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, isConsumed, false);
        return isConsumed;
    }

    @Override
    @Nullable
    protected Map<String, ?> getReportParams() {
        // Supplies no extra report parameters; the page is identified only by "page_play_detail".
        return null;
    }

    @Override
    @NonNull
    protected String getReportPageId() {
        return "page_play_detail";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        // SilentCallMonitor is told of the interaction before the superclass handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
