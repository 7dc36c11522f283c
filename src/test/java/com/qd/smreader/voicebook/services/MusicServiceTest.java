/*
 * Runs MusicService inside Robolectric and reaches it only as the app does, through the
 * MediaSessionConnection that PlayerInjector creates, with the media controller shadowed by
 * LocalMediaSession.PlainMediaController. Each test binds a fresh service and connection in setUp,
 * and most start book 1001 with the custom action REFRESH_MEDIA_QUEUE. Assertions read the
 * connection's LiveData for playback state, metadata and events, and reach the service's player
 * and session manager through MusicServiceKt. The connection is a static singleton, so it is
 * cleared by reflection before every bind and again in tearDown. tearDown also resets the base
 * url, the paid chapters and the shelf entry, and everything asynchronous is awaited with waitFor.
 */
package com.qd.smreader.voicebook.services;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.*;
import android.support.v4.media.session.*;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.LocalMediaSession;
import com.qd.smreader.TestServer;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfManager;
import com.qd.smreader.newreader.model.chapterbuy.ChapterDownloadManager;
import com.qd.smreader.newreader.model.repository.CollectedBookRepository;
import com.qd.smreader.voicebook.chapter.CatalogLoader;
import com.qd.smreader.voicebook.common.MediaSessionConnection;
import com.qd.smreader.voicebook.notification.MediaNotificationHelper;
import com.qd.smreader.voicebook.player.VoicePlayer;
import com.qd.smreader.voicebook.support.*;
import com.qd.smreader.voicebook.ui.window.WindowUtil;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.TimeUnit;

import server.ContentServer;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static com.qd.smreader.home.ShuChengTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MusicService bound through MediaSessionConnection as PlayerInjector binds it, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalMediaSession.PlainMediaController.class)
public class MusicServiceTest {
    private Application app;
    /**
     * Controller for the service under test; bind() sets it, and tearDown destroys it.
     */
    private ServiceController<MusicService> service;
    private MediaSessionConnection connection;
    private MediaControllerCompat.TransportControls controls;
    /**
     * Base url of the test server, which tearDown puts back after tests that change it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // tearDown runs first, so anything left over from an earlier test in the same process is
        // cleared before binding.
        tearDown();
        bind();
    }

    /** Starts the service and connects to it as the app does. */
    private void bind() throws Exception {
        service = Robolectric.buildService(MusicService.class);
        // install runs before create(), so it is already in place when the service's onCreate
        // runs.
        LocalMediaSession.install(service.get());
        service.create();
        // bindService for the MusicService component now returns the binder from the service's own
        // onBind, just as a media browser client would receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // The singleton is cleared first, so createConnection binds to this new service instead of
        // returning the old connection.
        forgetConnection();
        connection = PlayerInjector.createConnection(app);
        // The transport controls are taken only after the connected flag turns true.
        waitFor(() -> Boolean.TRUE.equals(connection.getConnected().getValue()));
        controls = connection.getTransportControls();
    }

    /** Leaves no service, connection, purchase or shelf entry to the next test. */
    @After
    public void tearDown() throws Exception {
        // service is null only before the first bind, when setUp calls tearDown.
        if (service != null) {
            service.destroy();
        }
        forgetConnection();
        UrlConstants.setBaseUrl(base);
        ContentServer.clearPaid();
        CollectedBookRepository.getInstance().deleteBook("1001").blockingGet();
    }

    @Test
    public void startsABookAgainAtItsSavedChapterAndPosition() throws Exception {
        // Plays chapter 300102 to at least 30 s, pauses, and then replaces both the service and
        // the connection. Starting the book with no chapter argument then resumes at the saved
        // chapter and position.
        startPlaying();
        controls.skipToNext();
        waitFor(() -> playing("300102"));
        controls.seekTo(30000);
        waitFor(() -> state().getPosition() >= 30000);
        controls.pause();
        waitFor(() -> !player().isPlaying());
        service.destroy();
        bind();
        startBook("");
        waitFor(() -> playing("300102") && state().getPosition() >= 30000);
    }

