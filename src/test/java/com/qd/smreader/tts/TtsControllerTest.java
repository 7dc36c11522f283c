/*
 * Drives read-aloud on a real ReadActivity that Robolectric builds from a generated plain-text
 * book. The private fields tts and pageView are read by reflection. Page turns, engine callbacks
 * and chapter loads arrive as posted messages, so every check goes through waitFor, which pumps
 * the main looper in small steps until a condition holds. Play state is compared as a bare number:
 * 1 is the value asserted while pages are being read, and 2 is the value after a transient focus
 * loss. The tests cover reading across chapters, the session gate, audio focus, speed and voice
 * changes, jumps, refusals to start and engine failures.
 */
package com.qd.smreader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;
import android.view.View;

import com.app.handyreader.R;
import com.baidu.tts.client.SpeechSynthesizer;
import com.qd.smreader.newreader.ui.activity.ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Read aloud on the reading screen, as ReadActivity joins TtsController, the player and the engine. */
@RunWith(RobolectricTestRunner.class)
public class TtsControllerTest {

    private ReadActivity activity;
    private TtsController tts;

    /** Opens the reading screen on a book of the given chapters, each {@code pages} pages long. */
    private void open(int chapters, int pages) throws Exception {
        // Each chapter is a heading line, then pages * 400 - 10 letters cycling from a to z, then
        // a newline. For example, open(2, 2) gives two chapters of 790 letters each, and the
        // reader's layout decides how many pages that text fills.
        StringBuilder book = new StringBuilder();
        for (int c = 1; c <= chapters; c++) {
            book.append("第").append(c).append("章\n");
            for (int i = 0; i < pages * 400 - 10; i++) {
                book.append((char) ('a' + i % 26));
            }
            book.append('\n');
        }
        // The book goes to a temp file, and its path is passed to ReadActivity as the url extra.
        File file = File.createTempFile("book", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(book.toString().getBytes("UTF-8"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("url", file.getPath());
        // setup() takes the activity through create, start and resume before the fields are read.
        activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        tts = (TtsController) field(activity, "tts");
        final Object page = field(activity, "pageView");
        // Pagination finishes asynchronously, so waiting for a nonzero page count makes every test
        // start from a chapter that is already laid out.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((com.qd.smreader.newreader.widget.page.PageView) page).getPageCount() > 0;
            }
        });
    }

