// Stand-in for the TradPlus SDK's VastVideoConfig (com.tp.vast, part of TradPlus; not served here): the parsed VAST video of an ad, which the stand-in SDK never receives.
package com.tp.vast;

import java.io.Serializable;

public class VastVideoConfig implements Serializable {
}
