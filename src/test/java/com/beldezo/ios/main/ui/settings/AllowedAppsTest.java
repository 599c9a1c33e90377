package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.QueuedWork;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.veara.lock.screen.ios11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AllowedAppsTest {
    /**
     * The preferences file name, also used as the prefix of the allowed list key.
     */
    private static final String FILE = AppPreferences.class.getName() + ".preferences_key";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickerChecksAppInAndOut() throws Exception {
        install("com.example.chat", "Chat");
        // This app is allowed but not installed. It must survive checking, unchecking and select
        // none.
        AppPreferences.addAllowedApplication(app, "com.example.kept");
        ApplicationPickerActivity picker = Robolectric.buildActivity(ApplicationPickerActivity.class).setup().get();
        // Lets the installed app list load and the rows lay out.
        idle();
        View row = row(picker, "Chat");
        CheckBox box = row.findViewById(R.id.installed_applications_checkbox);
        assertFalse(box.isChecked());
        row.performClick();
        assertTrue(box.isChecked());
        assertEquals(set("com.example.kept", "com.example.chat"), readBack());
        row.performClick();
        assertFalse(box.isChecked());
        assertEquals(set("com.example.kept"), readBack());
    }

    @Test
    public void selectAllKeepsAllowedAppsAndSelectNoneRemoves() throws Exception {
        install("com.example.chat", "Chat");
        AppPreferences.addAllowedApplication(app, "com.example.kept");
        // AsyncTask work runs inline, so the save is done when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ApplicationPickerActivity picker = Robolectric.buildActivity(ApplicationPickerActivity.class).setup().get();
        idle();
        picker.findViewById(R.id.application_picker_select_all).performClick();
        idle();
        Set<String> allowed = readBack();
        assertTrue(allowed.toString(), allowed.containsAll(set("com.example.kept", "com.example.chat")));
        assertTrue(((CheckBox) row(picker, "Chat").findViewById(R.id.installed_applications_checkbox)).isChecked());
        picker.findViewById(R.id.application_picker_select_none).performClick();
        idle();
        assertEquals(set("com.example.kept"), readBack());
    }

    @Test
    public void selectAllIsSavedThoughThePickerClosesFirst() throws Exception {
        install("com.example.chat", "Chat");
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask work is held back instead, so it can be run after the activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<ApplicationPickerActivity> picker = Robolectric.buildActivity(ApplicationPickerActivity.class).setup();
        idle();
        picker.get().findViewById(R.id.application_picker_select_all).performClick();
        // The picker is destroyed before its save runs, so the save must not depend on the
        // activity being alive.
        picker.pause().stop().destroy();
        // Runs only the first task queued.
        queued.get(0).run();
        assertTrue(readBack().contains("com.example.chat"));
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Only rows laid out as RecyclerView children are searched. A label scrolled out of view
     * throws.
     */
    private static View row(ApplicationPickerActivity picker, String label) {
        RecyclerView list = picker.findViewById(R.id.applications_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.installed_applications_item_text_view);
            if (name != null && label.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The allowed list as a new process reads it from the preferences file. */
    private Set<String> readBack() throws Exception {
        // Waits for apply() writes to reach the file.
        QueuedWork.waitToFinish();
        // A new SharedPreferencesImpl reads the XML file directly and skips the context's cached
        // instance, so only what was written to disk counts. It is built by reflection because the
        // class is hidden.
        SharedPreferences fresh = (SharedPreferences) ReflectionHelpers.callConstructor(Class.forName("android.app.SharedPreferencesImpl"),
                from(File.class, new File(app.getDataDir(), "shared_prefs/" + FILE + ".xml")), from(int.class, Context.MODE_PRIVATE));
        return fresh.getStringSet(FILE + ".allowed_applications", new HashSet<>());
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
