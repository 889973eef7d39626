package com.onegravity.k10.util;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's file chooser: browses the device's folders and picks a folder (started by
 * {@link #start}) or a file (started by the action {@link #ACTION_PICK_FILE}). The pick is the
 * result's data, as a file Uri, and its string array extra {@link #EXTRA_PICKED}.
 */
public class FileChooser extends ListActivity {
    public static final String ACTION_PICK_FILE = "org.openintents.action.PICK_FILE_K10";
    public static final String EXTRA_PICKED = "org.openintents.result.PICK_FILES_K10";
    private static final String EXTRA_PATH = "EXTRA_PATH";

    private File folder;
    private boolean pickFile;
    private final List<File> entries = new ArrayList<File>();

    /**
     * Lets the user pick a folder, starting in the given one (the external storage when null).
     */
    public static void start(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileChooser.class).putExtra(EXTRA_PATH, path), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String theme = intent.getStringExtra("org.openintents.extra.THEME");
        setTheme((theme == null ? K10Application.getAppTheme() : K10Application.Theme.valueOf(theme)).getThemeResId());
        super.onCreate(savedInstanceState);
        String title = intent.getStringExtra("org.openintents.extra.TITLE");
        setTitle(title != null ? title : getString(R.string.file_chooser_folder_title));
        pickFile = ACTION_PICK_FILE.equals(intent.getAction());
        String path = savedInstanceState != null ? savedInstanceState.getString(EXTRA_PATH) : intent.getStringExtra(EXTRA_PATH);
        showFolder(path != null ? new File(path) : Environment.getExternalStorageDirectory());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PATH, folder.getPath());
    }

    /**
     * Lists the folder: first the way up, then (picking a folder) the folder itself, then its
     * sub-folders and (picking a file) its files.
     */
    private void showFolder(File folder) {
        this.folder = folder;
        entries.clear();
        List<String> names = new ArrayList<String>();
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            names.add(getString(R.string.file_chooser_up));
        }
        if (!pickFile) {
            entries.add(folder);
            names.add(getString(R.string.file_chooser_choose_folder, folder.getPath()));
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() || pickFile) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        File file = entries.get(position);
        if (file.isDirectory() && !file.equals(folder)) {
            showFolder(file);
        } else {
            Intent result = new Intent().setData(Uri.fromFile(file)).putExtra(EXTRA_PICKED, new String[] {file.getPath()});
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
