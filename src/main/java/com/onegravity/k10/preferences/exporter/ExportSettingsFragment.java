/*
 * Does its whole job in onStart, and the hosting activity must implement FragmentCallback to
 * receive the result. export first writes a format marker, then every preference with a non-null
 * value whose key ImportSettingsData.isSelected accepts for the chosen globals and accounts. Each
 * value goes through ImportSettingsData.encode. The Properties are stored to a time-stamped file
 * in the folder. Every onStart writes a new file and reports it again.
 */
package com.onegravity.k10.preferences.exporter;

import android.support.v4.app.Fragment;

import com.onegravity.k10.K10Application;
import com.onegravity.k10.coreui.regular.FragmentCallback;
import com.onegravity.k10.preferences.importer.ImportSettingsData;
import com.onegravity.k10.util.AppLog;
import com.onegravity.k10.util.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Writes the global settings (when asked) and the named accounts' settings into a new file in the
 * folder, then reports the file's name, or null when it couldn't be written.
 */
public class ExportSettingsFragment extends Fragment {
    private final boolean globals;
    private final Set<String> accountUuids;
    private final String folder;

    public ExportSettingsFragment(boolean globals, Set<String> accountUuids, String folder) {
        this.globals = globals;
        this.accountUuids = accountUuids;
        this.folder = folder;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((FragmentCallback) getActivity()).onFragmentResult(this, export(), false);
    }

    private String export() {
        Properties settings = new Properties();
        // The format marker is written alongside the settings so an import can recognise the file.
        settings.setProperty(ImportSettingsData.FORMAT_KEY, ImportSettingsData.FORMAT);
        for (Map.Entry<String, ?> entry : K10Application.getPrefs().getAll().entrySet()) {
            // Null values are skipped because Properties.setProperty throws on null.
            if (entry.getValue() != null && ImportSettingsData.isSelected(entry.getKey(), globals, accountUuids)) {
                settings.setProperty(entry.getKey(), ImportSettingsData.encode(entry.getValue()));
            }
        }
        // The name holds year, month, day, hour, minute and second, formatted with Locale.US so
        // the digits do not depend on the device's language. Two exports in the same second get
        // the same name, and the second one replaces the first.
        File file = new File(folder, "settings_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".properties");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            settings.store(out, null);
            // Only the name is reported; the folder is the caller's.
            return file.getName();
        } catch (IOException e) {
            AppLog.error("K-@", e.getMessage(), e);
            // Null tells the callback that nothing was written.
            return null;
        } finally {
            // Runs on both paths; out is still null when the file could not be opened.
            UiUtils.closeQuietly(out);
        }
    }
}
