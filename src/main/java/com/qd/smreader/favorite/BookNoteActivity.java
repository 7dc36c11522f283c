package com.qd.smreader.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.ndview.BookNoteAdapter;

import java.util.ArrayList;

/**
 * Lists the notes given in the "notes" extra; a note can be edited from its row, and a long press
 * switches the check boxes on or off. The edited notes go back as the result's "notes" extra.
 */
public class BookNoteActivity extends Activity implements BookNoteAdapter.OnDataChangedListener {

    public static final String EXTRA_NOTES = "notes";

    /**
     * The notes travel through the intent as a serialized copy. Edits change this copy, which is
     * what goes back as the result.
     */
    ArrayList<BookNoteData> notes;

    BookNoteAdapter adapter;

    boolean checkMode;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked cast relies on the caller putting an ArrayList<BookNoteData> under
        // "notes".
        notes = (ArrayList<BookNoteData>) getIntent().getSerializableExtra(EXTRA_NOTES);
        // A missing extra gives an empty list.
        if (notes == null) {
            notes = new ArrayList<>();
        }
        adapter = new BookNoteAdapter(this);
        adapter.setNotes(notes);
        adapter.setListener(this);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any row switches check mode for the whole list. Returning true
                // keeps it from also counting as a click.
                checkMode = !checkMode;
                adapter.setCheckMode(checkMode);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        setContentView(list);
    }

    @Override
    public void onDataChanged() {
        // Each change replaces the result with the whole current list. If nothing changes, no
        // result is set and the caller gets RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_NOTES, notes));
    }
}
