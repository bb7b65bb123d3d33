/*
 * Models the label beside a title as a closed set of four final nested subclasses, each giving its
 * display text through getText. The private constructor lets only these nested classes extend it,
 * so callers can test the kind with instanceof, as MainAndSubTitlePluginView does for ImageLabel.
 * Icon URLs are stored, but only ImageLabel exposes its URL through a getter.
 */
package com.tencent.submarine.android.component.playerwithui.view.common.titlelabel;

import androidx.annotation.Nullable;

/**
 * The label shown beside a video's title: the creator's label, a ranking, an award, or an image.
 */
public abstract class TitleLabelUiType {

    private TitleLabelUiType() {
    }

    /**
     * The text the label shows (for an image label, none).
     */
    @Nullable
    public abstract String getText();

    public static final class CreatorLabel extends TitleLabelUiType {
        private final String text;

        /**
         * The text is kept as given, so an empty string leads MainAndSubTitlePluginView to show no
         * label.
         */
        public CreatorLabel(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    public static final class RankLabel extends TitleLabelUiType {
        private final String leftText;
        private final String rightText;
        @Nullable
        private final String iconUrl;

        public RankLabel(String leftText, String rightText, @Nullable String iconUrl) {
            this.leftText = leftText;
            this.rightText = rightText;
            this.iconUrl = iconUrl;
        }

        @Override
        public String getText() {
            // The two parts are joined with one space. For example, "No.3" and "Hot" give "No.3
            // Hot". A null part appears as the word "null".
            return leftText + " " + rightText;
        }
    }

    public static final class AwardLabel extends TitleLabelUiType {
        private final String awardText;
        @Nullable
        private final String leftIconUrl;
        @Nullable
        private final String rightIconUrl;

        public AwardLabel(String awardText, @Nullable String leftIconUrl, @Nullable String rightIconUrl) {
            this.awardText = awardText;
            this.leftIconUrl = leftIconUrl;
            this.rightIconUrl = rightIconUrl;
        }

        @Override
        public String getText() {
            return awardText;
        }
    }

    public static final class ImageLabel extends TitleLabelUiType {
        private final String imageUrl;

        public ImageLabel(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Returning null sends MainAndSubTitlePluginView down its image path instead of its text
         * path.
         */
        @Override
        public String getText() {
            return null;
        }
    }
}