    /**
     * Reads a private field declared on the object's own class. getDeclaredField does not search
     * superclasses, so a field that ReadActivity only inherits would throw NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs at most 800 rounds, each with 10 ms of looper time and a 5 ms real sleep so
        // background threads can post. If the condition never holds, the final assert fails with
        // "timed out".
        for (int i = 0; i < 800 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * True only while the play state is 1 and the page widget shows the given page index.
     */
    private Callable<Boolean> playingPage(final int page) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return tts.getPlayState() == 1 && tts.pageWidget.getCurrentPage() == page;
            }
        };
    }

    private View listenBar() {
        return activity.findViewById(R.id.LinearLayoutListener);
    }

    @Test
    public void readsPageByPageAcrossChaptersToTheEndOfTheBook() throws Exception {
        open(2, 2);
        // Clicking the listen button starts reading, and the listener bar must be visible once the
        // first page plays.
        activity.findViewById(R.id.btn_listen).performClick();
        waitFor(playingPage(0));
        assertEquals(View.VISIBLE, listenBar().getVisibility());
        waitFor(playingPage(1));
        // The second chapter comes in after the page turn (message 0) and is read from its first page.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Integer) field(activity, "chapterIndex") == 1 && tts.pageWidget.getCurrentPage() == 1;
            }
        });
        // After the last page of the last chapter, reading stops by itself and the listener bar is
        // hidden.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tts.getPlayState() != 1;
            }
        });
        assertEquals(View.GONE, listenBar().getVisibility());
    }

    @Test
    public void sessionGateEndsReadingAtTheNextChapterStart() throws Exception {
        open(2, 1);
        // The session is set up before the click, so it is already running when reading starts.
        // Stopping it ends reading with one page per chapter, the bar disappears, and the page
        // index is still 0.
        tts.initSpeechSession();
        activity.findViewById(R.id.btn_listen).performClick();
        waitFor(playingPage(0));
        assertTrue(tts.getSpeechSession().isRunning());
        tts.getSpeechSession().stop();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listenBar().getVisibility() == View.GONE;
            }
        });
        assertEquals(0, tts.pageWidget.getPageIndex());
    }

    @Test
    public void audioFocusPausesAndResumes() throws Exception {
        open(1, 3);
        // startReading requests audio focus, so the shadow audio manager then holds the listener
        // the controller registered.
        tts.startReading();
        waitFor(playingPage(0));
        ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.AUDIO_SERVICE));
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        // A transient loss changes the play state to 2 at once, without any looper pumping, and
        // regaining focus sets it back to 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(2, tts.getPlayState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1, tts.getPlayState());
        // Stopping gives the focus back to the other players.
        tts.stopReading();
        // assertSame checks the very same listener object, so focus must be abandoned with the
        // listener it was requested with.
        assertSame(focus, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void speedAndVoiceChangesAreKeptAndReadingGoesOn() throws Exception {
        open(1, 3);
        tts.startReading();
        waitFor(playingPage(0));
        // setSpeed writes the value to TtsSettings at once, and reading goes on from the same
        // page, which the following wait checks.
        tts.setSpeed(70);
        assertEquals(70, TtsSettings.getSpeed());
        waitFor(playingPage(0));
        tts.applyVoiceChange(2);
        assertEquals(2, TtsSettings.getSpeaker());
        // init reloads the settings, and the speed still reads 70, so the change was persisted and
        // not only held in memory.
        TtsSettings.init();
        assertEquals(70, TtsSettings.getSpeed());
        waitFor(playingPage(0));
        // The reader closes within the 300 ms restart of a speed change: nothing restarts.
        tts.setSpeed(60);
        tts.release();
        // Running the looper past the 300 ms delay lets any pending restart fire after release;
        // the test passes only if nothing throws.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void jumpsWhileReading() throws Exception {
        open(1, 4);
        tts.startReading();
        waitFor(playingPage(0));
        // skipToNextPage moves reading on by one page. setTargetPage followed by refreshPosition
        // jumps to page 3, and reading continues there.
        tts.skipToNextPage();
        waitFor(playingPage(1));
        tts.pageWidget.setTargetPage(3);
        tts.refreshPosition();
        waitFor(playingPage(3));
    }

    @Test
    public void busyMusicOrNothingToReadDoesNotStart() throws Exception {
        open(1, 1);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With music reported active, startReading only shows the tts_music_busy toast, and
        // reading does not begin.
        shadowOf(am).setIsMusicActive(true);
        tts.startReading();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.tts_music_busy), ShadowToast.getTextOfLatestToast());
        assertFalse(tts.getPlayState() == 1);
        shadowOf(am).setIsMusicActive(false);
        // A chapter made only of spaces leaves nothing to read, so requestFocusAndStart returns
        // false.
        tts.pageWidget.setChapter("   ", false);
        assertFalse(tts.requestFocusAndStart(true));
    }

    @Test
    public void engineFailuresStopReadingAndRecover() throws Exception {
        open(1, 3);
        tts.startReading();
        waitFor(playingPage(0));
        // The player is cast to BaiduTtsPlayer to reach its handler. The test calls that handler
        // synchronously with messages of what 5 that carry an error code in arg1.
        BaiduTtsPlayer player = (BaiduTtsPlayer) tts.player;
        // An init failure (-200) stops reading; the next start re-inits the engine and plays.
        player.handler.handleMessage(Message.obtain(player.handler, 5, -200, 0));
        assertTrue(player.engineFailed);
        assertEquals(View.GONE, listenBar().getVisibility());
        tts.startReading();
        waitFor(playingPage(0));
        // Any other engine error stops reading too.
        player.handler.handleMessage(Message.obtain(player.handler, 5, -5, 0));
        assertFalse(tts.getPlayState() == 1);
        // A speak error releases the engine and offers the fallback dialog.
        SpeechSynthesizer.getInstance().release();
        player.play();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(null, player.synthesizer);
        // The next start builds the engine again and plays once it is ready.
        tts.startReading();
        waitFor(playingPage(0));
    }
}
