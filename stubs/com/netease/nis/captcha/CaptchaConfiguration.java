// Stand-in for NetEase Yidun captcha's CaptchaConfiguration (com.netease.nis:captcha), which no registry here serves.
package com.netease.nis.captcha;

import android.content.Context;

/** What the captcha is opened with: mode, captcha id, language and the listener for its outcome. */
public class CaptchaConfiguration {

    public enum ModeType {
        MODE_CAPTCHA,
        MODE_INTELLIGENT_NO_SENSE
    }

    /** The languages the captcha page offers; code builds the names as "LANG_" + language. */
    public enum LangType {
        LANG_ZH_CN, LANG_ZH_TW, LANG_ZH_HK, LANG_EN, LANG_EN_US, LANG_EN_GB, LANG_JA, LANG_KO,
        LANG_TH, LANG_VI, LANG_FR, LANG_RU, LANG_AR, LANG_DE, LANG_IT, LANG_HE, LANG_HI, LANG_ID,
        LANG_MY, LANG_LO, LANG_MS, LANG_PL, LANG_PT, LANG_ES, LANG_TR, LANG_NL, LANG_CS, LANG_HU,
        LANG_SV, LANG_FI, LANG_DA, LANG_NB, LANG_RO, LANG_EL, LANG_UK
    }

    final Context context;
    final ModeType mode;
    final String captchaId;
    final LangType langType;
    final CaptchaListener listener;

    private CaptchaConfiguration(Builder builder, Context context) {
        this.context = context;
        this.mode = builder.mode;
        this.captchaId = builder.captchaId;
        this.langType = builder.langType;
        this.listener = builder.listener;
    }

    public static class Builder {
        private ModeType mode = ModeType.MODE_CAPTCHA;
        private String captchaId;
        private LangType langType = LangType.LANG_ZH_CN;
        private CaptchaListener listener;

        public Builder mode(ModeType mode) {
            this.mode = mode;
            return this;
        }

        public Builder captchaId(String captchaId) {
            this.captchaId = captchaId;
            return this;
        }

        public Builder languageType(LangType langType) {
            this.langType = langType;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this, context);
        }
    }
}
