/*
 * Bundles a splash's materials for JCE transfer. Tags 0 to 2 hold one picture, one video and one
 * H5 item, and tag 3 a display time int. Tags 4 to 6 hold lists of extra pictures, videos and H5
 * items, and tag 7 a skip-button flag. Tags follow write order rather than declaration order:
 * hideSkipButton is declared before the lists but written last under tag 7. Only timeLife and
 * hideSkipButton are always written; each material and list drops out when null.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * The splash's materials and its display time.
 */
public final class SplashAdUIInfo extends JceStruct {
    public SplashAdPictureInfo pictureInfo = null;
    public SplashAdVideoInfo videoInfo = null;
    public SplashAdMraidRichMediaInfo h5Info = null;
    public int timeLife = 0;
    public boolean hideSkipButton = false;
    public ArrayList<SplashAdPictureInfo> subPicInfos = null;
    public ArrayList<SplashAdVideoInfo> subVideoInfos = null;
    public ArrayList<SplashAdMraidRichMediaInfo> subH5Infos = null;

    static SplashAdPictureInfo cache_pictureInfo = new SplashAdPictureInfo();
    static SplashAdVideoInfo cache_videoInfo = new SplashAdVideoInfo();
    static SplashAdMraidRichMediaInfo cache_h5Info = new SplashAdMraidRichMediaInfo();
    /**
     * Each list template carries one placeholder element, so the reader knows the element type of
     * its tag.
     */
    static ArrayList<SplashAdPictureInfo> cache_subPicInfos = new ArrayList<>();
    static {
        cache_subPicInfos.add(new SplashAdPictureInfo());
    }
    static ArrayList<SplashAdVideoInfo> cache_subVideoInfos = new ArrayList<>();
    static {
        cache_subVideoInfos.add(new SplashAdVideoInfo());
    }
    static ArrayList<SplashAdMraidRichMediaInfo> cache_subH5Infos = new ArrayList<>();
    static {
        cache_subH5Infos.add(new SplashAdMraidRichMediaInfo());
    }

    public SplashAdUIInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pictureInfo != null) {
            os.write(pictureInfo, 0);
        }
        if (videoInfo != null) {
            os.write(videoInfo, 1);
        }
        if (h5Info != null) {
            os.write(h5Info, 2);
        }
        // timeLife is written even when 0, so the reader always gets a value for tag 3.
        os.write(timeLife, 3);
        if (subPicInfos != null) {
            os.write(subPicInfos, 4);
        }
        if (subVideoInfos != null) {
            os.write(subVideoInfos, 5);
        }
        if (subH5Infos != null) {
            os.write(subH5Infos, 6);
        }
        os.write(hideSkipButton, 7);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        pictureInfo = (SplashAdPictureInfo) is.read(cache_pictureInfo, 0, false);
        videoInfo = (SplashAdVideoInfo) is.read(cache_videoInfo, 1, false);
        h5Info = (SplashAdMraidRichMediaInfo) is.read(cache_h5Info, 2, false);
        timeLife = is.read(timeLife, 3, false);
        subPicInfos = (ArrayList<SplashAdPictureInfo>) is.read(cache_subPicInfos, 4, false);
        subVideoInfos = (ArrayList<SplashAdVideoInfo>) is.read(cache_subVideoInfos, 5, false);
        subH5Infos = (ArrayList<SplashAdMraidRichMediaInfo>) is.read(cache_subH5Infos, 6, false);
        // hideSkipButton is read after the lists because its tag, 7, comes after theirs. The reads
        // follow ascending tag order, just as writeTo does.
        hideSkipButton = is.read(hideSkipButton, 7, false);
    }
}
