/*
 * Sets up apps in Robolectric's package manager, each backed by an apk file of the given size in a
 * temporary directory. It then starts MainActivity and waits on the main looper until a load's
 * progress dialog has closed. install must come before launch, because the activity reads the
 * package manager when it loads. Package manager state lasts for the whole test, so repeated
 * install calls add to the apps already there.
 */
package com.fendefen.minhphuongsoft.quickuninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.fendefen.minhphuongsoft.quickuninstaller.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays the phone for the launcher and the tests: installs apps into the package manager, starts
 * MainActivity as the launcher does, and reads what its screen shows.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /**
     * Installs one app a line: name, package, size in bytes, install date and time
     * (yyyy-MM-dd HH:mm:ss), and internal, sd or system. Each gets an apk file of that size.
     */
    public static void install(List<String> lines) throws IOException, ParseException {
        // A new temporary directory per call keeps apk paths from separate calls apart.
        File root = Files.createTempDirectory("device").toFile();
        for (String line : lines) {
            if (line.isBlank()) {
                continue;
            }
            // Fields are split on a comma plus any spaces, so a name cannot contain a comma. A
            // line with fewer than five fields throws ArrayIndexOutOfBoundsException.
            String[] field = line.split(",\\s*");
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = field[1];
            // Parsed in the default time zone, the zone DateTimeUtils formats in, so "2024-03-05
            // 14:05:09" comes back as the same clock time.
            packageInfo.firstInstallTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(field[3]).getTime();
            ApplicationInfo applicationInfo = new ApplicationInfo();
            applicationInfo.packageName = field[1];
            applicationInfo.nonLocalizedLabel = field[0];
            // Apps marked sd get an apk under mnt/asec/, which the list shows with the SD-card
            // icon; the others go under data/app/.
            File apk = new File(root, (field[4].equals("sd") ? "mnt/asec/" : "data/app/") + field[1] + "/base.apk");
            apk.getParentFile().mkdirs();
            try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
                // setLength makes the file exactly that many bytes, which DeviceUtils.getApkSize
                // then reads back as the app's size.
                file.setLength(Long.parseLong(field[2]));
            }
            applicationInfo.sourceDir = apk.getPath();
            applicationInfo.publicSourceDir = apk.getPath();
            if (field[4].equals("system")) {
                // Packages flagged as system apps are left out of the app list.
                applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
            }
            packageInfo.applicationInfo = applicationInfo;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        }
    }

    /**
     * Starts MainActivity from the launcher and lets the apps load.
     */
    public static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and becoming visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        finishLoading();
        return activity;
    }

    /**
     * Runs the main thread until the progress dialog of a load has gone.
     */
    public static void finishLoading() {
        idle();
        // The 1000 × 5 ms bound caps the wait at about five seconds. The sleeps give the
        // background load time to post its result to the main looper. The loop ends as soon as no
        // dialog is showing; after the cap it returns without failing.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers need no throws clause.
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Menu menu(MainActivity activity) {
        // The activity gives this toolbar to the action bar, so the options menu is found on it.
        return ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu();
    }

    /**
     * Each list row as "name | size | date | storage".
     */
    public static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.appsList);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Before an adapter is set, this yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // The storage icon is recognised by the resource it was made from. An icon that is
            // neither the SD-card nor the internal one gives "?".
            int storage = shadowOf(((ImageView) row.findViewById(R.id.storageImg)).getDrawable()).getCreatedFromResId();
            rows.add(text(row, R.id.appNameTv) + " | " + text(row, R.id.appSizeTv) + " | " + text(row, R.id.appDateTv)
                    + " | " + (storage == R.drawable.sd_card_img ? "sd" : storage == R.drawable.istorage_img ? "internal" : "?"));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
