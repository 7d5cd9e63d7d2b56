/*
 * Downloads three JSON feeds in the background: the material list for the stored theme URL, the
 * theme list, and a color list. It stages their entries in the updateinfo preferences editor.
 * doInBackground only stages values, and onPostExecute commits them all on the UI thread and then
 * refreshes a grid adapter, so values staged before a parse error are still saved. The CHECK_THEME
 * flag decides whether the URLs are set on any network or only over Wi-Fi.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dxjy.screen.activity.ImageGridActivity2;
import com.dxjy.screen.activity.ImageGridActivity3;
import com.dxjy.screen.activity.ImageGridActivity4;
import com.dxjy.screen.activity.ImageGridActivity5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSyncTask extends AsyncTask<String, Void, String> {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;

    public ThemeSyncTask(Context context) {
        this.context = context;
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // Returns true only when an active network exists and its type is Wi-Fi; no active network
        // gives false.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String doInBackground(String[] params) {

        // The editor created here on the worker thread is the one that onPostExecute later
        // commits.
        prefs = context.getSharedPreferences("updateinfo",
                Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
            try {
                String getContent = "";
                String getContentTheme = "";

                // Without the flag, both URLs are always set. With it, they are set only on Wi-Fi;
                // otherwise both stay empty strings and are still passed to fetch.
                if (!prefs.getBoolean(PrefKeys.CHECK_THEME, false)) {
                    getContent = prefs.getString(
                            "json_url",
                            "http://api.lockscreen.example/getlock.php?id=3920105");
                    getContentTheme = "http://api.lockscreen.example/locktheme.php";
                } else {
                    if (isWifiConnected(context)) {
                        getContent = prefs.getString("json_url",
                                "http://api.lockscreen.example/getlock.php?id=3920105");
                        getContentTheme = "http://api.lockscreen.example/locktheme.php";
                    }
                }

                String json = HttpHelper.fetch(getContent);
                JSONObject object = new JSONObject(json);
                // A missing material array throws JSONException, which skips every later step,
                // including the theme and color feeds.
                JSONArray materialArray = object.getJSONArray("material");

                for (int i = 0; i < materialArray.length(); i++) {
                    String title = materialArray.getJSONObject(i).getString("text");
                    String image = materialArray.getJSONObject(i).getString("image");
                    // Only the default theme's materials are stored here.
                    if (getContent.equals("http://api.lockscreen.example/getlock.php?id=3920105")) {
                        String link = materialArray.getJSONObject(i).getString("link");
                        editor.putInt(PrefKeys.MATERIAL_COUNT, materialArray.length());
                        editor.putString(i + PrefKeys.TITLE_PREFIX, title);
                        editor.putString(i + PrefKeys.IMAGE_PREFIX, image);
                        editor.putString(i + PrefKeys.LINK_PREFIX, link);
                    }

                    if (getContent != "") {

                    }
                }

                // This fetch runs whether or not the materials above were stored.
                String jsonTheme = HttpHelper.fetch(getContentTheme);
                JSONObject objectTheme = new JSONObject(jsonTheme);
                JSONArray materialTheme = objectTheme.getJSONArray("material");

                editor.putInt(PrefKeys.THEME_COUNT, 18);
                int defaultThemeIndex = 0;
                // It ends as the index of the last entry whose tagid is "3920105", or 0 if
                // there is none.
                for (int j = 0; j < materialTheme.length(); j++) {
                    String tagid = materialTheme.getJSONObject(j).getString("tagid");
                    if (tagid.equals("3920105")) {
                        defaultThemeIndex = j;
                    }
                }

                for (int i = 0; i < materialTheme.length(); i++) {
                    String tagname = materialTheme.getJSONObject(i).getString("tagname");
                    String tagid = materialTheme.getJSONObject(i).getString("tagid");
                    String imgurl = materialTheme.getJSONObject(i).getString("imgurl");

                    // The entry with tagid 3920105 is also written to slot 0, and earlier entries
                    // shift up one slot. For example, with three entries and the match at index 1:
                    // entry 0 goes to slot 1, entry 1 to slots 0 and 2, then entry 2 overwrites
                    // slot 2. This leaves the matched entry, entry 0 and entry 2 in order.
                    if (tagid.equals("3920105")) {
                        editor.putString("0" + PrefKeys.NAME_PREFIX, tagname);
                        editor.putString("0" + PrefKeys.ID_PREFIX, tagid);
                        editor.putString("0" + PrefKeys.IMG_URL_PREFIX, imgurl);
                        defaultThemeIndex = i;
                    }
                    if (i <= defaultThemeIndex) {
                        editor.putString((i + 1) + PrefKeys.NAME_PREFIX, tagname);//key是标题=home
                        editor.putString((i + 1) + PrefKeys.ID_PREFIX, tagid);//key是id=123
                        editor.putString((i + 1) + PrefKeys.IMG_URL_PREFIX, imgurl);
                    } else {
                        editor.putString(i + PrefKeys.NAME_PREFIX, tagname);//key是标题=home
                        editor.putString(i + PrefKeys.ID_PREFIX, tagid);//key是id=123
                        editor.putString(i + PrefKeys.IMG_URL_PREFIX, imgurl);
                    }
                }

                String getContentColor = "http://api.lockscreen.example/lockApi/getcolor.php";
                String jsonColor = HttpHelper.fetch(getContentColor);
                JSONObject objectColor = new JSONObject(jsonColor);
                JSONArray materialColor = objectColor.getJSONArray("color");

                for (int i = 0; i < materialColor.length(); i++) {
                    String colorString = materialColor.get(i).toString();
                    // Each color is stored as its JSON text under i plus the color prefix.
                    editor.putString(i + PrefKeys.COLOR_PREFIX, colorString);
                }

            } catch (JSONException e) {
                // Only JSONException and IllegalStateException are caught here. Any other runtime
                // exception propagates out of doInBackground.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Commits every value staged by doInBackground at once, including those staged before an
        // exception stopped it.
        editor.commit();

        try {
            // The switch value is the constant 2, so only ImageGridActivity2's adapter is
            // refreshed. Any exception here, such as from a null static adapter, is swallowed.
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
        } catch (Exception e) {
        }
    }
}
