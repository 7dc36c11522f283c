/*
 * Adapts the Ximalaya SDK player to the VoicePlayer interface: setSource turns the source's track
 * into a one-item Track list and starts it, and the two inner listener classes forward SDK
 * callbacks to the lambdas that callers register. Construction switches off the SDK's own
 * audio-focus, phone-call and headset focus handling, initialises the manager and registers both
 * listeners on it. Seeks are tracked with the seeking flag and seekPosition, which setSource, the
 * progress callbacks and onError all read or clear. Every listener starts as a no-op, so events
 * that arrive before a caller registers one are dropped.
 */
package com.qd.smreader.voicebook.player

import android.content.Context
import com.qd.smreader.voicebook.model.AudioTrackInfo
import com.qd.smreader.voicebook.model.MediaDataSource
import com.qd.smreaderlib.util.Logger2
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException
import kotlin.math.abs

class XimalayaPlayer(private val context: Context) : VoicePlayer {


    private val playerManager: XmPlayerManager = XmPlayerManager.getInstance(context)
    private val playerStatusListener: PlayerStatusListener = PlayerStatusListener()
    private val adsStatusListener: AdsStatusListener = AdsStatusListener()
    /**
     * Errors since the last prepared sound or new source; only the first one reaches
     * onErrorListener, and onSoundPrepared or setSource resets it to zero.
     */
    private var errorCount = 0

    private var onPrepareListener: () -> Unit = {}

    private var onSeekCompleteListener: () -> Unit = {}

    private var onCompletionListener: () -> Unit = {}

    private var onErrorListener: (errorState: Int) -> Unit = {}

    private var onAdStateListener: (adState: String) -> Unit = {}

    private var seeking = false

    private var seekPosition: Int = 0

    /**
     * The focus settings go into XmPlayerConfig before playerManager.init() runs, and the
     * listeners are attached in the same block, so callbacks can arrive as soon as the object is
     * constructed.
     */
    init {
        with(XmPlayerConfig.getInstance(context)) {
            setSDKHandleAudioFocus(false)
            setSDKHandlePhoneComeAudioFocus(false)
            setSDKHandleHeadsetPlugAudioFocus(false)
        }
        with(playerManager) {
            init()
            setBreakpointResume(false)
            addAdsStatusListener(adsStatusListener)
            addPlayerStatusListener(playerStatusListener)
        }
    }

    /**
     * An AudioTrackInfo is copied field by field into a new Track, and any other Track is used as
     * it is. For any other type dataSource is null, so nothing happens: the current playback, the
     * seek state and the error count are all left as they were.
     */
    override fun setSource(source: MediaDataSource) {
        var track: Track? = null

        val dataSource = source.track.let {
            if (it is AudioTrackInfo) {
                track = Track().apply {
                    this.setKind(it.kind)
                    this.trackTitle = it.trackTitle
                    this.dataId = it.dataId
                    this.isPaid = it.isPaid
                    this.isFree = it.isFree
                    this.coverUrlSmall = it.coverUrlSmall
                    this.coverUrlMiddle = it.coverUrlMiddle
                    this.coverUrlLarge = it.coverUrlLarge
                    this.duration = it.duration
                    this.playSize32 = it.playSize32
                    this.playSize64 = it.playSize64
                    this.playSize24M4a = it.playSize24M4a
                    this.playSize64m4a = it.playSize64M4a
                }
                Logger2.e("kind: ${it.kind}, trackTitle: ${it.trackTitle}, dataId: ${it.dataId}, isPaid: ${it.isPaid}, isFree: ${it.isFree}")
                track
            } else it as? Track
        }

        val trackList = ArrayList<Track>()
        dataSource?.let {
            trackList.add(it)
            // Clears any unfinished seek, so the progress of the new track cannot fire the old
            // seek callback.
            seeking = false
            // A new source may report its own first error.
            errorCount = 0
            // Index 0 is the only entry, so the SDK plays the given track at once.
            playerManager.playList(trackList ,0)
        }
    }

    override fun setOnPrepareListener(listener: () -> Unit) {
        onPrepareListener = listener
    }

    override fun isPlaying(): Boolean = playerManager.isPlaying

    override fun setOnErrorListener(listener: (errorState: Int) -> Unit) {
        onErrorListener = listener
    }

    override fun setOnAdStateListener(listener: (String) -> Unit) {
        onAdStateListener = listener
    }

    override fun pause() {
        playerManager.pause()
    }

    override fun resume() {
        playerManager.play()
    }

    override fun stop() {
        playerManager.stop()
    }

    override fun play() {
        playerManager.resetPlayer()
    }

