/*
 * Builds a plain list screen in code and fills it with one text line per entry of the TXT storage
 * subfolder, in the order FileComparator gives. The list is rebuilt on every onResume, so files
 * added or removed while the screen was hidden show up on return.
 */
package com.qd.smreader.bookshelf;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.browser.sort.FileComparator;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shelf page: the books in the data folder's TXT folder, largest first.
 */
public class SuperBookshelfActivity extends BaseActivity {

    protected ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps each resume from appending a second copy of every line.
        adapter.clear();
        adapter.addAll(listBooks());
    }

    protected List<String> listBooks() {
        List<String> names = new ArrayList<>();
        String dir = StoragePaths.getSubDir("TXT");
        // listFiles gives null when the path is not a readable folder; a null dir or null files
        // leaves the list empty.
        File[] files = dir != null ? new File(dir).listFiles() : null;
        if (files != null) {
            Arrays.sort(files, new FileComparator());
            for (File file : files) {
                // Sizes use integer division, so 1500 bytes shows as "1KB" and any file under 1024
                // bytes as "0KB".
                names.add(file.getName() + "  " + file.length() / 1024 + "KB");
            }
        }
        return names;
    }
}
