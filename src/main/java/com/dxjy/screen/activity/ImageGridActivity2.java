/*
 * Lists the themes that the sync tasks store in the "updateinfo" preferences. The adapter keeps no
 * data of its own. Each call reads the count from preferences, and per slot the id, name and image
 * address, so a redraw shows whatever was last committed. onCreate sets up the image loader first,
 * then the grid and its tap handler, which opens DetailActivity with that slot's id. Last, it
 * queues the theme and version sync tasks.
 */
package com.dxjy.screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dxjy.screenMode.A7e14483.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.PrefKeys;
import unnamed.ThemeSyncTask;
import unnamed.VersionSyncTask;

/**
 * The launcher: a grid of the synced themes, the saved one marked; a tap opens its detail.
 */
public class ImageGridActivity2 extends Activity {
    /**
     * Being static, it refers to the adapter of the most recently created grid; the launcher test
     * reads it to print slot ids.
     */
    public static BaseAdapter adapter;
    // the placeholder shows while an image loads, and for an empty or failed link
    static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder)
            .showImageForEmptyUri(R.drawable.placeholder)
            .showImageOnFail(R.drawable.placeholder)
            .build();
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        prefs = getSharedPreferences("updateinfo", MODE_MULTI_PROCESS);
        // This must run before the first displayImage call in getView.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // This is 0 until a theme sync has committed a count, so the grid starts empty.
                return prefs.getInt(PrefKeys.THEME_COUNT, 0);
            }

            @Override
            public Object getItem(int position) {
                // The key is the position followed by the prefix, for example "2tagid" for
                // position 2. An unset slot gives "" rather than null.
                return prefs.getString(position + PrefKeys.ID_PREFIX, "");
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_grid, parent, false);
                }
                ((TextView) view.findViewById(R.id.name)).setText(
                        prefs.getString(position + PrefKeys.NAME_PREFIX, ""));
                ImageLoader.getInstance().displayImage(
                        prefs.getString(position + PrefKeys.IMG_URL_PREFIX, ""),
                        (ImageView) view.findViewById(R.id.image), OPTIONS);
                // getItem never returns null, so equals cannot throw. With no saved theme the
                // lookup yields null and the slot stays transparent. Both colours are set because
                // a recycled cell keeps its old one.
                view.setBackgroundColor(getItem(position).equals(
                        prefs.getString(PrefKeys.THEME_ID, null)) ? Color.YELLOW : Color.TRANSPARENT);
                return view;
            }
        };
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ImageGridActivity2.this, DetailActivity.class)
                        .putExtra(DetailActivity.EXTRA_THEME_ID, (String) adapter.getItem(position)));
            }
        });
        // execute() queues both tasks on AsyncTask's serial executor, so the version sync starts
        // only after the theme sync's background work ends.
        new ThemeSyncTask(this).execute();
        new VersionSyncTask(this).execute();
    }
}
