/*
 * Drives the audio-book player screen end to end under Robolectric. Each test first calls open,
 * directly or through openBook, openUnpaidChapter or openCatalog. open resets purchase, catalog
 * and shelf state, builds and binds MusicService, and launches VoiceBookActivity from the intent
 * that VoiceBookActivity.start queued. The tests then act through view clicks, key events, dialog
 * buttons and pay events pushed into the service's media session manager. They wait on the
 * activity's NowPlayingViewModel and the service's media player, and the fields set by open are
 * torn down by close after each test.
 */
package com.qd.smreader.voicebook.ui.activity;

import static com.qd.smreader.home.ShuChengTest.find;
import static com.qd.smreader.home.ShuChengTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.LocalMediaSession;
import com.qd.smreader.TestServer;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfManager;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.newreader.model.repository.BookCatalogRepository;
import com.qd.smreader.newreader.model.repository.CollectedBookRepository;
import com.qd.smreader.voicebook.chapter.CatalogLoader;
import com.qd.smreader.voicebook.common.MediaSessionConnection;
import com.qd.smreader.voicebook.services.MusicService;
import com.qd.smreader.voicebook.services.MusicServiceKt;
import com.qd.smreader.voicebook.services.WindowShowService;
import com.qd.smreader.voicebook.support.PlayerInjector;
import com.qd.smreader.voicebook.ui.fragment.ClockFragment;
import com.qd.smreader.voicebook.ui.fragment.MediaItemFragment;
import com.qd.smreader.voicebook.ui.fragment.ReportFragment;
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.style.StyleHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import server.ContentServer;

