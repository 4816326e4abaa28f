/*
 * Drives MainActivity under Robolectric through its views, toolbar menu and sort dialog. Before
 * each test, four packages are installed; the system one never appears in the list. Tests launch
 * through TestDevice and read the list as formatted strings. After any action that reloads the
 * list, they wait for the load with TestDevice.finishLoading. Uninstall prompts are answered with
 * answer(), which delivers a result to the activity just as the system's uninstall screen would.
 */
package com.fendefen.minhphuongsoft.quickuninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import com.fendefen.minhphuongsoft.quickuninstaller.activities.MainActivity;
import com.fendefen.minhphuongsoft.quickuninstaller.fragment.SortAppDialogFragment;
import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * 2464153 bytes / 1048576 = 2.3499… MB, which shows as "2.35 MB". The install time's dashes
     * become slashes, with " - " before the clock time.
     */
    private static final String CALCULATOR = "Calculator | 2.35 MB | 2024/03/05 - 14:05:09 | internal";
    /**
     * 8912345 / 1048576 = 8.4995 gives "8.50 MB". The row says "sd" because TestDevice placed its
     * apk under mnt/asec/.
     */
    private static final String WEATHER = "Weather Now | 8.50 MB | 2023/11/20 - 08:30:00 | sd";
    /**
     * 15728640 is exactly 15 × 1048576. The lower-case name is what shows that name ordering
     * ignores case.
     */
    private static final String BANKING = "banking | 15.00 MB | 2025/01/12 - 19:45:30 | internal";

    @Before
    public void installApps() throws Exception {
        // System UI is flagged as a system app, so every list below has three rows, not four.
        TestDevice.install(Arrays.asList(
                "Calculator, com.example.calculator, 2464153, 2024-03-05 14:05:09, internal",
                "Weather Now, com.example.weather, 8912345, 2023-11-20 08:30:00, sd",
                "System UI, com.android.systemui, 31457280, 2021-01-01 00:00:00, system",
                "banking, com.example.banking, 15728640, 2025-01-12 19:45:30, internal"));
    }

    @Test
    public void listsUserAppsByNameWithSizeDateAndStorage() throws Exception {
        // Adds a second package with the same label on top of the four from @Before, so both apps
        // named Calculator must be listed.
        TestDevice.install(Arrays.asList("Calculator, com.other.calculator, 1048576, 2022-06-01 10:00:00, internal"));
        MainActivity activity = TestDevice.launch();

        String otherCalculator = "Calculator | 1.00 MB | 2022/06/01 - 10:00:00 | internal";
        // Under a case-sensitive order, "banking" would come after both Calculators, since 'C'
        // sorts before 'b'. The assertion also fixes the order of the two tied Calculator rows.
        assertEquals(Arrays.asList(BANKING, CALCULATOR, otherCalculator, WEATHER), TestDevice.rows(activity));
    }

    @Test
    public void sortDialogSavesTheChosenOrderAndReloadsUnlessCancelled() {
        MainActivity activity = TestDevice.launch();

        DialogFragment dialog = openSortDialog(activity);
        // Before any choice has been saved, the dialog marks name ascending.
        assertTrue(((RadioButton) dialog.getDialog().findViewById(R.id.nameAscRdo)).isChecked());
        // Tapping the row's layout, not its radio button, also selects the option.
        dialog.getDialog().findViewById(R.id.sizeDescLn).performClick();
        closeDialogAndReload();
        // Size descending: 15.00, 8.50, then 2.35 MB.
        assertEquals(Arrays.asList(BANKING, WEATHER, CALCULATOR), TestDevice.rows(activity));

        dialog = openSortDialog(activity);
        // Reopening shows the order saved by the previous choice.
        assertTrue(((RadioButton) dialog.getDialog().findViewById(R.id.sizeDescRdo)).isChecked());
        dialog.getDialog().findViewById(R.id.nameAscLn).performClick();
        // Only 50 ms pass, so the dialog is still up for a second tap, and the later choice is the
        // one applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        dialog.getDialog().findViewById(R.id.dateAscRdo).performClick();
        closeDialogAndReload();
        // Date ascending: installs from 2023, 2024, then 2025.
        assertEquals(Arrays.asList(WEATHER, CALCULATOR, BANKING), TestDevice.rows(activity));

        Dialog sortDialog = openSortDialog(activity).getDialog();
        sortDialog.cancel();
        TestDevice.idle();
        assertFalse(sortDialog.isShowing());
        // If a reload had started, its progress dialog would now be the latest dialog. Cancelling
        // therefore starts no load.
        assertSame("no reload", sortDialog, ShadowDialog.getLatestDialog());
        assertNull(activity.getFragmentManager().findFragmentByTag(SortAppDialogFragment.DIALOG_FRAGMENT_TAG));

        openSortDialog(activity);
        // Nothing is asserted here: the test passes if recreating the activity with the dialog
        // open throws nothing and the reload ends.
        activity.recreate();
        TestDevice.finishLoading();
    }

    @Test
    public void searchNarrowsByNameWithoutRegardToCaseAndClearingRestores() {
        MainActivity activity = TestDevice.launch();
        SearchView search = (SearchView) TestDevice.menu(activity).findItem(R.id.action_search).getActionView();

        search.setQuery("A", false);
        // "A" matches Calculator, Weather Now and banking regardless of case.
        assertEquals(3, TestDevice.rows(activity).size());
        search.setQuery("AN", false);
        // Only "banking" contains "an"; upper-case "AN" still matches it.
        assertEquals(Arrays.asList("banking"), names(activity));
        search.setQuery("A", false);
        // Widening the query brings rows back, so each query filters the full list rather than the
        // previous result.
        assertEquals(3, TestDevice.rows(activity).size());
        search.setQuery("", false);
        // An empty query lists every app again.
        assertEquals(3, TestDevice.rows(activity).size());
    }

    @Test
    public void tappingRowsSelectsThemAndSelectAllIsCheckedExactlyWhenAllAre() {
        MainActivity activity = TestDevice.launch();
        ListView list = activity.findViewById(R.id.appsList);
        Button button = activity.findViewById(R.id.quickUninstallBtn);

        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        // A second tap on row 0 clears its selection, leaving only row 2, hence the count of 1.
        shadowOf(list).performItemClick(0);
        assertEquals("Uninstall(1)", button.getText().toString());
        assertEquals(activity.getColor(R.color.colorWhite), background(list, 0));
        assertEquals(activity.getColor(R.color.colorHighlight), background(list, 2));

        Menu menu = TestDevice.menu(activity);
        // Select-all marks all three rows and checks its own menu item.
        menu.performIdentifierAction(R.id.action_check_all_apps, 0);
        assertEquals("Uninstall(3)", button.getText().toString());
        assertTrue(menu.findItem(R.id.action_check_all_apps).isChecked());
        assertEquals(activity.getColor(R.color.colorHighlight), background(list, 0));

        shadowOf(list).performItemClick(1);
        // Clearing any one row unchecks select-all, and selecting it again re-checks it, so the
        // check mark follows whether every row is selected.
        assertFalse(menu.findItem(R.id.action_check_all_apps).isChecked());
        shadowOf(list).performItemClick(1);
        assertTrue(menu.findItem(R.id.action_check_all_apps).isChecked());
    }

    @Test
    public void uninstallButtonAsksForEachSelectedAppInTurnThenReloads() {
        MainActivity activity = TestDevice.launch();
        ShadowActivity shadow = shadowOf(activity);
        ListView list = activity.findViewById(R.id.appsList);
        Button button = activity.findViewById(R.id.quickUninstallBtn);

        button.performClick();
        // With nothing selected, the button starts no uninstall prompt.
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        // Rows 0 and 2 under name order are banking and Weather Now. Their prompts come one at a
        // time in list order, each after the previous one's result.
        button.performClick();
        answer(activity, "package:com.example.banking", Activity.RESULT_OK);
        // Removes banking before the next answer, as the system would after a confirmed uninstall,
        // so the reload no longer finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.banking");
        answer(activity, "package:com.example.weather", Activity.RESULT_CANCELED);
        // A cancelled answer for the last app ends the chain with no further prompt.
        assertNull(shadow.getNextStartedActivityForResult());

        TestDevice.finishLoading();
        assertEquals("Uninstall", button.getText().toString());
        assertEquals(Arrays.asList(CALCULATOR, WEATHER), TestDevice.rows(activity));
        // Weather Now survived its cancelled prompt and is back unselected, and the button label
        // has lost its count.
        assertEquals(activity.getColor(R.color.colorWhite), background(list, 1));
    }

    @Test
    public void singleModeIsRememberedAndUninstallsATappedAppAtOnce() {
        MainActivity activity = TestDevice.launch();
        // Switches single mode on, which is saved in preferences.
        TestDevice.menu(activity).performIdentifierAction(R.id.action_single_modes_text, 0);

        // A fresh activity reads the saved mode, so the menu item starts checked.
        activity = TestDevice.launch();
        Menu menu = TestDevice.menu(activity);
        assertTrue(menu.findItem(R.id.action_single_modes_text).isChecked());
        assertFalse(menu.findItem(R.id.action_check_all_apps).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.quickUninstallBtn).getVisibility());

        // Row 1 is Calculator. In single mode a tap prompts for that app at once instead of
        // selecting it.
        shadowOf((ListView) activity.findViewById(R.id.appsList)).performItemClick(1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.calculator");
        answer(activity, "package:com.example.calculator", Activity.RESULT_OK);
        TestDevice.finishLoading();
        assertEquals(Arrays.asList(BANKING, WEATHER), TestDevice.rows(activity));
    }

    @Test
    public void longPressAsksToUninstallThatAppAlone() {
        MainActivity activity = TestDevice.launch();
        ListView list = activity.findViewById(R.id.appsList);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);

        // Position 2 is Weather Now. Returning true shows the long press was consumed.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2));

        // The two earlier selections are left as they were.
        assertEquals("Uninstall(2)", ((Button) activity.findViewById(R.id.quickUninstallBtn)).getText().toString());
        answer(activity, "package:com.example.weather", Activity.RESULT_OK);
        // Answering the long-press prompt does not go on to the selected apps.
        assertNull("no prompt for the selected apps", shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void adsAreRequestedWithANetworkAndTheBannerHiddenWithout() {
        MainActivity activity = TestDevice.launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        List<String> requests = ShadowLog.getLogsForTag(AdRequest.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
        // Exactly two requests are logged: one for the banner and one for the interstitial with
        // its ad unit.
        assertEquals(2, requests.size());
        assertTrue(requests.toString(), requests.stream().anyMatch(msg -> msg.contains("banner")));
        assertTrue(requests.toString(), requests.stream().anyMatch(msg -> msg.contains("interstitial placeholder-interstitial-unit")));

        ShadowLog.clear();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the next launch counts as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity = TestDevice.launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // Offline, the banner is hidden and no ad is requested.
        assertTrue(ShadowLog.getLogsForTag(AdRequest.TAG).isEmpty());
    }

    private static DialogFragment openSortDialog(MainActivity activity) {
        TestDevice.menu(activity).performIdentifierAction(R.id.action_sort_text, 0);
        // Idling runs the posted fragment transaction, so the dialog fragment can be found by its
        // tag.
        TestDevice.idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(SortAppDialogFragment.DIALOG_FRAGMENT_TAG);
        assertNotNull(dialog);
        return dialog;
    }

    private static void closeDialogAndReload() {
        // Advances the main looper's clock by 100 ms so that delayed posts from the dialog run,
        // then waits for the reload they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestDevice.finishLoading();
    }

    /**
     * Checks that the system was asked to uninstall the package with request code 1, then answers.
     */
    private static void answer(MainActivity activity, String packageUri, int resultCode) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.intent.getAction());
        assertEquals(packageUri, request.intent.getDataString());
        assertTrue(request.intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        // 1 is DeviceUtils.UNINSTALL_REQUEST_CODE, the code the activity's onActivityResult
        // checks.
        assertEquals(1, request.requestCode);
        // Delivers the answer to the activity's onActivityResult, which triggers the next prompt
        // or a reload.
        shadowOf(activity).receiveResult(request.intent, resultCode, null);
    }

    private static int background(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row. The cast expects the row's
        // background to be a plain colour.
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    private static List<String> names(MainActivity activity) {
        // Splitting on " | " keeps only the name, the first field of each row.
        return TestDevice.rows(activity).stream().map(row -> row.split(" \\| ")[0]).collect(Collectors.toList());
    }
}
