/*
 * Checks a version number stored in shared preferences against the installed versionCode, asks the
 * user whether to update, and shows a progress dialog while a DownloadApkThread fetches the
 * package. The listeners, the thread and UpdateHandler each receive this object and share its
 * package-private fields such as progress, downloading, savePath, progressBar and progressDialog.
 * installApk opens the downloaded file with the system installer only when the file's package name
 * and signer set match the running app. checkUpdate must run before installApk, because prefs is
 * assigned only in hasNewVersion.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dxjy.screenMode.A7e14483.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdater {
    int progress;
    boolean downloading = false;
    String savePath;
    Handler handler = new UpdateHandler(this);
    ProgressBar progressBar;
    SharedPreferences prefs;
    Dialog progressDialog;
    private Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    // get the app version
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so any stored positive version then counts as
        // newer.
        int versionCode = 0;
        try {
            String pkName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // whether have a new version
    private boolean hasNewVersion() {
        prefs = context.getSharedPreferences("updateinfo",
                Context.MODE_MULTI_PROCESS);
        int versionCode = getVersionCode(context);
        // The empty check skips parsing when nothing is stored. For example, a stored 12 against
        // an installed 10 gives true. A non-numeric stored string makes Integer.valueOf throw
        // NumberFormatException.
        return !"".equals(prefs.getString(
                PrefKeys.VERSION_KEY, ""))
                && Integer
                .valueOf(
                        prefs.getString(
                                PrefKeys.VERSION_KEY, "0"))
                > versionCode;
    }

    // show the dialog, asking the user if he wants to update or not
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，立即更新吗");
        // update
        builder.setPositiveButton("更新", new UpdateNowListener(this));
        // later
        builder.setNegativeButton("稍后更新", new UpdateLaterListener(this));
        // Because the dialog is not cancelable, it closes only through one of its two buttons.
        builder.setCancelable(false);
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    final void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在更新");
        // set the updating view
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with a null parent because the builder attaches it through setView.
        // progressBar is kept in a field that the classes given this object can update.
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        progressBar = v.findViewById(R.id.update_progress);
        builder.setView(v);
        // cancel the updating
        builder.setNegativeButton("取消", new CancelUpdateListener(this));
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
        // begin updating
        startDownload();
    }

    // start a new thread to download the apk
    private void startDownload() {
        new DownloadApkThread(this).start();
    }

    final void installApk() {
        // The file name is the stored APK_NAME plus .apk inside savePath. savePath is not assigned
        // in this class, so it must be set before this runs.
        File apkfile = new File(savePath, prefs.getString(
                PrefKeys.APK_NAME, "") + ".apk");
        // A missing file or a signer mismatch returns silently, without any message to the user.
        if (!apkfile.exists()) {
            return;
        }
        if (!hasSameSigner(apkfile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context need not be an Activity when startActivity is called.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // the downloaded apk must be this package, signed with this app's certificates
    private boolean hasSameSigner(File apkfile) {
        PackageManager pm = context.getPackageManager();
        String pkName = context.getPackageName();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(
                apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects archives the PackageManager cannot parse, archives without signatures, and
        // archives whose package name differs from the running app.
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !pkName.equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(pkName, PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            // Comparing as sets ignores order and duplicates. The check passes only when both
            // sides hold the same certificates.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be looked up, the check returns false and nothing is
            // installed.
            e.printStackTrace();
            return false;
        }
    }

    // check the version
    public void checkUpdate() {
        if (hasNewVersion()) {
            showUpdateDialog();
        } else {
            // This toast appears both when the stored version is not newer and when no version is
            // stored.
            Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
