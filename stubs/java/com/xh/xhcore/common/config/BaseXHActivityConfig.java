// Stand-in for com.xh.xhcore.common.config.BaseXHActivityConfig of the maker's core library
// (xhcore), written from its callers: a screen's settings, here only how it adapts the density.
package com.xh.xhcore.common.config;

public class BaseXHActivityConfig {
    public DensityAdaptationMode getDensityAdaptationMode() {
        return DensityAdaptationMode.ADAPTATION_MODE_NONE;
    }
}
