/*
 * Drives the app under Robolectric against the stub API server, which is started once for the
 * whole class. Each test reads the same "updateinfo" preferences that the app writes, so the
 * assertions check exact keys such as "0title". launch builds the grid and drains the queued
 * syncs. network fakes an active connection of a given type, and archive fakes the package info of
 * a downloaded APK. The tests follow sync into the grid, then grid to detail to save, then version
 * check to download and install.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dxjy.screen.activity.DetailActivity;
import com.dxjy.screen.activity.ImageGridActivity2;
import com.dxjy.screenMode.A7e14483.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import stubs.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenAppTest {
    /**
     * The image address prefix used in the stub data's material entries.
     */
    static final String IMG = "http://api.lockscreen.example/img/";
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * It uses the same file name as the app, so both see one store; Robolectric starts each test
     * with a fresh application.
     */
    final SharedPreferences prefs = app.getSharedPreferences("updateinfo", Context.MODE_PRIVATE);
    final String pkg = app.getPackageName();

    @BeforeClass
    public static void stub() throws Exception {
        StubApiServer.start();
    }

    /**
     * drain runs both sync tasks to completion and then their main-thread callbacks.
     */
    static ImageGridActivity2 launch() throws Exception {
        ImageGridActivity2 grid = Robolectric.buildActivity(ImageGridActivity2.class).setup().get();
        Background.drain();
        return grid;
    }

    void network(int type) {
        // type is a ConnectivityManager constant such as TYPE_WIFI or TYPE_MOBILE, reported as
        // connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    /**
     * Only the package name and signer are set, the two fields these tests vary.
     */
    static PackageInfo archive(String packageName, Signature signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {signer};
        return info;
    }

    @Test
    public void launchSyncsMaterialsThemesAndColoursIntoTheGrid() throws Exception {
        GridView grid = launch().findViewById(R.id.grid);
        // Launch alone fills the unsuffixed material keys, three here, and the per-slot colours
        // from the stub data.
        assertEquals(3, prefs.getInt(PrefKeys.MATERIAL_COUNT, 0));
        assertEquals("Night sky", prefs.getString("0" + PrefKeys.TITLE_PREFIX, null));
        assertEquals(IMG + "dawn.png", prefs.getString("2" + PrefKeys.IMAGE_PREFIX, null));
        assertEquals("#3F51B5", prefs.getString("1" + PrefKeys.COLOR_PREFIX, null));
        String[] shown = {"Stars", "Mountain", "Flowers"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], ((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
    }

    @Test
    public void checkedThemeWithoutWifiFetchesNothing() throws Exception {
        // With a theme checked and a mobile network, the key set afterwards is exactly this one
        // flag, so the sync wrote nothing.
        prefs.edit().putBoolean(PrefKeys.CHECK_THEME, true).commit();
        network(ConnectivityManager.TYPE_MOBILE);
        new ThemeSyncTask(app).execute();
        Background.drain();
        assertEquals(Collections.singleton(PrefKeys.CHECK_THEME), prefs.getAll().keySet());
    }

    @Test
    public void detailPagesEachImageOfTheTheme() throws Exception {
        // Id 3920105 is served from stubs/data/getlock.php/3920105.json.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra(DetailActivity.EXTRA_THEME_ID, "3920105")).setup().get();
        Background.drain();
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Detail keys carry the theme id as a suffix, unlike the saved ones.
        assertEquals(IMG + "moon.png", prefs.getString("1" + PrefKeys.IMAGE_PREFIX + "3920105", null));
        View spinner = pager.getChildAt(0).findViewById(R.id.loading);
        // Polls until the first page's image load has ended, whether it succeeded or not.
        Background.until(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void savingATappedThemeStoresItMarksItAndOutlastsSync() throws Exception {
        ImageGridActivity2 activity = launch();
        GridView grid = activity.findViewById(R.id.grid);
        // Slot 1 is theme 3920101, as the THEME_ID check below confirms.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Starts the detail from the exact intent that the grid tap produced.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Background.drain();
        // Saving copies the detail's two materials into the unsuffixed keys, records the fetch
        // address, and marks the theme as checked and current. It then finishes the detail.
        detail.findViewById(R.id.save).performClick();
        assertEquals(2, prefs.getInt(PrefKeys.MATERIAL_COUNT, 0));
        assertEquals("Peak", prefs.getString("0" + PrefKeys.TITLE_PREFIX, null));
        assertEquals(IMG + "lake.png", prefs.getString("1" + PrefKeys.IMAGE_PREFIX, null));
        assertEquals("http://api.lockscreen.example/m/lake", prefs.getString("1" + PrefKeys.LINK_PREFIX, null));
        assertEquals("http://api.lockscreen.example/getlock.php?id=3920101", prefs.getString("json_url", null));
        assertTrue(prefs.getBoolean(PrefKeys.CHECK_THEME, false));
        assertEquals("3920101", prefs.getString(PrefKeys.THEME_ID, null));
        assertTrue(detail.isFinishing());
        // Runs whatever the save queued before checking the grid's yellow mark.
        Background.drain();
        assertEquals(Color.YELLOW, ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());

        // Removing one name shows whether the next sync rewrites the theme list.
        prefs.edit().remove("0" + PrefKeys.NAME_PREFIX).commit();
        // On Wi-Fi the sync fetches even though a theme is checked; the theme list is refreshed
        // but the saved materials stay.
        network(ConnectivityManager.TYPE_WIFI);
        new ThemeSyncTask(activity).execute();
        Background.drain();
        assertEquals("Stars", prefs.getString("0" + PrefKeys.NAME_PREFIX, null));
        assertEquals("Peak", prefs.getString("0" + PrefKeys.TITLE_PREFIX, null));
        assertEquals(2, prefs.getInt(PrefKeys.MATERIAL_COUNT, 0));

        String id = "3920105";
        // Pointing json_url at another theme makes the next sync load that theme's materials into
        // the unsuffixed keys.
        prefs.edit().putString("json_url", "http://api.lockscreen.example/getlock.php?id=" + id).commit();
        new ThemeSyncTask(activity).execute();
        Background.drain();
        assertEquals("Night sky", prefs.getString("0" + PrefKeys.TITLE_PREFIX, null));
    }

    @Test
    public void newerVersionDownloadsAndInstallsTheApk() throws Exception {
        // The installed package and the downloaded archive get this same signer.
        Signature signer = new Signature("0a0b");
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {signer};
        // This is where DownloadApkThread writes when the version record names the APK
        // "lockscreen".
        String apk = Environment.getExternalStorageDirectory() + "/download/lockscreen.apk";
        shadowOf(pm).setPackageArchiveInfo(apk, archive(pkg, signer));
        ImageGridActivity2 activity = launch();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Background.drain();
        AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ProgressBar bar = progress.findViewById(R.id.update_progress);
        // UpdateHandler closes the progress dialog on DOWNLOAD_FINISH and then installs.
        Background.until(() -> !progress.isShowing());
        // The last chunk makes the count equal the content length, which gives 100.
        assertEquals(100, bar.getProgress());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file://" + apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void archiveOfAnotherSignerOrPackageStartsNothing() throws Exception {
        // Version "2" and archive name "other" are committed before checkUpdate reads them.
        prefs.edit().putString(PrefKeys.VERSION_KEY, "2").putString(PrefKeys.APK_NAME, "other").commit();
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {new Signature("0a0b")};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater updater = new AppUpdater(activity);
        updater.checkUpdate();
        // Replaced after checkUpdate so that installApk looks in the cache directory.
        updater.savePath = app.getCacheDir().getPath();
        File apk = new File(updater.savePath, "other.apk");
        assertTrue(apk.createNewFile());
        // Same package as the app, but a different signer.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive(pkg, new Signature("0c0d")));
        updater.installApk();
        // A different package, but the same signer as the installed app.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive("com.other", new Signature("0a0b")));
        updater.installApk();
        // Neither installApk call started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void equalOrEmptyVersionIsUpToDate() {
        // Both an equal version and an empty one must count as current, giving the up-to-date
        // toast and no dialog.
        for (String version : new String[] {"1", ""}) {
            prefs.edit().putString(PrefKeys.VERSION_KEY, version).commit();
            new AppUpdater(app).checkUpdate();
            assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestDialog());
        }
    }
}
