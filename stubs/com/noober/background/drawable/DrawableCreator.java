// Stand-in for com.noober.background.drawable.DrawableCreator (noober background library, not served): a GradientDrawable builder.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    public enum Shape {
        Rectangle(GradientDrawable.RECTANGLE), Oval(GradientDrawable.OVAL), Line(GradientDrawable.LINE), Ring(GradientDrawable.RING);

        final int value;

        Shape(int value) {
            this.value = value;
        }
    }

    public static class Builder {
        private Shape shape = Shape.Rectangle;
        private Integer solidColor;
        private float cornersRadius;
        private float strokeWidth;
        private int strokeColor;
        private float sizeWidth = -1;
        private float sizeHeight = -1;

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setSolidColor(int color) {
            this.solidColor = color;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            this.cornersRadius = radius;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            this.strokeWidth = width;
            return this;
        }

        public Builder setStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public Builder setSizeWidth(float width) {
            this.sizeWidth = width;
            return this;
        }

        public Builder setSizeHeight(float height) {
            this.sizeHeight = height;
            return this;
        }

        public Builder setSize(float size) {
            this.sizeWidth = size;
            this.sizeHeight = size;
            return this;
        }

        public Drawable build() {
            GradientDrawable d = new GradientDrawable();
            d.setShape(shape.value);
            if (solidColor != null) {
                d.setColor(solidColor);
            }
            if (cornersRadius > 0) {
                d.setCornerRadius(cornersRadius);
            }
            if (strokeWidth > 0) {
                d.setStroke((int) strokeWidth, strokeColor);
            }
            if (sizeWidth >= 0 || sizeHeight >= 0) {
                d.setSize((int) sizeWidth, (int) sizeHeight);
            }
            return d;
        }
    }
}
