package com.app.handyreader.ids;

import com.app.handyreader.R;

/** View ids under the names the Kotlin views use; each equals the R.id of the same name. */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int downloadingProgressBar = R.id.downloadingProgressBar;

    public static final int iv_download_state = R.id.iv_download_state;

    public static final int ll_clock_container = R.id.ll_clock_container;

    public static final int sdv_playing = R.id.sdv_playing;

    public static final int tv_clock_cancel = R.id.tv_clock_cancel;

    public static final int tv_duration = R.id.tv_duration;

    public static final int tv_free = R.id.tv_free;

    public static final int tv_progress = R.id.tv_progress;

    public static final int tv_title = R.id.tv_title;

    public static final int v_clock_outside = R.id.v_clock_outside;
}
