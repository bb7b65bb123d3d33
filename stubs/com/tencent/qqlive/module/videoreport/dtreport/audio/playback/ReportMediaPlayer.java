// Stand-in for the report SDK's reporting MediaPlayer (it reports audio playback; the SDK is not
// served): a plain MediaPlayer that reports nothing.
package com.tencent.qqlive.module.videoreport.dtreport.audio.playback;

import android.media.MediaPlayer;

public class ReportMediaPlayer extends MediaPlayer {
}
