/*
 * Image view that records whether it holds a real image or an empty one, and drives an optional
 * external progress bar around loads. The public image setters clear the empty flag, while
 * setEmptyImage and setEmptyImageBitmap set it; setEmptyImage also shows the bar. URL loads go
 * either through the base view's own loader or through a Universal Image Loader passed in, and
 * each path hides the bar when the load ends.
 */
package kr.alsadex.cinehotellgu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.loopj.android.image.SmartImageTask;
import kr.loopj.android.image.SmartImageView;

public class SerpentImageView extends SmartImageView {
	/**
	 * Optional; every use checks for null, so the view works without one.
	 */
	ProgressBar progressBar = null;
	/**
	 * Starts true, so a freshly built view counts as empty until an image setter runs.
	 */
	boolean isEmptyImage = true;
	
	public SerpentImageView(Context context) {
		super(context);
		initYeogiyaImageView();
	}
	
	public SerpentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initYeogiyaImageView();
	}

	public SerpentImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initYeogiyaImageView();
	}
	
	public void initYeogiyaImageView() {

	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setEmptyImage() {
		super.setImageBitmap(null);
		super.setImageUrl(null);

		// Set after both base calls, so the flag ends true whatever those calls did.
		isEmptyImage = true;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public boolean isEmptyImage() {
		return isEmptyImage;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		isEmptyImage = false;
	}
	/**
	 * Shows a bitmap while still reporting the view as empty, unlike setImageBitmap.
	 */
	public void setEmptyImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		isEmptyImage = true;
	}
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		isEmptyImage = false;
	}
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		isEmptyImage = false;
	}
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		isEmptyImage = false;
	}
	@Override
	public void setImageUrl(String url) {
		super.setImageUrl(url, new SmartImageTask.OnCompleteListener() {

			@Override
			public void onComplete() {
				if (progressBar != null) {
    				progressBar.setVisibility(View.GONE);
            	}
			}
			
		});
		isEmptyImage = false;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		// The bar shows on start and hides on failure, completion or cancellation, so no outcome
		// leaves it spinning.
		imageLoader.displayImage(url, this, new ImageLoadingListener() {


			@Override
			public void onLoadingStarted(String imageUrl, View view) {
				if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				}
			}			

			@Override
			public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}			

			@Override
			public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}			

			@Override
			public void onLoadingCancelled(String imageUrl, View view) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
			
		}); 
	}

	public void setImageUrl(String url, ImageLoader imageLoader, DisplayImageOptions options) {
		// Same bar handling as the overload above, with the display options passed through to the
		// loader.
		imageLoader.displayImage(url, this, options, new ImageLoadingListener() {


			@Override
			public void onLoadingStarted(String imageUrl, View view) {
				if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				}
			}			

			@Override
			public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}			

			@Override
			public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}			

			@Override
			public void onLoadingCancelled(String imageUrl, View view) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
			
		}); 
	}
}
