/*
 * Exercises the local storage singletons under Robolectric: bookmarks, the collected-book
 * repository with the shelf manager it must match, the reading-duration log, reader settings and
 * the download path layout. Each test gets an instance through getInstance(), writes beans built
 * by the small helpers, and reads back through the query methods. Reactive results are awaited
 * with blockingGet or blockingFirst, so each write has finished before the next assertion. The
 * bookshelf test checks both the repository and BookshelfDataManager after each change, and the
 * download test writes a real zip under the storage root and unpacks it.
 */
package com.qd.smreader.newreader.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.common.util.DisplayUtil;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.bean.ReadingDurationBean;
import com.qd.smreader.newreader.utils.SharedPreferencesUtil;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Bookmarks, bookshelf database, reading-time log (real SQLite through greenDAO), reader settings, file layout. */
@RunWith(RobolectricTestRunner.class)
public class LocalRepositoryTest {

    /**
     * Builds a bookmark on the fixed book "bm". The end is always ten past the start, so mark(2,
     * 5, 3) spans 5 to 15, and the time argument becomes the create time used by the time-ordered
     * query.
     */
    private static BookmarkBean mark(int chapter, int position, long time) {
        BookmarkBean bean = new BookmarkBean();
        bean.setBookId("bm");
        bean.setChapter(chapter);
        bean.setPosition(position);
        bean.setEndPosition(position + 10);
        bean.setCreateTime(time);
        return bean;
    }

    /**
     * Builds a shelf entry whose key and book id are set separately; sortIndex is what
     * getTopSortedBook compares.
     */
    private static CollectedBookBean book(String key, String bookId, int sortIndex) {
        CollectedBookBean bean = new CollectedBookBean();
        bean.setKey(key);
        bean.setBookId(bookId);
        bean.setSortIndex(sortIndex);
        return bean;
    }

