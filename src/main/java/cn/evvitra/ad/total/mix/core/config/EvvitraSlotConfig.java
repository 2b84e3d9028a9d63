/*
 * Holds an ad request's slot ID and image scale, built through the nested Builder, which restricts
 * the scale to supported values. The constructor copies only those two builder fields, so hideSkip
 * always stays false as shown.
 */
package cn.evvitra.ad.total.mix.core.config;

/**
 * 广告请求的配置信息，runtime immutable
 */
public class EvvitraSlotConfig {
    private final String slotID;
    private int imageScale;

    private boolean hideSkip = false;//是否隐藏跳过按钮

    public EvvitraSlotConfig(Builder builder) {
        this.slotID = builder.slotID;
        this.imageScale = builder.imageScale;
    }

    public int getImageScale() {
        return imageScale;
    }

    public String getSlotID() {
        return slotID;
    }


    public boolean isHideSkip() {
        return hideSkip;
    }



    /**
     *  广告配置构造器
     */
    public static class Builder {
        /**
         * Used when setImageScale is never called or receives an unsupported value.
         */
        private int imageScale =  4;
        private String slotID;

        /**
         * @return EvvitraSlotConfig 实例
         */
        public EvvitraSlotConfig  build() {
            return new EvvitraSlotConfig( this);
        }

        public Builder setImageScale(int imageScale) {
            // Only 2, 3 or 4 are kept. Any other value, for example 5 or 0, becomes 4 without an
            // error.
            if (imageScale == 2 || imageScale == 3 || imageScale == 4) {
                this.imageScale = imageScale;
            } else {
                this.imageScale = 4;
            }
            return this;
        }

        /**
         * 设置广告位ID
         * @param slotID String
         * @return Builder
         */
        public Builder setSlotID(String slotID) {
            this.slotID = slotID;
            return this;
        }
    }
}