    @Test
    public void transportControlsDriveThePlayer() {
        startPlaying();
        controls.skipToNext();
        waitFor(() -> playing("300102"));
        controls.skipToPrevious();
        waitFor(() -> playing("300101"));
        controls.seekTo(94500); // the 95 s track ends, the next one follows
        waitFor(() -> playing("300102"));
        controls.pause();
        waitFor(() -> state().getState() == STATE_PAUSED && !player().isPlaying());
        controls.play();
        waitFor(() -> playing("300102"));
        // playFromMediaId jumps straight to a chapter by its id.
        controls.playFromMediaId("300101", null);
        waitFor(() -> playing("300101"));
        // After stop, the state may be anything except playing; the test does not fix which state
        // it is.
        controls.stop();
        waitFor(() -> state().getState() != STATE_PLAYING && !player().isPlaying());
    }

    @Test
    public void unpaidChapterWaitsForPayment() {
        // The chapter at index 2 is unpaid, so the connection posts a payment event with start
        // position 2, and the player stays idle.
        startBook("&chapterindex=2");
        waitFor(() -> connection.getPaymentEvent().getValue() != null);
        assertEquals(2, connection.getPaymentEvent().getValue().getStartPayPosition());
        assertFalse(player().isPlaying());
        ContentServer.markPaid("1001", "300103");
        Bundle confirm = new Bundle();
        // The confirm command carries 5300 under KEY_BUNDLE_INT. With the chapter now paid on the
        // server, 300103 starts playing.
        confirm.putInt("KEY_BUNDLE_INT", 5300);
        connection.sendCommand("COMMAND_PAY_COMFIRE", confirm);
        waitFor(() -> playing("300103"));
    }

