/*
 * Robolectric tests for two list screens. The first covers the book-note list: editing a note
 * through a row's dialog must change both the visible row and the list returned in the result
 * intent. The second covers the bookmark list, which must show bookmarks newest first and number
 * them counting down from the end. Both tests read rows by asking the ListView's adapter for a
 * fresh view at a position. They use the view-lookup and dialog-button helpers from ShuChengTest.
 */
package com.qd.smreader.favorite;

import static com.qd.smreader.home.ShuChengTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.app.handyreader.R;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.repository.BookmarkRepository;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {

    /**
     * Asks the adapter for the row with no convertView, so each call builds a view from the
     * adapter's current data; a row fetched before an edit keeps its old text.
     */
    private static View row(Activity activity, int position) {
        ListView list = find(activity, ListView.class);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Fails with a ClassCastException if id is not a TextView, and with a NullPointerException if
     * the row has no such view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void editedNoteReachesListAndResult() {
        ArrayList<BookNoteData> notes = new ArrayList<>();
        // The note text carries a leading and a trailing space; the edit dialog is expected to
        // show it trimmed as "old note".
        notes.add(new BookNoteData("/books/story.txt", "Chapter 1", 1, " old note ", 0L, 12.5f));
        BookNoteActivity activity = Robolectric.buildActivity(BookNoteActivity.class, new Intent().putExtra("notes", notes)).setup().get();
        View row = row(activity, 0);
        // The name and percent views are joined here with one space: "Chapter 1" and the 12.5f
        // percent shown as "[12.5%]".
        assertEquals("Chapter 1 [12.5%]", text(row, R.id.name) + " " + text(row, R.id.percent));
        row.findViewById(R.id.image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("old note", edit.getText().toString());
        edit.setText("new note");
        // Presses the dialog button whose text contains the confirm label.
        clickText(dialog, R.string.common_btn_confirm);
        // The row is fetched again because the view from before the edit was built from the old
        // data.
        assertEquals("new note", text(row(activity, 0), R.id.content));
        // The activity's result intent carries the whole edited list under the same "notes" key it
        // was opened with.
        notes = (ArrayList<BookNoteData>) shadowOf(activity).getResultIntent().getSerializableExtra("notes");
        assertEquals("new note", notes.get(0).getContent());
    }

    @Test
    public void bookmarksNewestFirstNumberedFromEnd() {
        // Stores two bookmarks for book 1001, chapters 1 and 2, created at 1000 and 2000;
        // blockingGet waits until each toggle has finished before the activity is opened.
        for (int i = 1; i <= 2; i++) {
            BookmarkBean bookmark = new BookmarkBean();
            bookmark.setBookId("1001");
            bookmark.setChapter(i);
            bookmark.setPath("/books/1001/star.txt");
            bookmark.setChapterName("ch" + i);
            bookmark.setPercent("5.0");
            bookmark.setCreateTime(i * 1000L);
            BookmarkRepository.getInstance().toggleBookmark(bookmark).blockingGet();
        }
        Activity activity = Robolectric.buildActivity(BookmarkActivity.class, new Intent().putExtra("bookId", "1001")).setup().get();
        // The bookmark created later (ch2, time 2000) comes first, and numbering runs from the
        // end: with two bookmarks, row 0 is "02" and row 1 is "01". The name shows only the file
        // name of the path, followed by the chapter name.
        assertEquals("02. star.txt:ch2 [5.0%]", text(row(activity, 0), R.id.name) + " " + text(row(activity, 0), R.id.percent));
        assertEquals("01. star.txt:ch1", text(row(activity, 1), R.id.name));
    }
}
