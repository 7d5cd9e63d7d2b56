package unnamed;

import android.content.DialogInterface;

/**
 * "更新" on the update dialog: closes it and starts the download behind a progress dialog.
 */
public class UpdateNowListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    public UpdateNowListener(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        updater.showProgressDialog();
    }
}
