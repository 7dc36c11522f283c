/*
 * Shows a text book page by page and drives read-aloud over it. A background thread reads the
 * whole book, splits it into chapters at title lines and hands the chapters to PageView one at a
 * time. Taps turn pages, and the listen button starts or stops TtsController. The ReadingListener
 * callbacks show or hide the listen bar and keep the screen on while playing. PageView calls
 * onChapterEnd when reading passes a chapter's last page.
 */
package com.qd.smreader.newreader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ProgressBar;
import com.qd.smreader.newreader.widget.page.PageView;
import com.qd.smreader.tts.ReadingListener;
import com.qd.smreader.tts.TtsController;
import com.qd.smreaderlib.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The reading screen: the book named by the "url" extra, page by page, with read aloud. */
public class ReadActivity extends BaseActivity implements ReadingListener, PageView.ChapterSource {

    /**
     * Matches a line that starts with optional whitespace, then 第, then digits or Chinese
     * numerals, then 章, 节 or 回, for example "第十二章 风起"; (?m) makes ^ and $ match at every line.
     */
    private static final Pattern CHAPTER_TITLE = Pattern.compile("(?m)^\\s*第[0-9零一二三四五六七八九十百千]+[章节回].*$");

    PageView pageView;
    View listenBar;
    TtsController tts;
    final List<String> chapters = new ArrayList<>();
    int chapterIndex;

    /** Opens the reading screen with the given extras ("url"); without an activity, in a new task. */
    public static void start(Context context, Bundle extras) {
        // A null context falls back to the application context, and a context that is not an
        // activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context from = context != null ? context : ApplicationInit.appContext;
        Intent intent = new Intent(from, ReadActivity.class).putExtras(extras);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        pageView = (PageView) findViewById(R.id.page_view);
        listenBar = findViewById(R.id.LinearLayoutListener);
        pageView.setChapterSource(this);
        tts = new TtsController(this, pageView, this);
        findViewById(R.id.btn_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play state 1 is treated as reading in progress: the button stops it, and any
                // other state starts it.
                if (tts.getPlayState() == 1) {
                    tts.stopReading();
                } else {
                    tts.startReading();
                }
            }
        });
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The right half of the view turns forward and the left half turns back; on a
                    // view 1080 pixels wide, a tap at x = 600 goes forward.
                    boolean forward = event.getX() > v.getWidth() / 2f;
                    turnPage(forward);
                }
                // Consuming every event, ACTION_DOWN included, is what lets the view receive the
                // later ACTION_UP.
                return true;
            }
        });
        load(getIntent().getStringExtra("url"));
    }

    /** A tap turns the page; while reading, reading jumps there. */
    void turnPage(boolean forward) {
        pageView.setTargetPage(pageView.getCurrentPage() + (forward ? 1 : -1));
        // TtsController is told of the new page only while in play state 1.
        if (tts.getPlayState() == 1) {
            tts.refreshPosition();
        }
    }

    private void load(final String url) {
        if (url == null) {
            ProgressBar.show(R.string.read_open_failed);
            return;
        }
        // read blocks on the network or disk, so it runs off the UI thread; chapters and pageView
        // are touched only back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = read(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            ProgressBar.show(R.string.read_open_failed);
                            return;
                        }
                        chapters.addAll(splitChapters(text));
                        // splitChapters always returns at least one entry, so get(0) finds a
                        // chapter even in text without titles.
                        pageView.setChapter(chapters.get(0), false);
                    }
                });
            }
        }, "read-load").start();
    }

    static String read(String url) {
        try {
            InputStream in = url.startsWith("http://") || url.startsWith("https://")
                    ? new URL(url).openStream() : new FileInputStream(url);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger2.e(e);
            return null;
        }
    }

    /** Splits a book at its chapter titles ("第一章 ..."); text before the first title is a chapter too. */
    static List<String> splitChapters(String text) {
        List<String> result = new ArrayList<>();
        Matcher m = CHAPTER_TITLE.matcher(text);
        int start = 0;
        while (m.find()) {
            // Text before a title that is only whitespace is not kept as a chapter, including the
            // empty piece when the book opens with a title.
            if (text.substring(start, m.start()).trim().length() > 0) {
                result.add(text.substring(start, m.start()));
            }
            // Example: "序\n第一章 A\n第二章 B" gives "序\n", "第一章 A\n" and "第二章 B", with each title at
            // the head of its own chapter.
            start = m.start();
        }
        result.add(text.substring(start));
        return result;
    }

    /** The next chapter is shown after the current page turn ends, then reading goes on (message 0). */
    @Override
    public void onChapterEnd() {
        // At the last chapter, reading stops; the stop and the end notice are posted to the
        // TtsController handler, the same way the chapter switch is below.
        if (chapterIndex + 1 >= chapters.size()) {
            tts.handler.post(new Runnable() {
                @Override
                public void run() {
                    tts.stopReading();
                    onReadingEnd();
                }
            });
            return;
        }
        // The index moves now, before the posted switch runs. setChapter with true leaves PageView
        // at page -1, so its next turnNextPage enters the new chapter's first page.
        chapterIndex++;
        tts.handler.post(new Runnable() {
            @Override
            public void run() {
                pageView.setChapter(chapters.get(chapterIndex), true);
                tts.handler.sendEmptyMessage(0);
            }
        });
    }

    public void onSpeechStopped() {
        // Undoes the keep-screen-on flag that onPlayStarted sets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onMusicBusy() {
        ProgressBar.show(R.string.tts_music_busy);
    }

    @Override
    public void onPlayStopped() {
        listenBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepare() {
        listenBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayStarted() {
        listenBar.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onReadingEnd() {
        listenBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        tts.release();
        super.onDestroy();
    }
}
