package com.qd.smreader.newreader.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.qd.smreader.tts.SpeechData;

import java.util.ArrayList;
import java.util.List;

/** Shows one chapter page by page; the current page is what is read aloud. */
public class PageView extends View {

    /** Told when the reader goes past the last page of a chapter. */
    public interface ChapterSource {
        void onChapterEnd();
    }

    /**
     * Pages are fixed 400-character slices and are not measured against the view. 1000 characters
     * give pages starting at 0, 400 and 800, and the last page has 200.
     */
    static final int PAGE_CHARS = 400;

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final List<Integer> pageStarts = new ArrayList<>();
    private String text = "";
    private int currentPage;
    private int targetPage;
    private ChapterSource chapterSource;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setChapterSource(ChapterSource source) {
        chapterSource = source;
    }

    /** Shows a chapter from its first page; a continued one is entered by the next turnNextPage. */
    public void setChapter(String chapterText, boolean continued) {
        text = chapterText == null ? "" : chapterText;
        pageStarts.clear();
        // Empty text gives no pages.
        for (int i = 0; i < text.length(); i += PAGE_CHARS) {
            pageStarts.add(i);
        }
        // A continued chapter starts at -1 so the next turnNextPage lands on page 0.
        currentPage = continued ? -1 : 0;
        targetPage = 0;
        invalidate();
    }

    public int getPageCount() {
        return pageStarts.size();
    }

    private String pageText(int page) {
        int start = pageStarts.get(page);
        return text.substring(start, Math.min(text.length(), start + PAGE_CHARS));
    }

    /** Puts the text of the page to read into data; false when there is nothing to read. */
    public boolean fillSpeechText(SpeechData data) {
        // Also false when the chapter has no pages.
        if (targetPage < 0 || targetPage >= pageStarts.size()) {
            return false;
        }
        // Reading moves to the page the reader asked for.
        currentPage = targetPage;
        data.text.setLength(0);
        data.text.append(pageText(currentPage));
        data.pageOffset = pageStarts.get(currentPage);
        invalidate();
        // A page of whitespace only counts as nothing to read.
        return data.text.toString().trim().length() > 0;
    }

    /** Goes to the next page; at the chapter's end asks for the next chapter and returns false. */
    public boolean turnNextPage() {
        if (currentPage + 1 < pageStarts.size()) {
            currentPage++;
            targetPage = currentPage;
            invalidate();
            return true;
        }
        // At the last page the index stays put, and the chapter source decides what comes next.
        if (chapterSource != null) {
            chapterSource.onChapterEnd();
        }
        return false;
    }

    /** The page the reader asked for, read from the next fillSpeechText. */
    public void setTargetPage(int page) {
        // Clamped to the chapter's pages: with 3 pages, 5 becomes 2 and -1 becomes 0. With no
        // pages it is 0, which onDraw skips.
        targetPage = Math.max(0, Math.min(page, pageStarts.size() - 1));
        invalidate();
    }

    public void moveNext() {
        setTargetPage(currentPage + 1);
        // Both indexes move together, so the shown page and the read page agree.
        currentPage = targetPage;
    }

    public int getPageIndex() {
        return currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTargetPage() {
        return targetPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageStarts.isEmpty() || getWidth() == 0) {
            return;
        }
        int pad = getPaddingLeft();
        // Draws the target page, not the one being read, so a tap shows at once.
        StaticLayout layout = new StaticLayout(pageText(targetPage), paint, getWidth() - 2 * pad,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
        canvas.save();
        canvas.translate(pad, getPaddingTop());
        layout.draw(canvas);
        canvas.restore();
    }
}
