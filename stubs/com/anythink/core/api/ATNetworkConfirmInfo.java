// Stand-in for TopOn (AnyThink) ATNetworkConfirmInfo (com.anythink.sdk:core), which no registry here serves: a download confirmation, never asked for here.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
