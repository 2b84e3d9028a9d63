// Stand-in for TopOn (AnyThink) AdError (com.anythink.sdk:core), which no registry here serves.
package com.anythink.core.api;

/** Why an ad did not load: a TopOn error code such as "4001" (no fill) and its description. */
public class AdError {

    /** The code the stand-in SDK reports: no ad source had an ad to give. */
    public static final String NO_FILL = "4001";

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "code[ " + code + " ], desc[ " + desc + " ]";
    }
}
