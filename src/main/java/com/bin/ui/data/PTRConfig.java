/*
 * Applies shared pull-to-refresh tuning: pull resistance, a trigger distance of 1.2 times the
 * header height, close durations in milliseconds, refresh on release, and the header kept open
 * while refreshing.
 */
package com.bin.ui.data;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * @Description PTR general config
 */
public class PTRConfig {
    public static void initPTR(PtrFrameLayout ptrFrameLayout) {
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }
}
