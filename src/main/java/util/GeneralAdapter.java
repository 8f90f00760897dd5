package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalmevio.R;
import com.mirroreffects.Crop.CropImage;

/**
 * The Class GeneralAdapter.
 */
public class GeneralAdapter extends BaseAdapter {
	
	/** The context. */
	private Context context;
	
	/** The gallery_array. */
	int[] gallery_array;
	
	/** The crop_array. */
	int[] crop_array;
	
	/** The type. */
	int type;
	
	/**
	 * Instantiates a new general adapter.
	 *
	 * @param ctx the ctx
	 * @param id the id
	 */
	public GeneralAdapter(Context ctx,int id) {
		crop_array=new int[] {R.drawable.original_normal,R.drawable.size_11,R.drawable.size_43,R.drawable.size_34,R.drawable.size_169,R.drawable.size_916};
		context=ctx;
		type=id;
		setgalleryResource(id);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return gallery_array.length;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
		}
		if(CropImage.dpi == 320){
			imageView.setLayoutParams(new Gallery.LayoutParams(getPixel(40), getPixel(40)));
		}
		if(CropImage.dpi >= 320){
			imageView.setLayoutParams(new Gallery.LayoutParams(getPixel(70), getPixel(70)));
		}else{
			Log.d("check", "else part");
			imageView.setLayoutParams(new Gallery.LayoutParams(getPixel(CropImage.screenWidth/6), getPixel(CropImage.screenWidth/6)));
		}
		imageView.setImageBitmap(resize(gallery_array[position]));
		imageView.setPadding(getPixel(5), getPixel(5), getPixel(5), 0);
		return imageView;
	}
	
	/**
	 * Gets the pixel.
	 *
	 * @param dip the dip
	 * @return the pixel
	 */
	int getPixel(float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Setgallery resource.
	 *
	 * @param id the id
	 */
	private void setgalleryResource(int id){
		gallery_array= new int[crop_array.length];
		gallery_array = crop_array;
	}
	
	/**
	 * Resize.
	 *
	 * @param resourceId the resource id
	 * @return the bitmap
	 */
	Bitmap resize(int resourceId){
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 70, 70, false);
	}
}
