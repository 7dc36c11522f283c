package com.ximalaya.ting.android.opensdk.model.advertis;

/**
 * Stands in for the Ximalaya open SDK's Advertis (one ad). The player stand-in plays no ads.
 */
public class Advertis {
}
