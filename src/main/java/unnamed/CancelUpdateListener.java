package unnamed;

import android.content.DialogInterface;

/**
 * "取消" on the progress dialog: closes it and stops the download.
 */
public class CancelUpdateListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    public CancelUpdateListener(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clearing the flag ends DownloadApkThread's read loop and skips its finish message, so
        // nothing installs.
        updater.downloading = false;
    }
}
