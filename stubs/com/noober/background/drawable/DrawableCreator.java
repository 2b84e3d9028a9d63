// Stand-in for BackgroundLibrary's DrawableCreator (com.noober.background), which no registry here serves; it builds a GradientDrawable.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    /** A rectangle with the given fill, outline, corner radius and size (sizes and widths in px). */
    public static class Builder {
        private Integer solidColor;
        private Integer strokeColor;
        private float strokeWidth;
        private float cornersRadius;
        private float sizeWidth = -1;
        private float sizeHeight = -1;

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            cornersRadius = radius;
            return this;
        }

        public Builder setSizeWidth(float width) {
            sizeWidth = width;
            return this;
        }

        public Builder setSizeHeight(float height) {
            sizeHeight = height;
            return this;
        }

        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (solidColor != null) {
                drawable.setColor(solidColor);
            }
            if (strokeWidth > 0) {
                // As in the library, an outline with no colour set is drawn transparent.
                drawable.setStroke(Math.round(strokeWidth), strokeColor != null ? strokeColor : 0);
            }
            if (cornersRadius > 0) {
                drawable.setCornerRadius(cornersRadius);
            }
            if (sizeWidth > 0 || sizeHeight > 0) {
                drawable.setSize(Math.round(sizeWidth), Math.round(sizeHeight));
            }
            return drawable;
        }
    }
}
