package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Takes DownloadApkThread's messages on the main thread: moves the progress bar, and installs
 * when the download is done.
 */
public class UpdateHandler extends Handler {
    /**
     * DOWNLOAD comes once per 4 KB chunk; DOWNLOAD_FINISH comes once, and only for a download that
     * was not cancelled.
     */
    static final int DOWNLOAD = 1;
    static final int DOWNLOAD_FINISH = 2;
    final AppUpdater updater;

    public UpdateHandler(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD:
                // The download thread writes progress just before it sends this message.
                updater.progressBar.setProgress(updater.progress);
                break;
            case DOWNLOAD_FINISH:
                updater.progressDialog.dismiss();
                updater.installApk();
                break;
            default:
                break;
        }
    }
}
