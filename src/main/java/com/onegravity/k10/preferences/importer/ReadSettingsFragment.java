/*
 * Reads a settings file when the fragment starts, from the Uri or else from the asset given to the
 * constructor. It hands the hosting FragmentCallback activity the global-settings flag and the
 * account uuids and names found in the file. An IOException, including a file of the wrong format,
 * is logged and reported as a null result.
 */
package com.onegravity.k10.preferences.importer;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.onegravity.k10.coreui.regular.FragmentCallback;
import com.onegravity.k10.util.AppLog;

import java.io.IOException;

/**
 * Reads a settings file and reports what it holds, or null when it can't be read.
 */
public class ReadSettingsFragment extends Fragment {
    private final Uri uri;
    private final String asset;

    public ReadSettingsFragment(Uri uri) {
        this.uri = uri;
        this.asset = null;
    }

    public ReadSettingsFragment(String asset) {
        this.uri = null;
        this.asset = asset;
    }

    @Override
    public void onStart() {
        super.onStart();
        ImportSettingsData.ImportContents contents = null;
        try {
            contents = ImportSettingsData.getContents(ImportSettingsData.read(getActivity(), uri, asset));
        } catch (IOException e) {
            AppLog.error("K-@", e.getMessage(), e);
        }
        ((FragmentCallback) getActivity()).onFragmentResult(this, contents, false);
    }
}
