/*
 * Holds a track's title, price flags, cover URLs, duration, play sizes and download details as
 * plain fields, and each getter returns what its setter last stored, with no parsing or checks.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * Stands in for the Ximalaya open SDK's Track model: the fields the app and the downloader stand-in use.
 * duration is in seconds; downloadSize in bytes.
 */
public class Track extends PlayableModel {
    private String trackTitle;
    private boolean paid;
    private boolean free;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private int duration;
    private int playSize32;
    private int playSize64;
    private String playSize24M4a;
    private String playSize64m4a;
    private String downloadUrl;
    private long downloadSize;
    private int downloadStatus;
    private String downloadedSaveFilePath;

    public String getTrackTitle() { return trackTitle; }
    public void setTrackTitle(String trackTitle) { this.trackTitle = trackTitle; }
    public boolean isPaid() { return paid; }
    public void setPaid(boolean paid) { this.paid = paid; }
    public boolean isFree() { return free; }
    public void setFree(boolean free) { this.free = free; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public void setCoverUrlSmall(String url) { this.coverUrlSmall = url; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public void setCoverUrlMiddle(String url) { this.coverUrlMiddle = url; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public void setCoverUrlLarge(String url) { this.coverUrlLarge = url; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getPlaySize32() { return playSize32; }
    public void setPlaySize32(int size) { this.playSize32 = size; }
    public int getPlaySize64() { return playSize64; }
    public void setPlaySize64(int size) { this.playSize64 = size; }
    public String getPlaySize24M4a() { return playSize24M4a; }
    public void setPlaySize24M4a(String size) { this.playSize24M4a = size; }
    public String getPlaySize64m4a() { return playSize64m4a; }
    public void setPlaySize64m4a(String size) { this.playSize64m4a = size; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String url) { this.downloadUrl = url; }
    public long getDownloadSize() { return downloadSize; }
    public void setDownloadSize(long size) { this.downloadSize = size; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int status) { this.downloadStatus = status; }
    public String getDownloadedSaveFilePath() { return downloadedSaveFilePath; }
    public void setDownloadedSaveFilePath(String path) { this.downloadedSaveFilePath = path; }
}
