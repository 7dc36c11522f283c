/*
 * Builds the chapter list for one media id from a media browser subscription and keeps it in a
 * MediatorLiveData that the other methods patch as playback and downloads change. Each patch maps
 * the current list into copies and posts them; postValue applies later on the main thread, so a
 * read of mediaItems.value right after a post still sees the previous list. Playback and metadata
 * observers are attached forever in init and must be detached with release, and the queue is added
 * as a mediator source.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.app.handyreader.R
import com.qd.smreader.voicebook.common.MediaSessionConnection
import com.qd.smreader.voicebook.model.MediaItemData
import com.qd.smreader.voicebook.support.ChapterIdCache
import com.qd.smreader.zone.novelzone.ROBookChapter

class MediaItemViewModel(
        private val mediaId: String,
        private val mediaSessionConnection: MediaSessionConnection
) : ViewModel() {

    /**
     * Single store for the list; mediaItems is its read-only view and getMutableItems hands it to
     * helpers.
     */
    private val mediaItemsLiveData = MediatorLiveData<List<MediaItemData>>()

    val mediaItems: LiveData<List<MediaItemData>> = mediaItemsLiveData

    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        // Rebuilds every row from the loaded children, computing play icon, position and download
        // state for each child.
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
            val itemsList = children.map { child ->
                val title = child.description.title ?: ""
                // A child without a media id throws here.
                val chapterId = child.description.mediaId!!
                val playIcon = getPlayIcon(chapterId)
                val current = getCurrentPosition(playIcon)

                val chapterIds=ChapterIdCache.getChapterIds(mediaSessionConnection.bookId)
                // 2: downloaded, 1: listed in ChapterIdCache, 0: neither
                var downloadState=0
                // The IS_DOWNLOADED extra wins over the cache: a chapter flagged downloaded and
                // also listed in the cache gets 2.
                if(child.description.extras?.getBoolean("IS_DOWNLOADED")==true){
                    downloadState=2
                }else if(chapterIds.contains(chapterId)){
                    downloadState=1
                }
                // A missing duration becomes 0 and a missing charge flag false; KEY_CHAPTER
                // becomes null when absent or not a ROBookChapter.
                MediaItemData(
                        chapterId,
                        title.toString(),
                        child.description.extras?.getLong("android.media.metadata.DURATION")?:0,
                        playIcon,
                        child.description.extras?.getBoolean("IS_CHARGE")?:false,
                        downloadState,
                        current,
                        child.description.extras?.getSerializable("KEY_CHAPTER") as? ROBookChapter)
            }
            // Replaces the whole list in the children's order, dropping any reversal applied by
            // refreshItems.
            mediaItemsLiveData.postValue(itemsList)
        }
    }


    /**
     * Kept as fields so release can remove the same instances it added.
     */
    private val playbackStateObserver =
            ConnectedPlaybackObserver(
                    this,
                    mediaSessionConnection)

    private val metadataObserver =
            ConnectedMetadataObserver(
                    this,
                    mediaSessionConnection)



    init {
        mediaSessionConnection.subscribe(mediaId, subscriptionCallback)
        // observeForever ignores any lifecycle, so these stay attached until release runs.
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
        mediaSessionConnection.metadata.observeForever(metadataObserver)
        // The queue becomes a mediator source handled by QueueChildrenObserver; release does not
        // remove it.
        mediaItemsLiveData.addSource(
                mediaSessionConnection.queue,
                QueueChildrenObserver(
                        mediaSessionConnection,
                        this))
    }

    /**
     * Reverses the current order and does nothing before the first list exists; two calls restore
     * the original order once both posts land.
     */
    fun refreshItems() {
        mediaItemsLiveData.value?.let {
            val reversedList =it.reversed()
            mediaItemsLiveData.postValue(reversedList)
        }
    }

    fun updateProgress() {
        val playbackState = mediaSessionConnection.playbackState.value
        // Extrapolates while playing: position 10000 ms, last updated 2000 ms ago at speed 1.0,
        // gives 12000.
        val currentPosition = if (playbackState != null) {
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta = SystemClock.elapsedRealtime() -
                        playbackState.lastPositionUpdateTime
                (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }
        } else {
            0L
        }

        mediaItemsLiveData.postValue(
                mediaItems.value?.map {
                    // Only the row with a play icon (nonzero playbackRes) shows the position;
                    // every other row is reset to 0.
                    it.copy(currentPlayBackPosition =  if (it.playbackRes == 0) 0 else currentPosition)
                }
                        ?: listOf())
    }

    /**
     * Sets rows listed in the book's ChapterIdCache entry to 1 unless already 2; an empty entry
     * posts nothing.
     */
    fun markBookDownloading(bookID:String){
        val chapterIds=ChapterIdCache.getChapterIds(bookID)
        if(!chapterIds.isEmpty()){
            mediaItemsLiveData.postValue(mediaItems.value?.map {item ->
                item.copy(downloadState =
                if(chapterIds.contains(item.chapterId)&&item.downloadState!= 2){
                    1
                }else item.downloadState)
            }?: listOf())
        }
    }

    /**
     * Same rule as markBookDownloading for a single chapter id: the row goes to 1 unless it is
     * already 2.
     */
    fun markChapterDownloading(chapterId:String){
        mediaItemsLiveData.postValue(
                mediaItems.value?.map {
                    it.copy(downloadState =
                    if(chapterId==it.chapterId&&it.downloadState!= 2){
                        1
                    }else {
                        it.downloadState
                    })
                }
                        ?: listOf())
    }

    /**
     * Sets the matching row to 2 whatever its prior state.
     */
    fun markChapterDone(chapterID: String) {
        mediaItemsLiveData.postValue(
                mediaItems.value?.map {
                    it.copy(downloadState = if (it.chapterId == chapterID) 2 else it.downloadState)
                }
                        ?: listOf())
    }

    /** Detaches the observers and the media subscription added in init. */
    fun release() {
        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
        mediaSessionConnection.metadata.removeObserver(metadataObserver)
        mediaSessionConnection.unsubscribe(mediaId, subscriptionCallback)
    }

    internal fun getMutableItems(): MediatorLiveData<List<MediaItemData>> {
        return mediaItemsLiveData
    }

    /**
     * Returns the new list instead of posting it, leaving the caller to decide where it goes. Only
     * the row whose chapter id equals the metadata's media id gets an icon, playing for playing or
     * buffering and stop otherwise; the rest get 0.
     */
    internal fun updatePlayingItems(
            playbackState: PlaybackStateCompat,
            mediaMetadata: MediaMetadataCompat
    ): List<MediaItemData> {
        val resId =
                if (playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                    playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
                    R.drawable.ic_play_playing
                } else {
                    R.drawable.ic_play_stop
                }

        return mediaItems.value?.map {
            it.copy(playbackRes =
            if (it.chapterId == mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                resId
            } else {
                0
            })
        }
                ?: listOf()
    }


    /**
     * Same icon rule as updatePlayingItems but read from the connection's current values; gives 0
     * when there is no metadata or another chapter is current.
     */
    internal fun getPlayIcon(chapterId: String): Int {
        val isCurrentChapter =mediaSessionConnection.metadata.value
                ?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == chapterId
        val isPlaying = if (mediaSessionConnection.playbackState.value != null) {
            mediaSessionConnection.playbackState.value!!.state.let {
                it == PlaybackStateCompat.STATE_BUFFERING || it == PlaybackStateCompat.STATE_PLAYING
            }
        } else {
            false
        }
        return if (!isCurrentChapter) {
            0
        } else {
            if (isPlaying) {
                R.drawable.ic_play_playing
            } else {
                 R.drawable.ic_play_stop
            }
        }
    }
    /**
     * Same extrapolation as updateProgress; an icon of 0, meaning not the current chapter, forces
     * the result to 0.
     */
    internal fun getCurrentPosition(icon:Int): Long {
        val playbackState = mediaSessionConnection.playbackState.value
        val currentPosition = if (playbackState != null) {
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta = SystemClock.elapsedRealtime() -
                        playbackState.lastPositionUpdateTime
                (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }
        } else {
            0L
        }

        return if (icon<=0) 0 else currentPosition
    }

    /**
     * Lets a ViewModelProvider pass mediaId and the connection; the cast assumes modelClass is
     * MediaItemViewModel.
     */
    class Factory(
            private val mediaId: String,
            private val mediaSessionConnection: MediaSessionConnection
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MediaItemViewModel(mediaId, mediaSessionConnection) as T
        }
    }
}