/** The audio-book player screen opened as VoiceChapterOpener opens it, MusicService bound, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalMediaSession.PlainMediaController.class)
public class VoiceBookActivityTest {
    /**
     * Built and created in open, destroyed in close; its instance answers every bind to
     * MusicService during a test.
     */
    private ServiceController<MusicService> service;
    private ActivityController<VoiceBookActivity> screen;
    private VoiceBookActivity activity;
    /**
     * Read from the activity after setup, so it is the view model that drives the screen under
     * test; null until open returns.
     */
    private NowPlayingViewModel model;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears paid chapters, purchase records, auto-buy, loaded chapters and the shelf entry for
     * book 1001, so no earlier test decides whether a chapter plays or asks to pay. Every helper
     * that reads activity, model or service must run after this method.
     */
    private void open(String url) throws Exception {
        TestServer.start();
        ContentServer.clearPaid();
        PurchaseManager.getInstance().clear();
        PurchaseManager.clearPurchaseRecord("1001");
        BookCatalogRepository.getInstance().setAutoBuy(false);
        CatalogLoader.getInstance().chapters.setValue(null);
        CollectedBookRepository.getInstance().deleteBook("1001").blockingGet();
        // The cover turns forever: frames wait for the test's clock instead of moving it on.
        ShadowChoreographer.setPaused(true);
        // Nulls MediaSessionConnection's static instance so the activity builds a new connection
        // to this test's service instead of keeping one from an earlier test.
        Field connection = MediaSessionConnection.class.getDeclaredField("instance");
        connection.setAccessible(true);
        connection.set(null, null);
        service = Robolectric.buildService(MusicService.class);
        // Installed before create, so the service already sees it when onCreate runs.
        LocalMediaSession.install(service.get());
        service.create();
        // Hands the binder from this controller's onBind to any bindService call for MusicService;
        // the intent carries the media browser interface action that a browser client binds with.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putSerializable("entity", new NdAction.Entity("listentobook", url, ""));
        // Under Robolectric this only records the launch intent; started() pops it so
        // buildActivity receives exactly these extras, and setup takes the activity through
        // create, start and resume.
        VoiceBookActivity.start(app, extras);
        screen = Robolectric.buildActivity(VoiceBookActivity.class, started()).setup();
        activity = screen.get();
        model = activity.nowPlayViewModel;
    }

    private void openBook() throws Exception {
        open("?bookid=1001");
        // With no chapter index in the url, the book is expected to start at chapter 300101.
        waitFor(() -> playing("300101"));
    }

    private void openUnpaidChapter() throws Exception {
        // Index 2 is chapter 300103 (see paidChapterPlays), which is unpaid after open's reset, so
        // the pay dialog appears instead of playback.
        open("?bookid=1001&chapterindex=2");
        awaitDialog(app.getString(R.string.button_pay));
    }

    @After
    public void close() {
        // Some tests destroy the activity themselves, and destroying it twice would fail, so
        // teardown checks first.
        if (!activity.isDestroyed()) {
            screen.pause().stop().destroy();
        }
        service.destroy();
        ShadowChoreographer.setPaused(false);
    }

    private Intent started() {
        // Pops the intent, so each call consumes one start; a second call returns the next queued
        // intent or null.
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean playing(String chapterId) {
        // All three must agree: the view model's state, the now-playing id, and the service's real
        // media player, so a screen that only shows playing does not pass.
        NowPlayingViewModel.NowPlayingItem item = model.getNowPlaying().getValue();
        return model.isPlayingState() && item != null && chapterId.equals(item.getId())
                && MusicServiceKt.getMediaPlayer(service.get()).isPlaying();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling 100 ms lets the handlers posted by the click run before the test looks at the
        // result.
        idle(100);
    }

    private void back() {
        // The activity's back handling acts on key-up, so a full down and up pair is sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    private static View inDialog(String text) {
        // Searches only the most recently shown dialog, so text from an older dialog is not found.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void awaitDialog(String text) {
        waitFor(() -> inDialog(text) != null);
    }

    private void clickDialog(int textRes) {
        inDialog(app.getString(textRes)).performClick();
        idle(100);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private boolean shown(Class<?> type) {
        // A fragment counts as shown only when it is added and not hidden, so a hidden fragment
        // that stays in the manager reads as closed.
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.isAdded() && !f.isHidden());
    }

    private View row(int position) {
        // Only view holders that are laid out are returned, so the position must be on screen in
        // the list.
        return ((RecyclerView) activity.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(int position, int id) {
        return row(position).findViewById(id);
    }

    private String title(int position) {
        return ((TextView) row(position, R.id.tv_title)).getText().toString();
    }

    private void openCatalog() throws Exception {
        openBook();
        click(R.id.tv_catalog);
        // Four laid-out rows means the whole chapter list has bound, so row() can reach positions
        // 0 to 3.
        waitFor(() -> shown(MediaItemFragment.class) && ((RecyclerView) activity.findViewById(R.id.rv_list)).getChildCount() == 4);
    }

    @Test
    public void opensTheBookAndShowsWhatPlays() throws Exception {
        openBook();
        // The seek bar counts milliseconds: 95000 ms is 1 min 35 s, shown as "01:35".
        assertEquals("01:35", text(R.id.tv_total_time));
        assertEquals(95000, ((SeekBar) activity.findViewById(R.id.sb_ui_seekbar)).getMax());
        assertEquals("启程", text(R.id.tv_page1_chaptername));
        waitFor(() -> "作者：林舟".equals(text(R.id.tv_page2_anchor)));
        assertEquals("《星河旅人》", text(R.id.tv_page1_bookname));
        assertTrue(text(R.id.tv_page2_desc).startsWith("一艘旧货船"));
        assertNotNull(((SimpleDraweeView) activity.findViewById(R.id.iv_background_cover)).getController());
        assertEquals(R.drawable.ic_play_playing,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_play_media)).getDrawable()).getCreatedFromResId());
        // The clock moves off "00:00" only while playback advances as the looper runs.
        waitFor(() -> !"00:00".equals(text(R.id.tv_current_time)));
    }

    @Test
    public void transportControls() throws Exception {
        openBook();
        click(R.id.tv_prev);
        // Previous on the first chapter only shows a toast; the next click then moves to 300102.
        waitFor(() -> app.getString(R.string.first_chapter).equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.tv_next);
        waitFor(() -> playing("300102"));
        click(R.id.tv_prev);
        waitFor(() -> playing("300101"));
        click(R.id.iv_play_media);
        waitFor(() -> !model.isPlayingState());
        click(R.id.iv_play_media);
        waitFor(() -> playing("300101"));
        click(R.id.fl_speed);
        // One tap steps the speed to 1.25, and its label is expected at 7 sp.
        waitFor(() -> "1.25".equals(text(R.id.tv_speed)));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, app.getResources().getDisplayMetrics()),
                ((TextView) activity.findViewById(R.id.tv_speed)).getTextSize(), 0.01);
        SeekBar bar = activity.findViewById(R.id.sb_ui_seekbar);
        // Drives the listener by hand as a user drag would: start tracking, a user change to 60000
        // ms, which the time label shows as "01:00", then stop tracking. The player's position is
        // checked only after tracking stops.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(60000);
        drag.onProgressChanged(bar, 60000, true);
        idle(500);
        assertEquals("01:00", text(R.id.tv_current_time));
        drag.onStopTrackingTouch(bar);
        waitFor(() -> MusicServiceKt.getMediaPlayer(service.get()).getCurrentPosition() >= 60000);
    }

    @Test
    public void floatWindowPermissionAndMiniPlayer() throws Exception {
        openBook();
        // With overlays not allowed, opening the book shows the permission dialog; its go button
        // starts the system overlay settings screen.
        clickDialog(R.string.permission_go);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Gives the connection whose notifyVisible flag is read: stopping with overlays allowed
        // starts WindowShowService and sets it true, and resuming sets it false.
        MediaSessionConnection connection = PlayerInjector.createConnection(app);
        screen.pause().stop();
        idle(100);
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(WindowShowService.class.getName())));
        assertTrue(connection.getNotifyVisible().getValue());
        screen.start().resume();
        idle(100);
        assertFalse(connection.getNotifyVisible().getValue());
    }

    @Test
    public void unpaidChapterAsksToPayThenToRecharge() throws Exception {
        openUnpaidChapter();
        // Paying with no balance leads to the recharge dialog while nothing plays; recharging
        // opens a page whose url contains "recharge".
        clickDialog(R.string.button_pay);
        awaitDialog("余额不足，请充值");
        assertFalse(model.isPlayingState());
        clickDialog(R.string.models_recharge);
        assertTrue(started().getStringExtra("code_visit_url").contains("recharge"));
    }

    @Test
    public void paidChapterPlays() throws Exception {
        openUnpaidChapter();
        // Marking the chapter paid before pressing pay lets the same dialog lead straight to
        // playback of 300103.
        ContentServer.markPaid("1001", "300103");
        clickDialog(R.string.button_pay);
        waitFor(() -> playing("300103"));
    }

    @Test
    public void leavingAnUnshelvedBookOffersTheShelf() throws Exception {
        openUnpaidChapter();
        // Cancelling the pay dialog leaves book 1001 off the shelf, so leaving with back asks to
        // shelve it; confirming adds it and finishes.
        clickDialog(R.string.cancel);
        back();
        assertNotNull(inDialog(app.getString(R.string.title_listen_dialog)));
        clickDialog(R.string.common_btn_confirm);
        assertTrue(BookshelfManager.getInstance().contains("1001"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addToShelfButton() throws Exception {
        openUnpaidChapter();
        clickDialog(R.string.cancel);
        // Once the add button has shelved the book, back finishes the activity with no shelf
        // dialog.
        click(R.id.tv_add);
        waitFor(() -> BookshelfManager.getInstance().contains("1001"));
        back();
        assertTrue(activity.isFinishing());
    }

    /** Outcomes as MusicService's PayResultObserver sends them; the last one while offline. */
    @Test
    public void paymentOutcomesAndNoNetwork() throws Exception {
        openBook();
        pay(6600, new ResultMessage(-11));
        awaitDialog(app.getString(R.string.recharge_session_fail));
        clickDialog(R.string.common_btn_confirm);
        waitFor(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        ResultMessage tip = new ResultMessage(6);
        tip.setMessage("本章需支付20书币");
        pay(5300, tip);
        awaitDialog("本章需支付20书币");
        ((View) inDialog(app.getString(R.string.syn_check_autopay_and_predownload)).getParent()).performClick();
        clickDialog(R.string.common_btn_confirm);
        waitFor(() -> playing("300102"));
        // The connected network info is saved and put back in finally, so later steps and tests
        // are not left offline even when the wait fails.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // The same result code as the first event, but with no active network the outcome is a
            // connection-failure toast instead of a dialog.
            pay(4900, new ResultMessage(-11));
            waitFor(() -> app.getString(R.string.common_message_netConnectFail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            shadowOf(network).setActiveNetworkInfo(connected);
        }
    }

    /**
     * Builds the bundle under the keys that sendPayEvent is given; the book bean carries only book
     * id 1001, and the start position is 1.
     */
    private void pay(int step, ResultMessage message) {
        Bundle event = new Bundle();
        event.putInt("KEY_BUNDLE_PAY_STEP", step);
        event.putParcelable("KEY_BUNDLE_PAY_RESULTMSG", message);
        CollectedBookBean book = new CollectedBookBean();
        book.setBookId("1001");
        event.putParcelable("KEY_BUNDLE_BOOK_BEAN", book);
        event.putInt("KEY_BUNDLE_CHAPTER_STARTPOSITION", 1);
        MusicServiceKt.getMediaSessionManager(service.get()).sendPayEvent(event);
    }

    @Test
    public void downloadOffersTheBatchBuy() throws Exception {
        openBook();
        click(R.id.tv_download);
        // The download button's batch-buy dialog offers both the next 10 and the next 100
        // chapters.
        awaitDialog(app.getString(R.string.batch_buy_next, 10));
        assertNotNull(inDialog(app.getString(R.string.batch_buy_next, 100)));
    }

    @Test
    public void bookDetailOpensTheRecommendPage() throws Exception {
        openBook();
        // The detail button is pressed only once StyleHelper has a config; the started page's url
        // must then carry the book id.
        waitFor(() -> StyleHelper.getConfig() != null);
        click(R.id.tv_book_detail);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        String url = started().getStringExtra("code_visit_url");
        assertTrue(url, url.contains("1001"));
    }

    @Test
    public void catalogPlaysATappedRowAndCloses() throws Exception {
        openCatalog();
        assertEquals("启程", title(0));
        // Row 0 is the chapter playing and shows its progress; row 1 has the free tag and row 2,
        // the unpaid 300103, does not.
        assertTrue(((TextView) row(0, R.id.tv_progress)).getText().toString().startsWith("已播"));
        assertEquals(View.VISIBLE, row(1, R.id.tv_free).getVisibility());
        assertEquals(View.GONE, row(2, R.id.tv_free).getVisibility());
        // Tapping row 1 plays chapter 300102 and closes the catalog.
        row(1).performClick();
        waitFor(() -> playing("300102"));
        assertFalse(shown(MediaItemFragment.class));
    }

    @Test
    public void catalogSortsAndRestoresTheOrderWhenClosed() throws Exception {
        openCatalog();
        // Sorting reverses the list so the last chapter comes first; hiding the catalog puts back
        // both the original order and the order label.
        click(R.id.tv_sort);
        waitFor(() -> "归途".equals(title(0)));
        assertEquals(app.getString(R.string.reverse), text(R.id.tv_sort));
        click(R.id.hideButton);
        waitFor(() -> !shown(MediaItemFragment.class) && "启程".equals(title(0)));
        assertEquals(app.getString(R.string.order), text(R.id.tv_sort));
    }

    @Test
    public void catalogDownloadsAFreeChapterButSendsAnUnpaidOneToPayment() throws Exception {
        openCatalog();
        // A free chapter's download icon turns selected, while an unpaid one opens the pay dialog
        // without starting playback.
        row(1, R.id.iv_download_state).performClick();
        waitFor(() -> shadowOf(((ImageView) row(1, R.id.iv_download_state)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_item_select_sel);
        row(2, R.id.iv_download_state).performClick();
        awaitDialog(app.getString(R.string.button_pay));
        assertFalse(playing("300103"));
    }

    @Test
    public void sleepTimer() throws Exception {
        openBook();
        click(R.id.fl_timer);
        waitFor(() -> shown(ClockFragment.class));
        // The second option starts a ten-minute timer, as the "10:00" countdown then shows.
        View tenMinutes = ((ViewGroup) activity.findViewById(R.id.ll_clock_container)).getChildAt(1);
        tenMinutes.performClick();
        waitFor(() -> "10:00".equals(text(R.id.tv_clock_timing)));
        assertTrue(activity.findViewById(R.id.tv_clock_background).isSelected());
        assertFalse(shown(ClockFragment.class));
        // One second later the countdown reads "09:59", and reopening the timer still shows that
        // option selected.
        waitFor(() -> "09:59".equals(text(R.id.tv_clock_timing)));
        click(R.id.fl_timer);
        waitFor(() -> shown(ClockFragment.class));
        assertTrue(tenMinutes.findViewById(R.id.status).isSelected());
        click(R.id.tv_clock_cancel);
        // Cancelling clears the countdown; two seconds later chapter 300101 is still playing and
        // the timer badge is off.
        waitFor(() -> "".equals(text(R.id.tv_clock_timing)));
        idle(2000);
        assertTrue(playing("300101"));
        assertFalse(activity.findViewById(R.id.tv_clock_background).isSelected());
    }

    @Test
    public void reportSendsTheTypedTextButNothingWhenEmpty() throws Exception {
        openBook();
        click(R.id.iv_report);
        waitFor(() -> shown(ReportFragment.class));
        // Backing out with no option chosen leaves the report fragment open.
        click(R.id.backText);
        assertTrue(shown(ReportFragment.class));
        // The option at index 11 holds the free-text field; after typing, back sends the report
        // and closes the fragment without leaving the screen.
        View other = ((ViewGroup) activity.findViewById(R.id.options)).getChildAt(11);
        other.performClick();
        ((EditText) other.findViewById(R.id.et_report)).setText("声音断断续续");
        click(R.id.backText);
        waitFor(() -> !shown(ReportFragment.class));
        assertFalse(activity.isFinishing());
        // Reads the whole body, using the start-of-input delimiter, from the reports path under
        // the base that TestServer.start() returns, URL-decodes it, and expects the chapter id and
        // the typed text.
        String reports = URLDecoder.decode(new Scanner(new URL(TestServer.start() + "/admin/reports").openStream(),
                "UTF-8").useDelimiter("\\A").next(), "UTF-8");
        assertTrue(reports, reports.contains("300101") && reports.contains("声音断断续续"));
    }

    @Test
    public void backClosesAFragmentWhilePlayingAndLeavingDropsTheObservers() throws Exception {
        openCatalog();
        // The first back closes the catalog; the second, with no fragment open, does not finish
        // while playing.
        back();
        waitFor(() -> !shown(MediaItemFragment.class));
        back();
        assertFalse(activity.isFinishing());
        assertTrue(playing("300101"));
        // The screen's own back control leaves while playing, offering the shelf first.
        click(R.id.tv_back);
        // Pressing the screen's own back control either finishes the activity or first shows the
        // shelf dialog.
        assertTrue(activity.isFinishing() || inDialog(app.getString(R.string.title_listen_dialog)) != null);
        MediaSessionConnection connection = PlayerInjector.createConnection(app);
        // Once the activity is destroyed, no observers stay on the connection's playback state or
        // metadata.
        screen.pause().stop().destroy();
        assertFalse(connection.getPlaybackState().hasObservers() || connection.getMetadata().hasObservers());
    }
}
