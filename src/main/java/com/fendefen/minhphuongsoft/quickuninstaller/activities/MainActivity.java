/*
 * Lists the apps installed on the device and uninstalls them, either one per tap or as a chain
 * over a multi-selection. loadAppsData runs AppsDataLoading in the background. There getAppsInfo
 * builds one AppModel per non-system package and orders them by the saved sort type. onPostExecute
 * then stores the result as both the displayed list and the search snapshot and binds it to the
 * ListView through AppsArrayAdapter. Search, select-all and item taps change the displayed list or
 * its selection flags. The uninstall button starts a chain that onActivityResult drives forward
 * through uninstallEachApps until the selection is used up and the list reloads.
 */
package com.fendefen.minhphuongsoft.quickuninstaller.activities;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendefen.minhphuongsoft.quickuninstaller.R;
import com.fendefen.minhphuongsoft.quickuninstaller.fragment.SortAppDialogFragment;
import com.fendefen.minhphuongsoft.quickuninstaller.interfaces.SortAppDialogCallback;
import com.fendefen.minhphuongsoft.quickuninstaller.models.AppModel;
import com.fendefen.minhphuongsoft.quickuninstaller.utils.DateTimeUtils;
import com.fendefen.minhphuongsoft.quickuninstaller.utils.DeviceUtils;
import com.fendefen.minhphuongsoft.quickuninstaller.utils.SharedPreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own list click, long-click and button listener. A chosen sort order arrives
 * through handleDialogAfterChooseOrderType, which reloads the list.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SortAppDialogCallback, AdapterView.OnItemLongClickListener {

    private final String TAG = MainActivity.class.getSimpleName();

    private ListView mAppsList;
    private Button mUninstallAppBtn;

    /**
     * Shown by loadAppsData and dismissed in onPostExecute once the loaded list is bound.
     */
    private ProgressDialog mDialog;
    /**
     * Replaced on every bind. onItemClick calls notifyDataSetChanged on whichever adapter is
     * current.
     */
    private AppsArrayAdapter mAdapter;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Both menu items stay null until onCreateOptionsMenu runs. setSingleModeCheckbox and
     * onItemClick write to mSelectAllChkItem.
     */
    private MenuItem mSelectAllChkItem;
    private MenuItem mSingleModeChkItem;

    /**
     * The list being displayed. List positions from clicks index into it, so after a search they
     * index the filtered list.
     */
    private List<AppModel> mInstalledAppsModelList;
    /**
     * The unfiltered list from the last load, which search filters from and restores to.
     */
    private List<AppModel> mOriginalInstalledAppsModelList;
    /**
     * Selected models in the order they were tapped, which is also the order the uninstall chain
     * visits them.
     */
    private List<AppModel> mSelectedAppsModelList;

    /**
     * Count of listed apps from the last load. onItemClick compares it with the selection count to
     * tick or untick select-all.
     */
    private int mNumberOfApps = 0;

    /**
     * True while an uninstall chain started by the button is running. It blocks a second chain and
     * tells uninstallEachApps whether to continue.
     */
    private boolean isClickedOnUninstallBtn = false;

    /**
     * Index of the next selected app the chain will uninstall.
     */
    private int mCount = 0;
    /**
     * Shown in the button label, for example with "(3)" appended when three apps are selected.
     */
    private int mNumberOfSelectedItems = 0;

    /**
     * True until the first search text change, which takes the snapshot instead of restoring it.
     */
    private boolean mIsFirst = true;
    private boolean mIsSingleMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);

        setSupportActionBar(myToolbar);

        mSelectedAppsModelList = new ArrayList<>();

        findView();

        loadInterstitialAds();
        loadBannerAds();

        // The interstitial is shown here only if isLoaded already reports true. Otherwise
        // bindDataToForm shows it on a later bind once it has loaded.
        if (mInterstitialAd != null) {

            if (mInterstitialAd.isLoaded()) {

                mInterstitialAd.show();
            }
        }

        // Comes after findView because loadAppsData sets the button text.
        loadAppsData();
    }

    private void findView() {

        mAppsList = findViewById(R.id.appsList);
        mUninstallAppBtn = findViewById(R.id.quickUninstallBtn);

        mAppsList.setOnItemClickListener(this);
        mAppsList.setOnItemLongClickListener(this);

        mUninstallAppBtn.setOnClickListener(this);

        mAdView = findViewById(R.id.adView);

        // Created unconditionally, so bindDataToForm can call isLoaded without a null check even
        // when there is no network.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.top_interstitial_on_home_quick_uninstall_main_screen_kj_id));
    }

    private void loadAppsData() {
        // Resets the count and label. The freshly built models all start without the selected
        // flag.
        mNumberOfSelectedItems = 0;
        mUninstallAppBtn.setText(getResources().getString(R.string.uninstall_btn));

        // The task starts before the dialog is shown. onPostExecute runs on the main thread, so it
        // cannot dismiss mDialog before this method has assigned it.
        new AppsDataLoading().execute();

        // Read here on the main thread before any bind, so the adapter built in onPostExecute uses
        // the saved mode.
        mIsSingleMode = SharedPreferenceUtils.getSingleModeStatus(this);

        mDialog = ProgressDialog.show(this, "", getResources().getString(R.string.waiting_progress_dlg), true);
    }

    private void loadBannerAds() {

        // With no network the banner is hidden and never requested.
        if (DeviceUtils.isNetworkConnected(this)) {

            mAdView.setVisibility(View.VISIBLE);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            mAdView.loadAd(new AdRequest
                    .Builder()
                    .build());

        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void loadInterstitialAds() {

        if (DeviceUtils.isNetworkConnected(this)) {

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    // Requests a fresh interstitial after one is closed, so a later bindDataToForm
                    // can show it again.
                    requestNewInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            requestNewInterstitial();
        } else {
            // With no network no interstitial is requested, and the banner is hidden here as well.
            mAdView.setVisibility(View.GONE);
        }
    }

    private void requestNewInterstitial() {

        mInterstitialAd.loadAd(new AdRequest
                .Builder()
                .build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The select-all item must be captured before setSingleModeCheckbox runs, because that
        // method enables or disables it.
        mSelectAllChkItem = menu.findItem(R.id.action_check_all_apps);
        mSingleModeChkItem = menu.findItem(R.id.action_single_modes_text);

        // Restores the saved mode that loadAppsData read in onCreate.
        mSingleModeChkItem.setChecked(mIsSingleMode);

        setSingleModeCheckbox(mIsSingleMode);

        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            // Each non-empty query filters the snapshot of the loaded list kept in
            // mOriginalInstalledAppsModelList and then replaces the current list with the result.
            // Clearing the text restores the snapshot.
            @Override
            public boolean onQueryTextChange(String newText) {

                if (newText.length() > 0) {

                    newText = newText.toLowerCase();

                    List<AppModel> searchedAppModelsList = new ArrayList<>();

                    for (int i = 0; i < mOriginalInstalledAppsModelList.size(); i++) {

                        // The names are compared in lower case, so contains() matches without
                        // regard to case. The stored names keep their case.
                        if (mOriginalInstalledAppsModelList.get(i).getAppName().toLowerCase().contains(newText)) {
                            searchedAppModelsList.add(mOriginalInstalledAppsModelList.get(i));
                        }
                    }

                    mInstalledAppsModelList = searchedAppModelsList;

                    // Unlike bindDataToForm, this path builds the adapter with the application
                    // context and shows no interstitial.
                    mAdapter = new AppsArrayAdapter(getApplicationContext(), R.layout.apps_list_layout, mInstalledAppsModelList, mIsSingleMode);

                    mAppsList.setAdapter(mAdapter);
                } else {

                    // Each load takes the snapshot, and so does the first callback. Later empty
                    // queries restore from it instead of overwriting it.
                    if (mIsFirst) {
                        mOriginalInstalledAppsModelList = mInstalledAppsModelList;
                    } else {
                        mInstalledAppsModelList = mOriginalInstalledAppsModelList;
                    }

                    bindDataToForm();
                }

                // Cleared after the first change of either kind, so from then on an empty query
                // restores the snapshot.
                mIsFirst = false;

                return true;
            }
        });

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In multi mode the chain advances on every result, including cancel or failure, so one
        // declined prompt does not stop the remaining selected apps from being offered. A result
        // that no button tap started (a long press) ends it at once.
        if (!mIsSingleMode) {
            uninstallEachApps(mSelectedAppsModelList);
        }

        // Check which request we're responding to
        if (requestCode == DeviceUtils.UNINSTALL_REQUEST_CODE) {

            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                //User clicked OK button
                Log.d(TAG, "onActivityResult: user accepted the (un)install");

                // In single mode a successful uninstall reloads the list so the removed app
                // disappears. In multi mode the reload comes from uninstallEachApps when the chain
                // ends.
                if (mIsSingleMode) {
                    loadAppsData();
                }
            } else if (resultCode == RESULT_CANCELED) {
                //User clicked Cancel button
                Log.d(TAG, "onActivityResult: user canceled the (un)install");
            } else if (resultCode == RESULT_FIRST_USER) {
                //Uninstall failed
                Log.d(TAG, "onActivityResult: failed to (un)install");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            case R.id.action_single_modes_text:

                // Checkable menu items do not toggle themselves when tapped, so the check state is
                // flipped here before it is read.
                item.setChecked(!item.isChecked());

                if (item.isChecked()) {
                    mIsSingleMode = true;
                } else {
                    mIsSingleMode = false;
                }

                // Hides the uninstall button and disables select-all in single mode, saves the
                // choice, and rebinds so the adapter stops or resumes drawing selection
                // highlights.
                setSingleModeCheckbox(mIsSingleMode);

                SharedPreferenceUtils.saveSingleModeStatus(this, mIsSingleMode);

                bindDataToForm();

                break;
            case R.id.action_check_all_apps:
                // Flipped by hand as for the single-mode item. The new state decides whether every
                // app is selected or cleared.
                item.setChecked(!item.isChecked());

                if (item.isChecked()) {
                    selectAllApps();
                } else {
                    unSelectAllApps();
                }
                break;
            case R.id.action_sort_text:

                showSortAppFragment();

                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Must run after onCreateOptionsMenu has set mSelectAllChkItem. Both of its callers meet this.
     */
    private void setSingleModeCheckbox(boolean isChecked) {

        if (isChecked) {
            mUninstallAppBtn.setVisibility(View.GONE);
            mSelectAllChkItem.setEnabled(false);
        } else {
            mUninstallAppBtn.setVisibility(View.VISIBLE);
            mSelectAllChkItem.setEnabled(true);
        }
    }

    private void showSortAppFragment() {

        FragmentManager fm = getFragmentManager();

        SortAppDialogFragment dialog = new SortAppDialogFragment();

        dialog.show(fm, SortAppDialogFragment.DIALOG_FRAGMENT_TAG);
    }

    /**
     * Replaces the selection with every model in the displayed list, in display order. After a
     * search that is only the filtered apps. With 5 apps listed the count becomes 5 and "(5)" is
     * appended to the label.
     */
    private void selectAllApps() {
        mSelectedAppsModelList = new ArrayList<>();
        mNumberOfSelectedItems = 0;

        for (int i = 0; i < mInstalledAppsModelList.size(); i++) {

            mInstalledAppsModelList.get(i).setIsSelected(true);
            mSelectedAppsModelList.add(mInstalledAppsModelList.get(i));
            mNumberOfSelectedItems++;
        }

        mUninstallAppBtn.setText(getResources().getString(R.string.uninstall_btn) + "(" + mNumberOfSelectedItems + ")");

        bindDataToForm();
    }

    /**
     * Clears the flags only on models in the displayed list, then empties the selection and resets
     * the count and label.
     */
    private void unSelectAllApps() {
        mSelectedAppsModelList = new ArrayList<>();

        for (int i = 0; i < mInstalledAppsModelList.size(); i++) {

            mInstalledAppsModelList.get(i).setIsSelected(false);
        }

        mNumberOfSelectedItems = 0;

        mUninstallAppBtn.setText(getResources().getString(R.string.uninstall_btn));

        bindDataToForm();
    }

    /**
     * Shows the interstitial whenever one is loaded, on every bind: loads, mode switches,
     * select-all and cleared searches. The new adapter holds the list itself, so later flag
     * changes made by onItemClick appear after notifyDataSetChanged.
     */
    private void bindDataToForm() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        mAdapter = new AppsArrayAdapter(this, R.layout.apps_list_layout, mInstalledAppsModelList, mIsSingleMode);

        mAppsList.setAdapter(mAdapter);
    }

    /**
     * Runs on the AsyncTask's background thread. It returns a new list and does not touch the
     * displayed list.
     */
    private List<AppModel> getAppsInfo() {

        List<AppModel> installedAppsModelList = new ArrayList<>();

        List<PackageInfo> packageInfoList = getPackageList();

        for (int i = 0; i < packageInfoList.size(); i++) {

            PackageInfo packageInfo = packageInfoList.get(i);

            // The app's own package, whose name is kept in the package_name string resource, is
            // skipped.
            if (!packageInfo.packageName.equals(getResources().getString(R.string.package_name))) {

                // Packages with the FLAG_SYSTEM bit set are left out.
                if (!((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {

                    AppModel appModel = new AppModel();

                    // The id is the index in the full package list, so it has gaps where packages
                    // were skipped. For example, if package 0 is a system app, the first model
                    // gets id 1.
                    appModel.setAppId(i);
                    appModel.setAppDate(packageInfo.firstInstallTime);

                    appModel.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                    appModel.setAppImg(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                    appModel.setPackageName(packageInfo.applicationInfo.packageName);

                    // If the size lookup throws NameNotFoundException, both size fields keep their
                    // AppModel defaults and the app is still listed.
                    try {
                        appModel.setAppSize(DeviceUtils.convertByteToMegabyte(DeviceUtils.getApkSize(this, packageInfo.applicationInfo.packageName)));
                        appModel.setAppSizeOriginal(DeviceUtils.getApkSize(this, packageInfo.applicationInfo.packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A source path containing "mnt" marks the app as stored on the SD card, which
                    // picks the storage icon in getView.
                    if (packageInfo.applicationInfo.sourceDir.contains("mnt")) {
                        appModel.setIsSdCard(true);
                    }

                    installedAppsModelList.add(appModel);
                }
            }
        }

        // Counts the filtered apps before sorting. Search does not change it.
        mNumberOfApps = installedAppsModelList.size();

        List<Long> longList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        List<AppModel> appModels = new ArrayList<>();

        // Sort types are the SortAppDialogCallback codes for name, size and install time, each
        // ascending or descending. Any other value leaves appModels empty, so no apps are listed.
        int sortType = SharedPreferenceUtils.getSortAppType(this);

        switch (sortType) {

            case SortAppDialogCallback.NAME_ASC:

                for (int i = 0; i < installedAppsModelList.size(); i++) {

                    String appName = installedAppsModelList.get(i).getAppName();
                    stringList.add(appName);
                }

                // The keys are sorted first. Then, for each key in order, every model with an
                // equal key that is not yet collected is collected. This takes time proportional to
                // the square of the app count.
                Collections.sort(stringList, DeviceUtils.ALPHABETICAL_ORDER_ASC);

                for (int i = 0; i < stringList.size(); i++) {

                    for (int j = 0; j < installedAppsModelList.size(); j++) {

                        // Equal names make the contains check necessary. If two apps are both
                        // named "Notes", the first "Notes" key collects both models in package
                        // order, and the second key finds both already collected and adds nothing.
                        // contains relies on AppModel.equals.
                        if (stringList.get(i).equals(installedAppsModelList.get(j).getAppName()) && !appModels.contains(installedAppsModelList.get(j))) {

                            appModels.add(installedAppsModelList.get(j));
                        }
                    }
                }

                break;
            case SortAppDialogCallback.NAME_DESC:

                for (int i = 0; i < installedAppsModelList.size(); i++) {

                    String appName = installedAppsModelList.get(i).getAppName();
                    stringList.add(appName);
                }

                // Same key-then-match scheme as the ascending case, with the descending
                // comparator.
                Collections.sort(stringList, DeviceUtils.ALPHABETICAL_ORDER_DESC);

                for (int i = 0; i < stringList.size(); i++) {

                    for (int j = 0; j < installedAppsModelList.size(); j++) {

                        if (stringList.get(i).equals(installedAppsModelList.get(j).getAppName()) && !appModels.contains(installedAppsModelList.get(j))) {

                            appModels.add(installedAppsModelList.get(j));
                        }
                    }
                }

                break;
            case SortAppDialogCallback.SIZE_ASC:

                for (int i = 0; i < installedAppsModelList.size(); i++) {

                    // Sorting uses the raw byte size, not the megabyte text that is displayed.
                    Long appSize = installedAppsModelList.get(i).getAppSizeOriginal();
                    longList.add(appSize);
                }

                // Natural Long order, smallest APK first.
                Collections.sort(longList);

                for (int i = 0; i < longList.size(); i++) {

                    for (int j = 0; j < installedAppsModelList.size(); j++) {

                        // Compares boxed values, so each model whose raw size equals the key is
                        // matched.
                        if (longList.get(i).equals(installedAppsModelList.get(j).getAppSizeOriginal()) && !appModels.contains(installedAppsModelList.get(j))) {

                            appModels.add(installedAppsModelList.get(j));
                        }
                    }
                }

                break;
            case SortAppDialogCallback.SIZE_DESC:

                for (int i = 0; i < installedAppsModelList.size(); i++) {

                    Long appSize = installedAppsModelList.get(i).getAppSizeOriginal();
                    longList.add(appSize);
                }

                // Largest APK first. Equal sizes keep package order through the contains check.
                Collections.sort(longList, Collections.reverseOrder());

                for (int i = 0; i < longList.size(); i++) {

                    for (int j = 0; j < installedAppsModelList.size(); j++) {

                        if (longList.get(i).equals(installedAppsModelList.get(j).getAppSizeOriginal()) && !appModels.contains(installedAppsModelList.get(j))) {

                            appModels.add(installedAppsModelList.get(j));
                        }
                    }
                }

                break;
            case SortAppDialogCallback.DATE_ASC:

                for (int i = 0; i < installedAppsModelList.size(); i++) {

                    // Keys are firstInstallTime values in milliseconds.
                    Long appDate = installedAppsModelList.get(i).getAppDate();
                    longList.add(appDate);
                }

                // Oldest install first.
                Collections.sort(longList);

                for (int i = 0; i < longList.size(); i++) {

                    for (int j = 0; j < installedAppsModelList.size(); j++) {

                        if (longList.get(i).equals(installedAppsModelList.get(j).getAppDate()) && !appModels.contains(installedAppsModelList.get(j))) {

                            appModels.add(installedAppsModelList.get(j));
                        }
                    }
                }

                break;
            case SortAppDialogCallback.DATE_DESC:

                for (int i = 0; i < installedAppsModelList.size(); i++) {

                    Long appDate = installedAppsModelList.get(i).getAppDate();
                    longList.add(appDate);
                }

                // Newest install first.
                Collections.sort(longList, Collections.reverseOrder());

                for (int i = 0; i < longList.size(); i++) {

                    for (int j = 0; j < installedAppsModelList.size(); j++) {

                        if (longList.get(i).equals(installedAppsModelList.get(j).getAppDate()) && !appModels.contains(installedAppsModelList.get(j))) {

                            appModels.add(installedAppsModelList.get(j));
                        }
                    }
                }

                break;
            default:
                break;
        }

        return appModels;
    }

    /**
     * Returns all installed packages.
     */
    private List<PackageInfo> getPackageList() {

        // GET_META_DATA adds each package's meta-data bundle. The fields getAppsInfo reads come
        // from PackageInfo and its applicationInfo.
        return getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In single mode a tap uninstalls at once. A successful result then reloads the list in
        // onActivityResult.
        if (mIsSingleMode) {

            DeviceUtils.uninstallApp(this, mInstalledAppsModelList.get(position).getPackageName());

        } else {

            // In multi mode a tap toggles the model's flag and its membership in the selection
            // together, keeping the count equal to the selection size.
            if (mInstalledAppsModelList.get(position).isIsSelected()) {

                mSelectedAppsModelList.remove(mInstalledAppsModelList.get(position));
                mInstalledAppsModelList.get(position).setIsSelected(false);
                mNumberOfSelectedItems--;
            } else {

                mSelectedAppsModelList.add(mInstalledAppsModelList.get(position));
                mInstalledAppsModelList.get(position).setIsSelected(true);
                mNumberOfSelectedItems++;
            }

            if (mNumberOfSelectedItems == 0) {
                mUninstallAppBtn.setText(getResources().getString(R.string.uninstall_btn));
            } else {
                mUninstallAppBtn.setText(getResources().getString(R.string.uninstall_btn) + "(" + mNumberOfSelectedItems + ")");
            }
        }

        // Ticks select-all only when the count equals mNumberOfApps. For example, 12 apps with 12
        // selected ticks it, and 11 of 12 unticks it.
        if (mNumberOfApps == mNumberOfSelectedItems) {
            mSelectAllChkItem.setChecked(true);
        } else {
            mSelectAllChkItem.setChecked(false);
        }

        // Redraws rows so getView applies the new highlight.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the chain at index 0 and leaves mCount at 1. The list must not be empty, which
     * onClick checks.
     */
    private void uninstallFirstApps(List<AppModel> appModels) {

        DeviceUtils.uninstallApp(this, appModels.get(0).getPackageName());

        mCount++;
    }

    /**
     * Multi-select uninstall runs as a chain. Each call starts the uninstall at index mCount and
     * advances it, and onActivityResult calls back here. Once mCount passes the end, or when no
     * button tap started a chain, the selection is cleared and the list is reloaded. mCount must
     * index the same list that was passed when the chain began.
     */
    private void uninstallEachApps(List<AppModel> appModels) {

        // With three selected apps, onClick uninstalls index 0 and sets mCount to 1. The next two
        // results uninstall indexes 1 and 2. The fourth result finds mCount equal to 3, not below
        // 3, and falls to the else branch.
        if (isClickedOnUninstallBtn && mCount < appModels.size()) {

            DeviceUtils.uninstallApp(this, appModels.get(mCount).getPackageName());

            mCount++;
        } else {

            // This clears the guard set in onClick so the button can start a new chain.
            isClickedOnUninstallBtn = false;

            mSelectedAppsModelList.clear();
            mUninstallAppBtn.setText(getResources().getString(R.string.uninstall_btn));
            mNumberOfSelectedItems = 0;

            // loadAppsData starts the background reload. bindDataToForm then redraws the current
            // list at once, before the reloaded list replaces it.
            loadAppsData();

            bindDataToForm();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.quickUninstallBtn:

                // Ignores the tap while a chain is running or when nothing is selected.
                if (!isClickedOnUninstallBtn && mSelectedAppsModelList.size() > 0) {

                    isClickedOnUninstallBtn = true;

                    // Reset before each chain so indexing starts from the first selected app.
                    mCount = 0;
                    uninstallFirstApps(mSelectedAppsModelList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleDialogAfterChooseOrderType(int sortType) {
        // Reloads so getAppsInfo builds the list again in the sort type read from shared
        // preferences.
        loadAppsData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Uninstalls regardless of mode. Returning true consumes the long press, so onItemClick
        // does not also fire for it.
        DeviceUtils.uninstallApp(this, mInstalledAppsModelList.get(position).getPackageName());

        return true;
    }

    /**
     * Non-static inner class, so it uses the activity's getSystemService and getResources. It
     * reads the list it was given and never copies it.
     */
    class AppsArrayAdapter extends ArrayAdapter<AppModel> {

        private List<AppModel> mAppModels;
        private int mResource;
        private boolean mIsSingleUninstall;

        public AppsArrayAdapter(Context context, int resource, List<AppModel> appModels, boolean isSingleUninstall) {
            super(context, resource, appModels);

            mAppModels = appModels;
            mResource = resource;
            mIsSingleUninstall = isSingleUninstall;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;

            AppsListViewHolder viewHolder;

            // Rows are inflated only when none is recycled. A recycled row brings its holder back
            // through the tag, so view lookups happen once per row.
            if (row == null) {
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = li.inflate(mResource, null);

                viewHolder = new AppsListViewHolder(row);

                row.setTag(viewHolder);
            } else {

                viewHolder = (AppsListViewHolder) row.getTag();
            }

            // The background is set only in multi mode. In single mode it is left as it is.
            if (!mIsSingleUninstall) {

                if (mAppModels.get(position).isIsSelected()) {

                    // getColor with a Theme argument exists from API 23. Older versions use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        viewHolder.getAppItem().setBackgroundColor(getResources().getColor(R.color.colorHighlight, null));

                    } else {

                        viewHolder.getAppItem().setBackgroundColor(getResources().getColor(R.color.colorHighlight));
                    }

                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        viewHolder.getAppItem().setBackgroundColor(getResources().getColor(R.color.colorWhite, null));

                    } else {

                        viewHolder.getAppItem().setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    }
                }
            }

            viewHolder.getAppName().setText(mAppModels.get(position).getAppName());
            viewHolder.getAppIcon().setImageDrawable(mAppModels.get(position).getAppImg());
            viewHolder.getAppSize().setText(mAppModels.get(position).getAppSize());

            // The install time in milliseconds is formatted with this year-first pattern.
            String dateFormatStr = DateTimeUtils.convertMilliSecondsToDate(mAppModels.get(position).getAppDate(), "yyyy/MM/dd - HH:mm:ss");

            viewHolder.getAppDate().setText(dateFormatStr);

            // Chooses between two storage icons based on the flag set in getAppsInfo.
            if (mAppModels.get(position).isIsSdCard()) {

                viewHolder.getAppStorageIcon().setImageResource(R.drawable.sd_card_img);

            } else {

                viewHolder.getAppStorageIcon().setImageResource(R.drawable.istorage_img);
            }

            return row;
        }
    }

    private class AppsDataLoading extends AsyncTask<Void, Void, List<AppModel>> {

        @Override
        protected List<AppModel> doInBackground(Void... params) {

            return getAppsInfo();

        }

        @Override
        protected void onPostExecute(List<AppModel> appModels) {

            // Both fields point to the same list object until a search replaces
            // mInstalledAppsModelList with a filtered copy.
            mInstalledAppsModelList = appModels;
            mOriginalInstalledAppsModelList = appModels;

            bindDataToForm();

            // Dismissed after the bind, so the progress dialog covers the whole load.
            mDialog.dismiss();
        }
    }

    /**
     * Holds one row's child views, found once when the row is inflated and kept in the row's tag.
     */
    class AppsListViewHolder {

        private ImageView mAppIcon;
        private ImageView mAppStorageIcon;

        private TextView mAppName;
        private TextView mAppSize;
        private TextView mAppDate;

        private LinearLayout mAppItem;

        public AppsListViewHolder(View view) {

            mAppIcon = view.findViewById(R.id.appIconImg);
            mAppStorageIcon = view.findViewById(R.id.storageImg);

            mAppName = view.findViewById(R.id.appNameTv);
            mAppSize = view.findViewById(R.id.appSizeTv);
            mAppDate = view.findViewById(R.id.appDateTv);

            mAppItem = view.findViewById(R.id.appItem);
        }

        public TextView getAppName() {
            return mAppName;
        }

        public void setAppName(TextView mAppName) {
            this.mAppName = mAppName;
        }

        public TextView getAppDate() {
            return mAppDate;
        }

        public void setAppDate(TextView mAppDate) {
            this.mAppDate = mAppDate;
        }

        public TextView getAppSize() {
            return mAppSize;
        }

        public void setAppSize(TextView mAppSize) {
            this.mAppSize = mAppSize;
        }

        public ImageView getAppIcon() {
            return mAppIcon;
        }

        public void setAppIcon(ImageView mAppIcon) {
            this.mAppIcon = mAppIcon;
        }

        public ImageView getAppStorageIcon() {
            return mAppStorageIcon;
        }

        public void setAppStorageIcon(ImageView mAppStorageIcon) {
            this.mAppStorageIcon = mAppStorageIcon;
        }

        public LinearLayout getAppItem() {
            return mAppItem;
        }

        public void setAppItem(LinearLayout mAppItem) {
            this.mAppItem = mAppItem;
        }
    }
}
