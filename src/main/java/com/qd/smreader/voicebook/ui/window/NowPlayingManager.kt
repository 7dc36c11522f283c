/*
 * Holds one shared floating view and the book entity its tap opens; WindowUtil reads that view to
 * add or remove the window. attach must run first: until it does, view is null, so setItem,
 * setPlayIcon and WindowUtil.show do nothing. The tap reads entity only when it happens, so the
 * latest setEntity call decides which book opens.
 */
package com.qd.smreader.voicebook.ui.window

import android.content.Context
import android.content.Intent
import android.support.annotation.DrawableRes
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.app.handyreader.R
import com.qd.smreader.voicebook.ui.activity.VoiceBookActivity
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel
import com.qd.smreader.zone.ndaction.NdAction

/**
 * The floating now-playing view: chapter title, duration and play icon. A tap opens the player screen of the book
 * it shows. WindowUtil puts it on screen.
 */
class NowPlayingManager private constructor() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so callers on any thread get the same single
         * instance.
         */
        private val shared by lazy { NowPlayingManager() }

        fun getInstance(): NowPlayingManager = shared
    }

    /**
     * WindowUtil reads this through the internal getter, and only attach assigns it.
     */
    internal var view: View? = null
        private set
    private var entity: NdAction.Entity? = null

    /** Builds the view once, on the application context. */
    fun attach(context: Context) {
        if (view == null) {
            val app = context.applicationContext
            // It is inflated on the application context with no parent, because the window manager
            // becomes its parent. It therefore keeps no reference to the activity that called
            // attach.
            view = LayoutInflater.from(app).inflate(R.layout.window_now_playing, null).apply {
                setOnClickListener { open(app) }
            }
        }
    }

    fun setItem(item: NowPlayingViewModel.NowPlayingItem) {
        view?.run {
            findViewById<TextView>(R.id.now_playing_title)?.text = item.chapterName
            findViewById<TextView>(R.id.now_playing_duration)?.text = item.durationText
            // The bar's max and WindowUtil.updateIndicator's progress must use the same unit for
            // the bar to fill in proportion.
            findViewById<ProgressBar>(R.id.now_playing_progress)?.max = item.duration.toInt()
        }
    }

    fun setPlayIcon(@DrawableRes icon: Int) {
        view?.findViewById<ImageView>(R.id.now_playing_icon)?.setImageResource(icon)
    }

    fun setEntity(entity: NdAction.Entity) {
        this.entity = entity
    }

    fun dismiss() {
        // Only the window goes; the view and entity stay, so a later show can add it again.
        WindowUtil.getInstance().hide()
    }

    private fun open(context: Context) {
        // NEW_TASK is needed because the context here is the application context, not an activity.
        val intent = Intent(context, VoiceBookActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Without a prior setEntity, the player screen starts with no "entity" extra.
        entity?.let { intent.putExtra("entity", it) }
        context.startActivity(intent)
    }
}
