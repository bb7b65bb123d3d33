package com.tencent.submarine.ui.activity;

/**
 * The player page of a campaign (route "ActivityPlayer"): it plays the video the route names, as
 * the single-video player page does.
 */
public class ActivityPlayerActivity extends CommonPlayerActivity {
}
