// Stand-in for com.xh.xhcore.common.config.DensityAdaptationMode of the maker's core library
// (xhcore), written from its callers: how a screen scales dp to the device (the width mode fits the
// design width to the screen width).
package com.xh.xhcore.common.config;

public enum DensityAdaptationMode {
    ADAPTATION_MODE_NONE,
    ADAPTATION_MODE_WIDTH
}
