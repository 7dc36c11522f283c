/*
 * Builds the media-playback notification for a media session. On Android O and later it first
 * creates the low-importance channel if it is missing. It then reads metadata and playback state
 * through a MediaControllerCompat and adds previous, play or pause, and next buttons according to
 * the session's allowed actions. Button intents are built once with MediaButtonReceiver, so taps
 * reach the session as media-button events. If anything fails while building, it returns null.
 */
package com.qd.smreader.voicebook.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.app.handyreader.R;

public final class MediaNotificationHelper {
    public static int notificationId = 45881;
    private Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Action previousAction;
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action pauseAction;
    private NotificationCompat.Action nextAction;
    /**
     * Used both for the cancel button and as the delete intent, so swiping the notification away
     * also sends ACTION_STOP.
     */
    private PendingIntent stopIntent;
    /**
     * A channel is created only when none exists under this id, so changing the name or
     * description here does not update a channel already on the device.
     */
    private static String channelId = "com.qd.smreader.voicebook.media.NOW_PLAYING";

    public MediaNotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Built once per helper and reused each time the notification is rebuilt.
        this.previousAction = new NotificationCompat.Action(R.drawable.ic_notifies_pre, this.context.getString(R.string.notification_skip_to_previous), MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
        this.playAction = new NotificationCompat.Action(R.drawable.ic_notifies_play, this.context.getString(R.string.notification_play), MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_PLAY));
        this.pauseAction = new NotificationCompat.Action(R.drawable.ic_notifies_stop, this.context.getString(R.string.notification_pause), MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_PAUSE));
        this.nextAction = new NotificationCompat.Action(R.drawable.ic_notifies_next, this.context.getString(R.string.notification_skip_to_next), MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        this.stopIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_STOP);
    }

    public final Notification buildNotification(MediaSessionCompat.Token token) {
        // 2 means the platform is older than O, 1 that the channel exists and 0 that it must be
        // created; only 0 leads to any action.
        int channelState = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (this.notificationManager.getNotificationChannel(channelId) != null) {
                channelState = 1;
            } else {
                channelState = 0;
            }
            if (channelState == 0) {
                // Low importance, so the notification appears without sound.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, this.context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(this.context.getString(R.string.notification_channel_description));
                this.notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        try {
            MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(this.context, token);
            // getMetadata returns null for a session with no metadata; the NullPointerException is
            // caught below and null is returned.
            MediaDescriptionCompat description = mediaControllerCompat.getMetadata().getDescription();
            PlaybackStateCompat playbackState = mediaControllerCompat.getPlaybackState();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
            int state = playbackState.getState();
            long actions = playbackState.getActions();
            // index of the play/pause action, the only one shown in the compact view
            int playPauseIndex = 0;
            // Example: with previous, play and next allowed, the buttons are previous, play, next,
            // and the compact view shows index 1; without previous, play or pause sits at index 0.
            if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
                builder.addAction(this.previousAction);
                playPauseIndex = 1;
            }
            // Buffering and playing show pause. Otherwise play is shown when ACTION_PLAY is set, or
            // when ACTION_PLAY_PAUSE is set and the state is paused.
            if (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING) {
                builder.addAction(this.pauseAction);
            } else if ((actions & PlaybackStateCompat.ACTION_PLAY) != 0 || ((actions & PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0 && playbackState.getState() == PlaybackStateCompat.STATE_PAUSED)) {
                builder.addAction(this.playAction);
            }
            if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
                builder.addAction(this.nextAction);
            }
            android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle();
            // The cancel button sends the same ACTION_STOP intent as swiping the notification
            // away.
            mediaStyle.setCancelButtonIntent(this.stopIntent);
            mediaStyle.setMediaSession(token);
            mediaStyle.setShowActionsInCompactView(playPauseIndex);
            mediaStyle.setShowCancelButton(true);
            // The content text is the media URI, or an empty string when there is none.
            CharSequence uri = description.getMediaUri() != null ? description.getMediaUri().toString() : "";
            // Public visibility shows the controls on the lock screen.
            // setOnlyAlertOnce stops rebuilds from alerting again.
            builder.setStyle(mediaStyle).setDeleteIntent(this.stopIntent).setContentIntent(mediaControllerCompat.getSessionActivity()).setContentTitle(description.getTitle()).setContentText(uri).setOnlyAlertOnce(true).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setSmallIcon(R.drawable.icon);
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }
}
