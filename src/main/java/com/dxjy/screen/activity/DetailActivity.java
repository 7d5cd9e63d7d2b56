/*
 * Shows one theme's images in a pager and records them under that theme's id. onCreate hands the
 * materials list to a ThemePagerAdapter and the save button to a SaveThemeClickListener, then
 * fetches the theme's JSON on a background thread. showMaterials then runs on the main thread. It
 * fills the list and stages one image key per material plus a count in the "updateinfo"
 * preferences. It commits them together and notifies the pager.
 */
package com.dxjy.screen.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dxjy.screenMode.A7e14483.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpHelper;
import unnamed.PrefKeys;
import unnamed.SaveThemeClickListener;
import unnamed.ThemePagerAdapter;

/**
 * Pages one theme's images and saves the theme as the lock content.
 */
public class DetailActivity extends Activity {
    /**
     * ImageGridActivity2 puts the tapped slot's theme id under this key.
     */
    public static final String EXTRA_THEME_ID = "themeId";
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public String themeId;
    public List<Map<String, Object>> materials = new ArrayList<Map<String, Object>>();
    public DisplayImageOptions options;
    ThemePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        prefs = getSharedPreferences("updateinfo", MODE_MULTI_PROCESS);
        editor = prefs.edit();
        // Without the extra this is null, so string concatenation requests "id=null" and builds
        // keys that end in "null".
        themeId = getIntent().getStringExtra(EXTRA_THEME_ID);
        options = ImageGridActivity2.OPTIONS;
        pagerAdapter = new ThemePagerAdapter(this, materials);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(pagerAdapter);
        findViewById(R.id.save).setOnClickListener(new SaveThemeClickListener(this));
        // doInBackground runs off the main thread; onPostExecute runs on it, where the adapter may
        // be notified.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // fetch returns "" on any failure, which makes the JSONObject constructor in
                // showMaterials throw.
                return HttpHelper.fetch("http://api.lockscreen.example/getlock.php?id=" + themeId);
            }

            @Override
            protected void onPostExecute(String json) {
                showMaterials(json);
            }
        }.execute();
    }

    // fills materials and the theme's own keys from the fetched json, then pages them; a failed
    // fetch leaves the one default page
    void showMaterials(String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONArray("material");
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> material = new HashMap<String, Object>();
                material.put("title", array.getJSONObject(i).getString("text"));
                material.put("image", array.getJSONObject(i).getString("image"));
                material.put("link", array.getJSONObject(i).getString("link"));
                materials.add(material);
                // This is only staged. For example, i = 1 with theme "3920105" gives the key
                // "1image3920105". Nothing is stored until the commit below.
                editor.putString(i + PrefKeys.IMAGE_PREFIX + themeId, (String) material.get("image"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The staged puts stay uncommitted and the pager is not notified, even if some
            // materials were added before the bad entry.
            return;
        }
        // The count key is "materialCount" followed by the theme id, for example 3 for a
        // three-entry array.
        editor.putInt(PrefKeys.MATERIAL_COUNT + themeId, materials.size()).commit();
        pagerAdapter.notifyDataSetChanged();
    }
}
