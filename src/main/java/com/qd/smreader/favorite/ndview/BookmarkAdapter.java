/*
 * Shows bookmarks, one row per BookmarkBean, with a numbered title, the content, the creation time
 * and the read percentage. Rows are numbered counting down, so the last bookmark in the list is
 * 01. The list is held by reference and read on each bind.
 */
package com.qd.smreader.favorite.ndview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookshelfHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.util.PrettyDateFormat;

import java.util.List;

public final class BookmarkAdapter extends BaseAdapter {

    private List<BookmarkBean> bookmarks = null;

    private Context context = null;

    public BookmarkAdapter(Context context) {
        this.context = context;
    }

    public final void setBookmarks(List<BookmarkBean> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public final int getCount() {
        // A null list gives zero rows.
        return bookmarks != null ? bookmarks.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row; each text field is set again on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bookmark_detail, null);
        }
        BookmarkBean bookmark = bookmarks.get(position);
        String path = bookmark.getPath();
        if (!TextUtils.isEmpty(path)) {
            String name = path.substring(path.lastIndexOf("/") + 1);
            String title = name;
            // The number counts down from the list size. With 12 bookmarks, position 0 gets "12. "
            // and position 5 gets "07. ". Numbers below 10 get a leading zero so they stay two
            // digits wide.
            if (bookmarks.size() - position < 10) {
                title = "0" + (bookmarks.size() - position) + ". " + title;
            } else {
                title = (bookmarks.size() - position) + ". " + title;
            }
            // Converts the number and file name, but runs before the chapter name is added, so the
            // chapter name is shown as stored.
            title = BookshelfHelper.convertText(title);
            if (!TextUtils.isEmpty(bookmark.getChapterName())) {
                title = title + ":" + bookmark.getChapterName();
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(title);
        } else {
            // A recycled row must not keep another bookmark's title.
            ((TextView) convertView.findViewById(R.id.name)).setText("");
        }
        ((TextView) convertView.findViewById(R.id.content)).setText(bookmark.getContent());
        ((TextView) convertView.findViewById(android.support.v4.R.id.time)).setText(PrettyDateFormat.format(bookmark.getCreateTime()));
        ((TextView) convertView.findViewById(R.id.percent)).setText("[" + bookmark.getPercent() + "%]");
        // The tag keeps the bookmark for click handlers.
        convertView.setTag(bookmark);
        return convertView;
    }
}