    /**
     * Linear scan by book id that returns false on an empty list; equals is called on bookId, so
     * it must not be null.
     */
    private static boolean has(List<CollectedBookBean> books, String bookId) {
        for (CollectedBookBean book : books) {
            if (bookId.equals(book.getBookId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bookmarksToggleListAndDelete() {
        // The repository is a shared singleton, so every bookmark here uses book id "bm", and the
        // test ends by deleting all of them.
        BookmarkRepository repo = BookmarkRepository.getInstance();
        // Each new bookmark toggles on and returns true. The three sit at chapter and position
        // (2,50), (1,10) and (2,5), with create times 1, 2 and 3.
        assertTrue(repo.toggleBookmark(mark(2, 50, 1)).blockingGet());
        assertTrue(repo.toggleBookmark(mark(1, 10, 2)).blockingGet());
        assertTrue(repo.toggleBookmark(mark(2, 5, 3)).blockingGet());
        // Position order sorts by chapter first, then by position: (1,10), (2,5), (2,50), which
        // the next three asserts check.
        List<BookmarkBean> byPosition = repo.getBookmarksByPosition("bm");
        assertEquals(10, byPosition.get(0).getPosition());
        assertEquals(5, byPosition.get(1).getPosition());
        assertEquals(50, byPosition.get(2).getPosition());
        // Time order is newest first, so create time 3 comes before 2 and 1.
        assertEquals(3, repo.getBookmarksByTime("bm").get(0).getCreateTime());
        // a bookmark inside the range [0, 10) of chapter 2 is removed instead of adding another
        assertFalse(repo.toggleBookmark(mark(2, 0, 4)).blockingGet());
        // The (2,5) mark was removed, which leaves the marks with create times 2 and 1.
        assertEquals(2, repo.getBookmarksByTime("bm").size());
        // Deleting the newest remaining mark (time 2, position 10) leaves only the chapter 2 mark
        // at position 50.
        repo.deleteBookmark(repo.getBookmarksByTime("bm").get(0)).blockingGet();
        assertEquals(50, repo.getBookmarksByTime("bm").get(0).getPosition());
        repo.deleteBookmarks("bm").blockingGet();
        assertTrue(repo.getBookmarksByPosition("bm").isEmpty());
    }

    @Test
    public void bookshelfDatabaseKeptInStepWithTheShelf() {
        CollectedBookRepository repo = CollectedBookRepository.getInstance();
        BookshelfDataManager shelf = BookshelfDataManager.getInstance();
        // Three live books with sort indexes 0, 30000 and 70000, plus one saved with the deleted
        // flag. That one stays in the database but must not appear on the shelf.
        repo.saveBook(book("k1", "b1", 0)).blockingGet();
        repo.saveBook(book("k2", "b2", 30000)).blockingGet();
        repo.saveBook(book("k3", "b3", 70000)).blockingGet();
        CollectedBookBean gone = book("k4", "b4", 0);
        gone.setDeleted(true);
        repo.saveBook(gone).blockingGet();
        // blockingFirst takes the first emission of the stream of undeleted books.
        List<CollectedBookBean> listed = repo.loadUndeletedBooks().blockingFirst();
        assertTrue(has(listed, "b1") && !has(listed, "b4"));
        assertTrue(shelf.hasBook("b1"));
        assertFalse(shelf.hasBook("b4"));
        // two sorted books: the larger sort index wins
        assertEquals("b3", repo.getTopSortedBook().getBookId());

        // Pin and flag are set by key, not by book id, and are read back through getBookByKey.
        repo.setPinTop("k1", true);
        repo.setFlagged("k1", true);
        assertTrue(repo.getBookByKey("k1").getPinTop());
        assertTrue(repo.getBookByKey("k1").getFlagged());

        // Renaming b1 to b9 moves the row's key as well: the old key k1 then finds nothing, the
        // new book id works as the key, and the shelf follows the rename.
        repo.updateBookId("b1", "b9", true);
        assertNull(repo.getBookByKey("k1"));
        assertEquals("b9", repo.getBookByKey("b9").getBookId());
        assertFalse(shelf.hasBook("b1"));
        assertTrue(shelf.hasBook("b9"));

        // deleteBook works by book id and removes the book from both the repository and the shelf.
        // The b4 entry saved with the deleted flag is still returned by queryBooks and
        // getAllBooks, but not by queryUndeletedBooks.
        repo.deleteBook("b2").blockingGet();
        assertNull(repo.getBook("b2"));
        assertFalse(shelf.hasBook("b2"));
        assertTrue(has(repo.queryBooks(), "b4") && has(repo.getAllBooks(), "b4"));
        assertTrue(has(repo.queryUndeletedBooks(), "b3") && !has(repo.queryUndeletedBooks(), "b4"));
    }

    @Test
    public void readingTimeLogMarksEverythingUploaded() {
        ReadingDurationRepository repo = ReadingDurationRepository.getInstance();
        ReadingDurationBean bean = new ReadingDurationBean();
        bean.setBookId("rd");
        bean.setDuration(60);
        // save is called without waiting on any result, yet the very next query already counts the
        // row.
        repo.save(bean);
        assertEquals(1, repo.getNotUploaded().size());
        assertEquals(60, repo.getNotUploaded().get(0).getDuration());
        // markAllUploaded flips every stored row, so the not-uploaded query then returns nothing.
        repo.markAllUploaded();
        assertTrue(repo.getNotUploaded().isEmpty());
    }

    @Test
    public void readSettingsResetToDefaults() {
        ReadSettings settings = ReadSettings.getInstance();
        settings.setReadBg(3);
        settings.setReadMode(2);
        settings.setNightMode(true);
        assertEquals(3, settings.getReadBg());
        assertTrue(settings.isNightMode());
        // reset restores background 0, read mode 0, night mode off, brightness 40 and a text size
        // of 38 dip. The last two are read straight from shared preferences under their keys.
        settings.reset();
        assertEquals(0, settings.getReadBg());
        assertEquals(0, settings.getReadMode());
        assertFalse(settings.isNightMode());
        assertEquals(40, SharedPreferencesUtil.getInstance().getInt("shared_read_brightness"));
        // The stored text size is in pixels, so the expected value depends on the display density
        // of the test device.
        assertEquals(DisplayUtil.dipToPx(38f), SharedPreferencesUtil.getInstance().getInt("shared_read_text_size"));
    }

    @Test
    public void downloadLayoutFindsAndUnpacksChapterFiles() throws Exception {
        DownloadPathManager paths = DownloadPathManager.getInstance();
        // The colon in the book id becomes an underscore in the folder name, and with the third
        // argument set the path gets a vip/ subfolder. With the fourth argument set and no book
        // id, the path is Audio/ plus the book name.
        assertEquals("download/b_1/vip/", paths.getBookDir("b:1", "name", true, false));
        assertEquals("Audio/name/", paths.getBookDir(null, "name", false, true));
        // a chapter without a file name gives its folder, not a file called "null"
        ROBookChapter unnamed = new ROBookChapter();
        assertEquals(paths.buildChapterDir(unnamed), paths.buildChapterPath(unnamed));

        // The path is relative to the storage root, and StoragePaths.resolvePath maps it to a real
        // file.
        String zip = "download/dl/c1.zip";
        File file = new File(StoragePaths.resolvePath(zip));
        // The parent folders are created first; otherwise FileOutputStream would throw
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry("x.txt"));
        out.write("text".getBytes("UTF-8"));
        out.close();
        // The zip alone does not count as an existing chapter, so findExistingPath returns null
        // until the text file exists.
        assertNull(DownloadPathManager.findExistingPath(zip));
        // extractZipEntry writes the archive's entry out as c1.txt next to the zip and returns its
        // full path. After that, findExistingPath maps the zip path to the relative .txt path.
        String unpacked = DownloadPathManager.extractZipEntry(zip, "c1");
        assertTrue(unpacked.endsWith("download/dl/c1.txt") && new File(unpacked).exists());
        assertEquals("download/dl/c1.txt", DownloadPathManager.findExistingPath(zip));
        // A missing archive gives null rather than an exception.
        assertNull(DownloadPathManager.extractZipEntry("download/dl/none.zip", "c2"));
    }
}
