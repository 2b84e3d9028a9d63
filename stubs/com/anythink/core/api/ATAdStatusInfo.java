// Stand-in for TopOn (AnyThink) ATAdStatusInfo (com.anythink.sdk:core), which no registry here serves.
package com.anythink.core.api;

/** Whether a placement is loading now. */
public class ATAdStatusInfo {

    private final boolean loading;

    public ATAdStatusInfo(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
