package com.ximalaya.ting.android.opensdk.model;

/**
 * Stands in for the Ximalaya open SDK's PlayableModel (not served by any registry here): the id and kind of
 * something the player can play.
 */
public class PlayableModel {
    private long dataId;
    private String kind;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
