package unnamed;

import android.content.DialogInterface;

/**
 * "稍后更新" on the update dialog: only closes it.
 */
public class UpdateLaterListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    public UpdateLaterListener(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
