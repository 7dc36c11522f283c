/*
 * Feeds a list view with book notes, one row per BookNoteData in the list given to setNotes.
 * getView builds each row's title from the note's book path and chapter, and fills in the content,
 * time and percent. It also wires two listeners per row: a check toggle that writes the selection
 * back into the note, and an edit icon that opens a dialog prefilled with the note text. The check
 * column shows only while check mode is on, and setCheckMode does not redraw rows, so visible rows
 * change only after the adapter is notified.
 */
package com.qd.smreader.favorite.ndview;

import android.content.Context;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookshelfHelper;
import com.qd.smreader.common.text.TextCleaner;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.util.PrettyDateFormat;
import com.qd.smreaderlib.parser.ndb.NdbParser;

import java.util.ArrayList;

public final class BookNoteAdapter extends BaseAdapter {

    /**
     * Held by reference, so the selection flags set by the check toggle land in the caller's own
     * objects. Null until setNotes is called, which getCount treats as empty.
     */
    ArrayList<BookNoteData> notes = null;

    private Context context = null;

    /**
     * Only decides whether each row's check column is visible; getView reads it on every bind.
     */
    private boolean checkMode = false;

    /**
     * Notified through onDataChanged by NoteConfirmClickListener after a note is edited.
     */
    OnDataChangedListener listener;

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public BookNoteAdapter(Context context) {
        this.context = context;
    }

    public final void setNotes(ArrayList<BookNoteData> notes) {
        this.notes = notes;
    }

    public final void setCheckMode(boolean mode) {
        this.checkMode = mode;
    }

    public final void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // A null list yields zero rows, so no row is requested before setNotes.
        return notes != null ? notes.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position rather than the note; the note can be reached through the row's
        // tag.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every field below is set on each bind, so no earlier
        // note's data is left behind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_booknote, null);
        }
        BookNoteData note = notes.get(position);
        NdbParser ndbParser = new NdbParser(note.getBookPath());
        String path;
        // Three title forms. For book type 201, the title is the book name, a slash and the
        // chapter. For a .txt or .gif path with a chapter name, it is the chapter alone, passed
        // through formatName when the name type is 0. Otherwise it is the file name, e.g.
        // "/sdcard/books/a.epub" becomes "a.epub".
        if (ndbParser.getBookType() == 201) {
            path = ndbParser.getBookName() + "/" + note.getChapterName();
        } else if (note.getChapterName() != null && (note.getBookPath().endsWith(".txt") || note.getBookPath().endsWith(".gif"))) {
            path = note.getNameType() == 0 ? ActivityLauncher.formatName(note.getChapterName()) : note.getChapterName();
        } else {
            path = note.getBookPath();
            // lastIndexOf returns -1 when there is no slash, so the whole path is kept.
            path = path.substring(path.lastIndexOf("/") + 1);
        }
        // Applied after the branch, so every title form is converted.
        path = BookshelfHelper.convertText(path);
        ((ImageView) convertView.findViewById(R.id.image)).setOnClickListener(new EditNoteClickListener(position));
        ((TextView) convertView.findViewById(R.id.name)).setText(path);
        ((TextView) convertView.findViewById(R.id.content)).setText(note.getContent());
        ((TextView) convertView.findViewById(android.support.v4.R.id.time)).setText(PrettyDateFormat.format(note.getTime()));
        ((TextView) convertView.findViewById(R.id.percent)).setText("[" + note.getPercent() + "%]");
        // Listeners are rebuilt with the current position on each bind, so a recycled row acts on
        // the note it now shows.
        View check = convertView.findViewById(R.id.layout_check);
        check.setOnClickListener(new CheckClickListener(position));
        // The check mark is drawn from the note's own flag, so a toggle survives rows scrolling
        // out and back.
        check.findViewById(R.id.check).setSelected(note.isSelected());
        if (checkMode) {
            convertView.findViewById(R.id.layout_check).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.layout_check).setVisibility(View.GONE);
        }
        // The row's tag holds the note, so other handlers can get it back from the view.
        convertView.setTag(note);
        return convertView;
    }

    /**
     * Opens the edit dialog for one note; adapter() gives the dialog's button listeners a way back
     * to this adapter.
     */
    final class EditNoteClickListener implements View.OnClickListener {

        int position;

        public EditNoteClickListener(int position) {
            this.position = position;
        }

        BookNoteAdapter adapter() {
            return BookNoteAdapter.this;
        }

        @Override
        public final void onClick(View v) {
            // Builds the dialog body in code: a centred vertical layout with 5dp side and 10dp top
            // and bottom padding, holding a three-line edit box.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int s5 = ActivityLauncher.dipToPx(5);
            int s10 = ActivityLauncher.dipToPx(10);
            layout.setPadding(s5, s10, s5, s10);
            EditText et = new EditText(context);
            et.setBackgroundResource(R.drawable.search_word);
            et.setLines(3);
            et.setGravity(Gravity.TOP);
            // The text is cleaned and trimmed before editing, so the text shown can differ from
            // the stored content.
            et.setText(TextCleaner.clean(notes.get(position).getContent()).trim());
            et.setTextColor(context.getResources().getColor(R.color.common_red));
            et.setTextSize(18f);
            layout.addView(et);
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(R.string.label_booknote)
                    .setView(layout)
                    .setPositiveButton(context.getResources().getString(R.string.common_btn_confirm),
                            new NoteConfirmClickListener(this, et))
                    .setNegativeButton(context.getResources().getString(R.string.cancel), new NoteCancelClickListener(this))
                    .setOnCancelListener(new NoteDialogCancelListener(this))
                    .create()
                    .show();
            // Puts the cursor after the last character of the prefilled text.
            Selection.setSelection(et.getText(), et.getText().length());
        }
    }

    /**
     * Flips one note's selection, writing it to both the view and the note so the two stay in
     * step.
     */
    private final class CheckClickListener implements View.OnClickListener {

        private int position;

        public CheckClickListener(int position) {
            this.position = position;
        }

        @Override
        public final void onClick(View v) {
            View check = v.findViewById(R.id.check);
            // The click lands on the check layout; if its inner check view is not found, nothing
            // changes.
            if (check != null) {
                boolean selected = !check.isSelected();
                check.setSelected(selected);
                notes.get(position).setSelected(selected);
            }
        }
    }
}
