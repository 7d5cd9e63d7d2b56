/*
 * Image-loader callbacks for one pager page. The start of loading shows the page's spinner, and
 * failure, completion and cancellation each hide it, so the spinner does not stay visible once
 * loading has ended.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a page's spinner while its image loads, and hides it once loading has ended either way.
 */
public class SpinnerLoadingListener extends SimpleImageLoadingListener {
    final ThemePagerAdapter adapter;
    /**
     * Each listener holds one spinner, so a page's load toggles only its own.
     */
    final ProgressBar spinner;

    public SpinnerLoadingListener(ThemePagerAdapter adapter, ProgressBar spinner) {
        this.adapter = adapter;
        this.spinner = spinner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        spinner.setVisibility(View.GONE);
    }
}
