// Stand-in for the app's content server: the data the server answers from (books, accounts, the
// bookshelf file, skins, templates under stubs/server/data) and what requests store (paid
// chapters, reports, avatars).
package server;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds a fixed data set from one directory at construction: books and chapters come from
 * books.xml, where a parse failure becomes an IOException, and accounts, shelf and skins come from
 * text files whose blank lines and lines starting with # are skipped. Chapter lookups scan one
 * book's list in order. PAID is static, so its marks are shared by every instance. A chapter whose
 * type attribute is "0" counts as paid without a mark, while a missing type attribute counts as
 * charged.
 */
final class ContentStore {
    /** Paid chapter ids by book id; only a test's own call adds to it. */
    static final Map<String, Set<String>> PAID = new ConcurrentHashMap<>();

    final File dir;
    final Map<String, Book> books = new LinkedHashMap<>();
    /** account -> {password, userid, nickname} */
    final Map<String, String[]> accounts = new LinkedHashMap<>();
    final List<String> shelf = new ArrayList<>();
    final List<String> skins = new ArrayList<>();
    final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    ContentStore(File dir) throws IOException {
        this.dir = dir;
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(dir, "books.xml")).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("bad books.xml in " + dir, e);
        }
        NodeList bookNodes = root.getElementsByTagName("book");
        for (int i = 0; i < bookNodes.getLength(); i++) {
            Element e = (Element) bookNodes.item(i);
            Book book = new Book();
            book.id = e.getAttribute("id");
            book.name = e.getAttribute("name");
            book.author = e.getAttribute("author");
            book.category = e.getAttribute("category");
            book.intro = e.getAttribute("intro");
            book.writeStatus = e.getAttribute("writestatus");
            book.activity = e.getAttribute("activity");
            book.audio = "true".equals(e.getAttribute("audio"));
            NodeList chapterNodes = e.getElementsByTagName("chapter");
            for (int j = 0; j < chapterNodes.getLength(); j++) {
                Element c = (Element) chapterNodes.item(j);
                Chapter chapter = new Chapter();
                chapter.book = book;
                chapter.index = j;
                chapter.id = c.getAttribute("id");
                chapter.item = c.getAttribute("item");
                chapter.name = c.getAttribute("name");
                chapter.price = c.getAttribute("price");
                chapter.charged = !"0".equals(c.getAttribute("type"));
                chapter.vip = "true".equals(c.getAttribute("vip"));
                String duration = c.getAttribute("duration");
                chapter.duration = duration.isEmpty() ? 0 : Integer.parseInt(duration);
                book.chapters.add(chapter);
            }
            books.put(book.id, book);
        }
        for (String line : lines("accounts.txt")) {
            String[] f = line.split("\\s+");
            if (f.length >= 4) {
                accounts.put(f[0], new String[]{f[1], f[2], f[3]});
            }
        }
        shelf.addAll(lines("shelf.txt"));
        skins.addAll(lines("skins.txt"));
    }

    /** The data file as text. */
    String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private List<String> lines(String name) throws IOException {
        List<String> result = new ArrayList<>();
        for (String line : text(name).split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                result.add(line);
            }
        }
        return result;
    }

    Chapter chapter(String bookId, String chapterId) {
        Book book = books.get(bookId);
        if (book != null) {
            for (Chapter c : book.chapters) {
                if (c.id.equals(chapterId)) {
                    return c;
                }
            }
        }
        return null;
    }

    Chapter chapterByItem(String bookId, String itemId) {
        Book book = books.get(bookId);
        if (book != null && !itemId.isEmpty()) {
            for (Chapter c : book.chapters) {
                if (c.item.equals(itemId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Free chapters count as paid. */
    static boolean isPaid(Chapter c) {
        Set<String> ids = PAID.get(c.book.id);
        return !c.charged || (ids != null && ids.contains(c.id));
    }

    static final class Book {
        String id;
        String name;
        String author;
        String category;
        String intro;
        String writeStatus;
        String activity;
        boolean audio;
        final List<Chapter> chapters = new ArrayList<>();
    }

    static final class Chapter {
        Book book;
        int index;
        String id;
        String item;
        String name;
        String price;
        boolean charged;
        boolean vip;
        /** Seconds, for voice chapters. */
        int duration;
    }
}
