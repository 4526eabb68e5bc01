/*
 * Plain holder of feature switches, with public fields and matching getters. includeErrorCode,
 * showRule and clickToToggleControl default to true. Every other field defaults to false. Nothing
 * in this class reads the values.
 */
package com.quavivik.ocs.playv5.media;

/** The player's switches; a caller sets the public fields. */
public class OCSPlayerConfig {
    /** Play OCSItemEntity.mMediaPath as a plain video, without courseware or licence checks. */
    public boolean videoMode;
    public boolean includeErrorCode = true;
    public boolean selectedWordOn;
    public boolean showRule = true;
    public boolean barrageOn;
    public boolean clickToToggleControl = true;
    public boolean enableEvaluate;
    public boolean showBreathingWatermark;
    public boolean showTwillWatermark;
    public boolean showMarqueeWatermark;

    public boolean isVideoMode() {
        return videoMode;
    }

    public boolean includeErrorCode() {
        return includeErrorCode;
    }

    public boolean isSelectedWordOn() {
        return selectedWordOn;
    }

    public boolean isShowRule() {
        return showRule;
    }

    public boolean isBarrageOn() {
        return barrageOn;
    }

    public boolean isClickToToggleControl() {
        return clickToToggleControl;
    }

    public boolean isEnableEvaluate() {
        return enableEvaluate;
    }

    public boolean isShowBreathingWatermark() {
        return showBreathingWatermark;
    }

    public boolean isShowTwillWatermark() {
        return showTwillWatermark;
    }

    public boolean isShowMarqueeWatermark() {
        return showMarqueeWatermark;
    }
}