    /**
     * Only one seek callback is kept. A second seekTo before the first one completes replaces it,
     * and the earlier callback never runs. The Long position is narrowed with toInt, so the same
     * truncated value goes to the SDK and into seekPosition.
     */
    override fun seekTo(position: Long, listener: () -> Unit) {
        onSeekCompleteListener = listener
        playerManager.seekTo(position.toInt())
        seeking = true
        seekPosition = position.toInt()
    }

    override fun setOnCompletionListener(listener: () -> Unit) {
        onCompletionListener = listener
    }

    override fun release() {
        XmPlayerManager.release()
    }

    override fun setSpeed(speed: Float) {
        playerManager.setTempo(speed)
    }

    /**
     * The SDK gives the position as an Int, and it is widened to Long for the interface.
     */
    override fun getCurrentPosition() = playerManager.playCurrPositon.toLong()

    override fun isIdle(): Boolean = playerManager.playerStatus == 7

    /**
     * Turns SDK playback events into the registered lambdas. Most callbacks only log. Progress,
     * buffer progress, completion, error and prepared are the ones that act.
     */
    inner class PlayerStatusListener : IXmPlayerStatusListener {

        override fun onPlayStart() {
            Logger2.e("-------------onPlayStart")
        }

        override fun onSoundSwitch(oldModel: PlayableModel?, newModel: PlayableModel?) {
            Logger2.e("onSoundSwitch index:$newModel")
        }

        /**
         * A seek counts as done once the reported position is within 1000 of the target. For
         * example, after seekTo(65000) a progress event at 64200 gives a difference of 800, so the
         * callback runs once and seeking becomes false. A later event at 66500 (difference 1500)
         * would not have counted.
         */
        override fun onPlayProgress(currPos: Int, duration: Int) {
            Logger2.e("-------------onPlayProgress currPos: $currPos")
            Logger2.e("-------------onPlayProgress seekPosition: $seekPosition")
            if (seeking && (abs(seekPosition - currPos) < 1000)) {
                Logger2.e("-------onPlayProgress--------seek buffering")
                seeking = false
                onSeekCompleteListener.invoke()
            }
        }

        override fun onPlayPause() {
            Logger2.e("-------------onPlayPause")
        }

        /**
         * While a seek is pending, any buffer progress report completes it, whatever the position.
         */
        override fun onBufferProgress(progress: Int) {
            Logger2.e("-------------onBufferProgress")
            if (seeking) {
                Logger2.e("-------onBufferProgress--------seek buffering")
                seeking = false
                onSeekCompleteListener.invoke()
            }
        }

        override fun onPlayStop() {
            Logger2.e("-------------onPlayStop")
        }

        override fun onBufferingStart() {
            Logger2.e("-------------onBufferingStart")
        }

        override fun onSoundPlayComplete() {
            onCompletionListener.invoke()
        }

        /**
         * The comparison uses the value from before the increment, so only the first error in a
         * row calls onErrorListener, and it always passes 0. The method returns false to the SDK.
         */
        override fun onError(e: XmPlayerException?): Boolean {
            Logger2.e("-------------onError")
            Logger2.e(e)
            seeking = false
            if ((errorCount++) == 0) {
                onErrorListener.invoke(0)
            }
            return false
        }

        override fun onSoundPrepared() {
            Logger2.e("-------------onSoundPrepared")
            errorCount = 0
            onPrepareListener.invoke()
        }

        override fun onBufferingStop() {
            Logger2.e("-------------onBufferingStop")
        }

    }

    /**
     * Reports the ad lifecycle as strings: "AD_BEGIN" when the SDK starts fetching ad info and
     * "AD_FINISH" when ads have finished playing. The other callbacks only log or do nothing.
     */
    inner class AdsStatusListener : IXmAdsStatusListener {
        override fun onStartPlayAds(advertis: Advertis?, position: Int) {
            Logger2.e("-------------onStartPlayAds")
        }

        override fun onError(what: Int, extra: Int) {
        }

        override fun onCompletePlayAds() {
            Logger2.e("-------------onCompletePlayAds")
            onAdStateListener.invoke("AD_FINISH")
        }

        override fun onAdsStartBuffering() {
            Logger2.e("-------------onAdsStartBuffering")
        }

        override fun onAdsStopBuffering() {
            Logger2.e("-------------onAdsStopBuffering")
        }

        override fun onStartGetAdsInfo() {
            Logger2.e("-------------onStartGetAdsInfo")
            onAdStateListener.invoke("AD_BEGIN")
        }

        override fun onGetAdsInfo(advertisList: AdvertisList?) {
        }

    }

}
