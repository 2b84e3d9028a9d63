// Stand-in for the TradPlus ADX SDK's TPPayloadInfo (com.tp.adx, part of TradPlus; not served here): the server payload of an ad, passed along with its events.
package com.tp.adx.sdk.bean;

import java.io.Serializable;

public class TPPayloadInfo implements Serializable {
}
