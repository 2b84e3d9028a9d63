// Stand-in for TopOn (AnyThink) ATNativePrepareExInfo (com.anythink.sdk:nativead), which no registry here serves.
package com.anythink.nativead.api;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
}
