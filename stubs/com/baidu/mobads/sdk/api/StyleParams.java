// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** The ads here are a plain view, so the style options are accepted and not kept. */
public class StyleParams {
    public static class Builder {
        public Builder setTitleFontColor(int value) {
            return this;
        }

        public Builder setTitleFontSizeSp(int value) {
            return this;
        }

        public Builder setTitleFontTypeFace(Typeface value) {
            return this;
        }

        public Builder setImageBackground(Drawable value) {
            return this;
        }

        public Builder setBrandLeftDp(int value) {
            return this;
        }

        public Builder setBrandFontColor(int value) {
            return this;
        }

        public Builder setBrandFontTypeFace(Typeface value) {
            return this;
        }

        public Builder setShowActionButton(boolean value) {
            return this;
        }

        public Builder setShowDialogFrame(boolean value) {
            return this;
        }

        public Builder setRegionClick(boolean value) {
            return this;
        }

        public Builder setShowDownloadInfo(boolean value) {
            return this;
        }

        public Builder setDislikeRightDp(int value) {
            return this;
        }

        public Builder setDislikeTopDp(int value) {
            return this;
        }

        public StyleParams build() {
            return new StyleParams();
        }
    }
}
