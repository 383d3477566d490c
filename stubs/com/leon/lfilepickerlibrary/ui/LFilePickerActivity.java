// Stand-in for LFilePicker com.leon.lfilepickerlibrary (not served by Maven Central): a list of
// the folders and files in a folder. Tapping a folder (or "..") opens it; tapping a file returns
// its absolute path as a one-element list under Constant.RESULT_INFO. Back cancels.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LFilePickerActivity extends Activity {

    public static final String EXTRA_START_PATH = "startPath";

    private final List<File> mEntries = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(mEntries.get(position)));
        setContentView(list);
        show(new File(getIntent().getStringExtra(EXTRA_START_PATH)));
    }

    private void show(File dir) {
        setTitle(dir.getAbsolutePath());
        mEntries.clear();
        mAdapter.clear();
        if (dir.getParentFile() != null) {
            mEntries.add(dir.getParentFile());
            mAdapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // Folders first, then files, each by name.
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File f : files) {
            mEntries.add(f);
            mAdapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
    }

    private void open(File f) {
        if (f.isDirectory()) {
            show(f);
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Constant.RESULT_INFO, paths));
        finish();
    }
}
