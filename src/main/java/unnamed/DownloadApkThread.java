/*
 * Streams the update APK to external storage on its own thread, sharing state with AppUpdater. It
 * sets downloading, which the cancel button clears, and after each chunk writes the percentage to
 * progress and posts DOWNLOAD to the handler. It posts DOWNLOAD_FINISH only if the download was
 * not cancelled.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the APK named in "updateinfo" into the download folder, reporting progress to the
 * updater's handler until it is done or cancelled.
 */
public class DownloadApkThread extends Thread {
    final AppUpdater updater;

    public DownloadApkThread(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.downloading = true;
        updater.savePath = Environment.getExternalStorageDirectory() + "/download";
        try {
            URLConnection conn = new URL(updater.prefs.getString(
                    PrefKeys.APK_URL, "")).openConnection();
            int length = conn.getContentLength();
            File dir = new File(updater.savePath);
            dir.mkdirs();
            File apkFile = new File(dir, updater.prefs.getString(PrefKeys.APK_NAME, "") + ".apk");
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buf = new byte[4096];
                int count = 0;
                // The flag is checked before each read, so a cancel stops the copy at the next
                // chunk.
                for (int n; updater.downloading && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    count += n;
                    // For example, 2048 of 8192 bytes gives 25. The long product avoids int
                    // overflow once more than about 21 MB has been read.
                    updater.progress = (int) (count * 100L / length);
                    updater.handler.sendEmptyMessage(UpdateHandler.DOWNLOAD);
                }
            }
            // A cancelled download leaves its partial file behind and triggers no install.
            if (updater.downloading) {
                updater.handler.sendEmptyMessage(UpdateHandler.DOWNLOAD_FINISH);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
