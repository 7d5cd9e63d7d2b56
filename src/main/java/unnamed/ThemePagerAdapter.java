/*
 * Feeds a ViewPager in DetailActivity with one image page per stored material of the current
 * theme. It reads the page count and the image links from preferences keys suffixed with the
 * activity's themeId. Each page inflates item_pager_image, starts an asynchronous ImageLoader load
 * with a spinner listener, and is itself the key returned to the pager.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dxjy.screen.activity.DetailActivity;
import com.dxjy.screenMode.A7e14483.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

public class ThemePagerAdapter extends PagerAdapter {
    final DetailActivity activity;
    ImageLoader imageLoader;
    private LayoutInflater inflater;

    public ThemePagerAdapter(DetailActivity detailActivity, List<Map<String, Object>> materials) {
        this.activity = detailActivity;
        this.inflater=activity.getLayoutInflater();
        // Initializes the ImageLoader singleton with a default configuration, using the activity
        // as context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public void destroyItem(ViewGroup container, int position,Object object)
    {
        // The object is the page view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public int getCount() {
        // Falls back to a single page when no count is stored for this themeId.
        return this.activity.prefs.getInt(PrefKeys.MATERIAL_COUNT + activity.themeId, 1);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
        ImageView imageView = imageLayout.findViewById(R.id.image);
        final ProgressBar spinner = imageLayout.findViewById(R.id.loading);
        // The key joins position, the image prefix and themeId. For example, page 0 of theme 7
        // reads 0 + IMAGE_PREFIX + 7. An absent key yields an empty link.
        String imageLink= this.activity.prefs.getString(position + PrefKeys.IMAGE_PREFIX + activity.themeId, "");
        try
        {
            // Exceptions are swallowed and Errors are only logged. The layout is still returned as
            // the page key even if it was never added to the container.
            imageLoader.displayImage(imageLink, imageView, activity.options, new SpinnerLoadingListener(this,spinner));
            container.addView(imageLayout, 0);
        }catch( Exception e){
        }catch( Error e2 ){
            Log.e("H", "-------error--------");
        }
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain equality check works because instantiateItem returns the view itself as the key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state,
                             ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no state, and restoreState ignores what it is given.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(View view) {    }
}
