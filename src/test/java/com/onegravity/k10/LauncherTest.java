/*
 * Finds the launcher screen by resolving a MAIN/LAUNCHER intent limited to the app's own package,
 * then builds that screen from the same intent. A dynamic proxy counts activity creations while it
 * starts. The test prints the action bar title and every visible non-empty text found by a
 * depth-first walk of the view tree, then checks where the settings menu item leads.
 */
package com.onegravity.k10;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.onegravity.k10.preferences.dualpane.SettingsActivity;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the home screen does, prints what its screen shows and opens Settings from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsAndItsMenuOpensSettings() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; the call throws if no activity in the package declares the
        // launcher intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // A one-element array, so the lambda below can change the count.
        final int[] created = {0};
        // The proxy implements the callback interface at run time; every method except
        // onActivityCreated returns null, which is fine because all of these callbacks are void.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> method.getName().equals("onActivityCreated") ? created[0]++ : null));
        // The explicit class name is set on the resolved intent, so the activity receives the same
        // intent a launcher would send.
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        // Exactly one creation means starting the launcher did not create a second activity during
        // setup.
        assertEquals(1, created[0]);

        System.out.println("Title: " + activity.getActionBar().getTitle());
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.print(texts);

        TestUtils.selectMenuItem(activity, R.id.settings);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A shown TextView with text is printed and not searched further; hidden or empty TextViews
     * are skipped; every ViewGroup is walked, including hidden ones, whose children then fail
     * isShown.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("Text: ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
