/*
 * Fetches the version record in the background and stages its three fields in a preferences
 * editor. onPostExecute commits them on the main thread and only then runs AppUpdater.checkUpdate,
 * so the check sees the new values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the latest version, APK name and APK address into the "updateinfo" preferences, then
 * lets AppUpdater compare it with the installed one.
 */
public class VersionSyncTask extends AsyncTask<String, Void, String> {
    SharedPreferences.Editor editor;
    Context context;

    public VersionSyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String[] params) {
        // Kept in a field because onPostExecute commits this same editor.
        editor = context.getSharedPreferences("updateinfo", Context.MODE_MULTI_PROCESS).edit();
        try {
            JSONObject object = new JSONObject(HttpHelper.fetch(
                    "http://api.lockscreen.example/lockApi/getversion.php"));
            editor.putString(PrefKeys.VERSION_KEY, object.getString("version"));
            editor.putString(PrefKeys.APK_NAME, object.getString("apkname"));
            editor.putString(PrefKeys.APK_URL, object.getString("apkurl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        editor.commit();
        new AppUpdater(context).checkUpdate();
    }
}
