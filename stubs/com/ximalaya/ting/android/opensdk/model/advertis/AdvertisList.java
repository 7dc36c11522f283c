package com.ximalaya.ting.android.opensdk.model.advertis;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Ximalaya open SDK's AdvertisList (the ads of a sound). The player stand-in's list is empty.
 */
public class AdvertisList {
    private final List<Advertis> advertisList = new ArrayList<Advertis>();

    public List<Advertis> getAdvertisList() {
        return advertisList;
    }
}
