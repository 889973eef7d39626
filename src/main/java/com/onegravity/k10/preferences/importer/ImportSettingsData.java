package com.onegravity.k10.preferences.importer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.app.core.prefs.PrefKey;
import com.onegravity.k10.Account;
import com.onegravity.k10.util.UiUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The settings file: a properties file whose format key says what it is, holding the settings'
 * keys with their values, each value behind its type's letter and a colon ("b:true").
 */
public class ImportSettingsData {
    public static final String FORMAT_KEY = "k10.settingsFormat", FORMAT = "1";

    /**
     * What a settings file holds, or which of it the user picked.
     */
    public static class ImportContents implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean globalSettings;
        public final ArrayList<String> accountUuids = new ArrayList<String>();
        public final ArrayList<String> accountNames = new ArrayList<String>();
    }

    public static class ImportResults implements Serializable {
        private static final long serialVersionUID = 1L;
        // the descriptions of the imported accounts
        public final ArrayList<String> importedAccounts = new ArrayList<String>();
    }

    /**
     * Reads the settings file from the Uri, or else from the asset.
     *
     * @throws IOException when it can't be read or isn't a settings file
     */
    static Properties read(Context context, Uri uri, String asset) throws IOException {
        InputStream in = uri == null ? context.getAssets().open(asset)
                : "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
        try {
            Properties settings = new Properties();
            settings.load(in);
            if (!FORMAT.equals(settings.getProperty(FORMAT_KEY))) {
                throw new IOException("not a settings file");
            }
            return settings;
        } finally {
            UiUtils.closeQuietly(in);
        }
    }

    static ImportContents getContents(Properties settings) {
        ImportContents contents = new ImportContents();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(PrefKey.SETTINGS.getPrefix())) {
                contents.globalSettings = true;
            } else if (key.endsWith(Account.EMAIL)) {
                String uuid = key.substring(0, key.length() - Account.EMAIL.length());
                String description = settings.getProperty(uuid + Account.DESCRIPTION, settings.getProperty(key));
                contents.accountUuids.add(uuid);
                contents.accountNames.add(description.substring(2));
            }
        }
        return contents;
    }

    /**
     * Whether the key is a global setting or a setting of one of the accounts, as selected.
     */
    public static boolean isSelected(String key, boolean globalSettings, Iterable<String> accountUuids) {
        if (key.startsWith(PrefKey.SETTINGS.getPrefix())) {
            return globalSettings;
        }
        if (accountUuids != null) {
            for (String uuid : accountUuids) {
                if (key.startsWith(uuid + ".")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String encode(Object value) {
        String type = value instanceof Boolean ? "b" : value instanceof Integer ? "i" : value instanceof Long ? "l" : value instanceof Float ? "f" : "s";
        return type + ":" + value;
    }

    static void putValue(SharedPreferences.Editor editor, String key, String coded) {
        String value = coded.substring(2);
        switch (coded.charAt(0)) {
            case 'b': editor.putBoolean(key, Boolean.parseBoolean(value)); break;
            case 'i': editor.putInt(key, Integer.parseInt(value)); break;
            case 'l': editor.putLong(key, Long.parseLong(value)); break;
            case 'f': editor.putFloat(key, Float.parseFloat(value)); break;
            default: editor.putString(key, value);
        }
    }
}
