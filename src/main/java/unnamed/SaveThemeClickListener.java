/*
 * Saves the materials of the theme shown in DetailActivity through the activity's preferences
 * editor as the active theme, then refreshes a grid adapter and closes the activity. Material i is
 * stored under keys made of i followed by the title, image or link prefix, next to the material
 * count, a json_url built from themeId, and the theme id itself.
 */
package unnamed;

import android.view.View;

import com.dxjy.screen.activity.DetailActivity;
import com.dxjy.screen.activity.ImageGridActivity2;
import com.dxjy.screen.activity.ImageGridActivity3;
import com.dxjy.screen.activity.ImageGridActivity4;
import com.dxjy.screen.activity.ImageGridActivity5;

public class SaveThemeClickListener implements View.OnClickListener {
    final DetailActivity activity;

    public SaveThemeClickListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        // Each put is followed by its own commit, so every value is written synchronously before
        // the next one is staged.
        this.activity.editor.putInt(PrefKeys.MATERIAL_COUNT,this.activity.materials.size()).commit();
        // ThemeSyncTask stores materials only for the default theme's URL, so after saving another
        // theme the sync does not overwrite these materials.
        this.activity.editor.putString("json_url","http://api.lockscreen.example/getlock.php?id="+this.activity.themeId).commit();
        for (int i = 0; i < activity.materials.size(); i++) {
            // Each material map must hold title, image and link entries. A missing entry makes
            // toString throw NullPointerException partway through the save.
            this.activity.editor.putString(i + PrefKeys.TITLE_PREFIX, activity.materials.get(i).get("title").toString()).commit();
            this.activity.editor.putString(i + PrefKeys.IMAGE_PREFIX, activity.materials.get(i).get("image").toString()).commit();
            this.activity.editor.putString(i + PrefKeys.LINK_PREFIX, activity.materials.get(i).get("link").toString()).commit();
        }
        // Sets the flag that limits later syncs to Wi-Fi.
        this.activity.prefs.edit().putBoolean(PrefKeys.CHECK_THEME,true).commit();
        this.activity.editor.putString(PrefKeys.THEME_ID, activity.themeId).commit();
        // The switch value is the constant 2, so only ImageGridActivity2's adapter is notified
        // before the activity finishes.
        switch (2) {
            case 2:
            {
                ImageGridActivity2.adapter.notifyDataSetChanged();
                break;
            }
            case 3:
            {
                ImageGridActivity3.adapter.notifyDataSetChanged();
                break;
            }
            case 4:
            {
                ImageGridActivity4.adapter.notifyDataSetChanged();
                break;
            }
            case 5:
            {
                ImageGridActivity5.adapter.notifyDataSetChanged();
                break;
            }

            default:
                break;
        }
        activity.finish();
    }
}