    @Test
    public void sessionCommands() {
        startPlaying();
        // One speed step raises the playback speed from normal to 1.25.
        connection.speedChange();
        waitFor(() -> state().getPlaybackSpeed() == 1.25f);
        Bundle shelf = new Bundle();
        shelf.putString("KEY_BUNDLE_BOOKID", "1001");
        shelf.putString("KEY_BUNDLE_BOOKNAME", "星河旅人");
        // COMMAND_ADD_SHELF takes the book id and name, and the shelf manager reports the book
        // soon after.
        connection.sendCommand("COMMAND_ADD_SHELF", shelf);
        waitFor(() -> BookshelfManager.getInstance().contains("1001"));
        assertNotNull(notification());
        // hideNotify removes the notification, and killService makes the service stop itself and
        // stops the player.
        connection.hideNotify();
        waitFor(() -> notification() == null);
        connection.killService();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf() && !player().isPlaying());
    }

    @Test
    public void endsOfTheListAndTrackFailuresReachTheUi() {
        startPlaying();
        waitFor(() -> "AD_FINISH".equals(connection.getAdState().getValue()));
        // Skipping back from the first chapter posts status 100, and skipping on from the last
        // chapter, 300104, posts 200.
        controls.skipToPrevious();
        waitFor(() -> Integer.valueOf(100).equals(connection.getFirstOrEndStatus().getValue()));
        controls.playFromMediaId("300104", null);
        controls.skipToNext();
        waitFor(() -> Integer.valueOf(200).equals(connection.getFirstOrEndStatus().getValue()));
        // a chapter answer without a track: the player fails to load it
        UrlConstants.CHAPTER_URL = UrlConstants.CHAPTER_URL.replace("/voice/chapter", "/purchased");
        controls.playFromMediaId("300101", null);
        waitFor(() -> Boolean.TRUE.equals(connection.getNetworkFailure().getValue()));
        // The load failure raises the network failure flag and leaves the state paused.
        assertEquals(STATE_PAUSED, state().getState());
    }

    @Test
    public void aChapterGivenBeforeConnectingAndNamesShorterThanTheirNumber() throws Exception {
        // A fresh connection that is given a chapter name before any playback shows metadata built
        // from that name alone.
        forgetConnection();
        MediaSessionConnection fresh = PlayerInjector.createConnection(app);
        fresh.updateEntity(new NdAction.Entity("listentobook", "?bookid=1001&chaptername=第02集 远航", ""));
        // A name with a leading episode number keeps only the text after it. A name without such a
        // prefix, like the one-character name used next, gives an empty title.
        waitFor(() -> "远航".equals(title(fresh)));
        fresh.updateEntity(new NdAction.Entity("listentobook", "?bookid=1001&chaptername=序", ""));
        waitFor(() -> "".equals(title(fresh)));
        // The chapter id and name are private, so they are set by reflection, and
        // toMediaDescription gives the same empty title for that name.
        ROBookChapter prologue = new ROBookChapter();
        Field id = ROBookChapter.class.getDeclaredField("chapterId");
        Field name = ROBookChapter.class.getDeclaredField("chapterName");
        id.setAccessible(true);
        name.setAccessible(true);
        id.set(prologue, "300100");
        name.set(prologue, "序");
        assertEquals("", MediaSessionManager.DescriptionFactory.toMediaDescription(prologue).getTitle().toString());
        // updateMetadata on the service's session manager reaches the bound connection, which then
        // carries id 300100 and an empty title.
        MusicServiceKt.getMediaSessionManager(service.get()).updateMetadata(prologue, 0);
        waitFor(() -> "300100".equals(connection.getMetadata().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)));
        assertEquals("", title(connection));
    }

    /**
     * Returns null until the connection has received any metadata.
     */
    private static String title(MediaSessionConnection connection) {
        MediaMetadataCompat metadata = connection.getMetadata().getValue();
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    @Test
    public void badChapterUrlAndParseErrorShowAMessage() {
        String chapterUrl = UrlConstants.CHAPTER_URL;
        // A missing endpoint makes the chapter request fail, so error_get_url is shown and the
        // state stays paused. Pointing the URL at the book info path gives an answer with no
        // chapter, so the retry shows error_parse.
        UrlConstants.CHAPTER_URL = chapterUrl.replace("/voice/chapter", "/missing");
        startBook("");
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.error_get_url)));
        assertEquals(STATE_PAUSED, state().getState());
        UrlConstants.CHAPTER_URL = chapterUrl.replace("/voice/chapter", "/res/info");
        controls.play(); // tried again, the answer is no chapter
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.error_parse)));
    }

    @Test
    public void browsesTheChapterListAndCachesABatchList() {
        startPlaying();
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // Subscribing to the root id lists the four chapters as media items. The charged third
        // item is marked IS_CHARGE, is not marked IS_DOWNLOADED, has a duration of 130000 ms (130
        // s) and carries its ROBookChapter under KEY_CHAPTER.
        connection.subscribe(connection.getRootId(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                items.addAll(children);
            }
        });
        waitFor(() -> items.size() == 4);
        Bundle extras = items.get(2).getDescription().getExtras();
        assertTrue(items.get(2).isPlayable() && extras.getBoolean("IS_CHARGE") && !extras.getBoolean("IS_DOWNLOADED"));
        assertEquals(130000L, extras.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        assertEquals("300103", ((ROBookChapter) extras.getSerializable("KEY_CHAPTER")).getChapterId());
        // a batch download's list marks its chapters in ChapterIdCache
        ChapterIdCache.Companion.clearCache();
        // observeForever keeps the chapter list LiveData active while the download manager pushes
        // the catalog through the connection's chapter holder.
        connection.getChapterList().observeForever(list -> { });
        ChapterDownloadManager.getInstance().setListener(connection.getChapterHolder());
        ChapterDownloadManager.getInstance().notifyChapterList(CatalogLoader.getInstance().chapters.getValue());
        waitFor(() -> ChapterIdCache.Companion.getChapterIds("1001").equals(
                Arrays.asList("300101", "300102", "300103", "300104")));
        // The listener is cleared, so the download manager singleton holds no reference to this
        // test's connection.
        ChapterDownloadManager.getInstance().clearListener();
    }

    @Test
    public void notificationShowsTheChapterAndItsControls() {
        startPlaying();
        // The foreground notification shows the chapter title and the book name. Its second action
        // reads pause while playing and switches to play once paused.
        Notification playing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("启程", shadowOf(playing).getContentTitle().toString());
        assertEquals("星河旅人", shadowOf(playing).getContentText().toString());
        assertEquals(app.getString(R.string.notification_pause), playing.actions[1].title.toString());
        controls.pause();
        waitFor(() -> app.getString(R.string.notification_play).equals(notification().actions[1].title.toString()));
    }

    @Test
    public void focusLossNoisyAndCallsPause() {
        startPlaying();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().listener;
        // A transient focus loss pauses and regaining focus resumes. A becoming-noisy broadcast
        // pauses without resuming, and an off-hook call pauses with the state set to paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(() -> !player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> playing("300101"));
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> !player().isPlaying());
        controls.play();
        waitFor(() -> playing("300101"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        waitFor(() -> !player().isPlaying() && state().getState() == STATE_PAUSED);
    }

    @Test
    public void floatingWindowShowsWhatPlays() {
        // Overlay drawing is allowed first. After showNotify, the window service adds exactly one
        // view, whose title follows the playing chapter.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<WindowShowService> window = Robolectric.buildService(WindowShowService.class).create();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class));
        startPlaying();
        connection.showNotify();
        waitFor(() -> windows.getViews().size() == 1);
        View view = windows.getViews().get(0);
        waitFor(() -> "启程".equals(((TextView) view.findViewById(R.id.now_playing_title)).getText().toString()));
        // the indicator follows the playing track
        long shown = WindowUtil.Companion.getInstance().getLastPosition();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(WindowUtil.Companion.getInstance().getLastPosition() > shown);
        // Destroying the window service removes its view from the window manager.
        window.destroy();
        assertTrue(windows.getViews().isEmpty());
    }

    /** The connection is a process singleton: the next one binds afresh. */
    private static void forgetConnection() throws Exception {
        // Clears the static instance field; a null receiver is accepted because the field is
        // static.
        Field instance = MediaSessionConnection.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Starts book 1001 from the beginning and waits until the first chapter, 300101, is playing.
     */
    private void startPlaying() {
        startBook("");
        waitFor(() -> playing("300101"));
    }

    private void startBook(String chapter) {
        Bundle extras = new Bundle();
        // The entity's query string picks the book and, when given, an extra parameter such as
        // chapterindex; the flag goes under KEY_BUNDLE_BOOLEAN.
        extras.putSerializable("KEY_BOOK_BEAN", new NdAction.Entity("listentobook", "?bookid=1001" + chapter, ""));
        extras.putBoolean("KEY_BUNDLE_BOOLEAN", true);
        controls.sendCustomAction("REFRESH_MEDIA_QUEUE", extras);
    }

    private Notification notification() {
        // Looks up the posted media notification by its fixed id; the result is null once the
        // notification is removed.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MediaNotificationHelper.notificationId);
    }

    private PlaybackStateCompat state() {
        return connection.getPlaybackState().getValue();
    }

    private VoicePlayer player() {
        return MusicServiceKt.getMediaPlayer(service.get());
    }

    /**
     * A chapter counts as playing only when three things agree: the session state, the player
     * itself, and the media id in the metadata. The metadata is read without a null check.
     */
    private boolean playing(String chapterId) {
        MediaMetadataCompat metadata = connection.getMetadata().getValue();
        return state().getState() == STATE_PLAYING && player().isPlaying()
                && chapterId.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }
}
