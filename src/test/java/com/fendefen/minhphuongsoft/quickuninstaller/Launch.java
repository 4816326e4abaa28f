/*
 * Installs the apps listed in a text file through TestDevice, launches MainActivity, then reads
 * the toolbar menu, the uninstall button, the ad banner and the app list from its views and prints
 * them. Every line goes to standard output, and nothing is asserted.
 */
package com.fendefen.minhphuongsoft.quickuninstaller;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.fendefen.minhphuongsoft.quickuninstaller.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a phone's launcher would and prints its screen: the README's run command
 * (mvn -B test -Dtest=Launch, -Dapps=FILE for another list of installed apps). Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // Reads the file named by the "apps" system property, or the default file. Each line uses
        // TestDevice.install's format, and blank lines are skipped.
        TestDevice.install(Files.readAllLines(Paths.get(System.getProperty("apps", "stubs/installed-apps.txt"))));
        MainActivity activity = TestDevice.launch();

        System.out.println("Menu:");
        Menu menu = TestDevice.menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("  " + item.getTitle() + " (checked: " + item.isChecked() + ", enabled: " + item.isEnabled() + ")");
        }
        Button button = activity.findViewById(R.id.quickUninstallBtn);
        // Any visibility other than VISIBLE, whether GONE or INVISIBLE, prints as hidden.
        System.out.println("Button: " + button.getText() + (button.getVisibility() == View.VISIBLE ? " (visible)" : " (hidden)"));
        // With no active network the activity hides the banner, so this shows whether the device
        // had a connection.
        System.out.println("Banner: " + (activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        System.out.println("Apps:");
        // Each row reads "name | size | date | storage", built by TestDevice.rows.
        for (String row : TestDevice.rows(activity)) {
            System.out.println("  " + row);
        }
    }
}
