/*
 * Shows a full-screen dialog with no title and a transparent background, in which a ViewPager
 * pages through image sources, each loaded by Ion into a zoomable view. Display builds and shows
 * the dialog, opening it at the given position, and returns it. The inner adapter inflates one
 * page per source when the pager asks for it and removes that page when the pager discards it.
 */
package details;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevio.R;
import com.koushikdutta.ion.Ion;

import fontsize.FontSizes;

public class ShowImage {
	Context cxt;
	MediaPlayer mp;
	FontSizes fontSize;
	String path;
	int index = 0;

	public ShowImage(Context c) {
		cxt = c;
		fontSize = new FontSizes(c.getResources().getDisplayMetrics());
	}

	public Dialog Display(String[] images, int pos) {
		final Dialog dialog = new Dialog(cxt);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_popup_lay);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Setting the window to the screen's pixel size, after setContentView, makes the dialog
		// cover the whole display instead of wrapping its content.
		params.height = cxt.getResources().getDisplayMetrics().heightPixels;
		params.width = cxt.getResources().getDisplayMetrics().widthPixels;
		dialog.getWindow().setAttributes(params);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		close.setPadding(fontSize.getMediumPadding(), fontSize.getMediumPadding(), fontSize.getMediumPadding(),
				fontSize.getMediumPadding());
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
		CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(cxt, images);
		pager.setAdapter(pagerAdapter);
		// The adapter must be set first so that pos selects among the pages built from images.
		pager.setCurrentItem(pos);
		pager.setPageMargin(fontSize.getPadding());
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;
		String[] imagesMedia;

		public CustomPagerAdapter(Context context, String[] images) {
			mContext = context;
			imagesMedia = images;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imagesMedia.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its own root view, so a page matches only the view returned by
			// instantiateItem; the cast assumes the root of images_row is a LinearLayout.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Not attached here because the view is added to the container explicitly below.
			View itemView = mLayoutInflater.inflate(R.layout.images_row, container, false);

			CustomImageView img = (CustomImageView) itemView.findViewById(R.id.preview);
			img.setMaxZoom(4f);
			// Ion fetches the source for this position and puts it into the view asynchronously.
			Ion.with(img).load(imagesMedia[position]);
			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, so the container holds only the pages
			// the pager keeps.
			container.removeView((LinearLayout) object);
		}
	}

}
