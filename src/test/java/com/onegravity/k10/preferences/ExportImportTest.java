/*
 * Round-trips settings through the export and import screens, which pick folders and files by
 * starting FileChooser for a result. Robolectric only records that request, so pickInChooser
 * builds FileChooser from it, clicks an entry by its text, and answerChooser hands the result back
 * with a pause and resume around it. export writes into the external storage folder and expects
 * the new file to be the only one there, and import tests then pick that file by name. The error
 * tests check the dialog text, that the screen finishes, and that it reports RESULT_CANCELED.
 */
package com.onegravity.k10.preferences;

import static com.onegravity.k10.TestUtils.addAccount;
import static com.onegravity.k10.TestUtils.clickDialogButton;
import static com.onegravity.k10.TestUtils.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.preferences.exporter.ExportSettingsActivity;
import com.onegravity.k10.preferences.importer.ImportSettingsActivity;
import com.onegravity.k10.util.FileChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    // runs the chooser the activity started, clicks the entry and hands the result back
    private static void pickInChooser(ActivityController<? extends Activity> controller, String entry) {
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Intent chooserIntent = new Intent(request).setClass(RuntimeEnvironment.getApplication(), FileChooser.class);
        // Checks that the manifest resolves the request to FileChooser, so the test runs the
        // screen the system would start.
        assertEquals(FileChooser.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0).activityInfo.name);
        // A copy of the request with the class set, so the chooser gets the same extras and data.
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, chooserIntent).setup().get();
        ListView list = chooser.getListView();
        int position = 0;
        // There is no bound check, so the entry must be in the list.
        while (!entry.equals(list.getAdapter().getItem(position))) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        assertTrue(chooser.isFinishing());
        // The code and intent the chooser set as its result are passed back unchanged.
        answerChooser(controller, request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    // hands the chooser's answer back as Android does: the activity pauses, gets the result, resumes
    private static void answerChooser(ActivityController<? extends Activity> controller, Intent request, int resultCode, Intent result) {
        controller.pause();
        shadowOf(controller.get()).receiveResult(request, resultCode, result);
        controller.resume();
        // Dialogs posted while the result is handled become visible after this.
        idle();
    }

    private static ActivityController<ExportSettingsActivity> startExport() {
        return Robolectric.buildActivity(ExportSettingsActivity.class, ExportSettingsActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    }

    private static File export(Intent intent) throws Exception {
        File folder = Environment.getExternalStorageDirectory();
        // Created so the chooser has a folder to list and offer.
        folder.mkdirs();
        ActivityController<ExportSettingsActivity> controller = Robolectric.buildActivity(ExportSettingsActivity.class, intent).setup();
        pickInChooser(controller, "Choose " + folder.getPath());
        // Read before the click, because the click closes this dialog; the text must name the
        // written file.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        File[] files = folder.listFiles();
        // The folder is expected to hold only the new export file.
        assertEquals(1, files.length);
        assertTrue(message.contains(files[0].getName()));
        return files[0];
    }

    private static ActivityController<ImportSettingsActivity> startImport(String fileName) {
        ActivityController<ImportSettingsActivity> controller = Robolectric.buildActivity(ImportSettingsActivity.class,
                ImportSettingsActivity.newIntent(RuntimeEnvironment.getApplication(), null)).setup();
        pickInChooser(controller, fileName);
        return controller;
    }

    @Test
    public void exportThenImportBringsSettingsAndAccountBack() throws Exception {
        K10Application.getPrefs().edit().putBoolean("settings.darkTheme", true).commit();
        Account account = addAccount("a@example.com", "Work");
        // EXTRA_EXPORT_ACCOUNT adds that account's settings to the global ones.
        File file = export(new Intent(ExportSettingsActivity.createIntent(RuntimeEnvironment.getApplication())).putExtra("EXTRA_EXPORT_ACCOUNT", account.getUuid()));
        // The expected text has a backslash before the colon in the stored value.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains(account.getUuid() + ".email=s\\:a@example.com"));

        K10Application.getPrefs().edit().putBoolean("settings.darkTheme", false).commit();
        // The theme is reset and the account deleted, so only the import can bring either of them
        // back.
        AccountManager.getInstance().deleteAccount(account);
        ActivityController<ImportSettingsActivity> controller = startImport(file.getName());
        // The first positive answer confirms the import; the next dialog names the imported
        // account, and its positive answer closes the screen.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Work"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
        assertTrue(K10Application.getAppTheme().isDarkTheme());
        assertEquals("a@example.com", AccountManager.getAccount(account.getUuid()).getEmail());
    }

    @Test
    public void importOfGlobalSettingsOnlyShowsGlobalMessage() throws Exception {
        K10Application.getPrefs().edit().putBoolean("settings.confirmDelete", false).commit();
        addAccount("a@example.com", "Work");
        File file = export(ExportSettingsActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Without the account extra, no account email key is written.
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains(".email"));
        K10Application.getPrefs().edit().putBoolean("settings.confirmDelete", true).commit();
        startImport(file.getName());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Imported the global settings"));
        // The import restores the exported false value over the true one set just before.
        assertFalse(K10Application.confirmDelete());
    }

    @Test
    public void importOfOtherFileShowsError() throws Exception {
        File folder = Environment.getExternalStorageDirectory();
        folder.mkdirs();
        FileWriter writer = new FileWriter(new File(folder, "notes.txt"));
        // A text file that is not a settings file.
        writer.write("not settings");
        writer.close();
        ActivityController<ImportSettingsActivity> controller = startImport("notes.txt");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("notes.txt is not a settings file"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void exportToUnwritableFolderShowsError() {
        ActivityController<ExportSettingsActivity> controller = startExport();
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The chooser step is skipped, and a folder that cannot be written is handed back directly
        // as an OK result.
        answerChooser(controller, request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File("/nonexistent/folder"))));
        assertEquals("The settings could not be exported.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void cancelledChooserEndsExport() {
        ActivityController<ExportSettingsActivity> controller = startExport();
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // A cancelled chooser with no data ends the export with no dialog to answer.
        answerChooser(controller, request, Activity.RESULT_CANCELED, null);
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }
}
