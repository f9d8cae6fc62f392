/*
 * Shows picked photos as bitmaps, each cell with a delete icon. addItem, deleteItem and deleteAll
 * change the list, then call refreshHint and notifyDataSetChanged in that order. refreshHint looks
 * up three views in the host Activity and uses them without null checks, so it only works inside a
 * layout that contains them. A delete tap removes the image first and only then passes the
 * position to the optional DeleteCallBack.
 */
package com.selratra.fupin.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报中间图片适配器
 */
public class UploadAdapter extends BaseAdapter {
	private List<Bitmap> images;
	private Activity context;
	private LayoutInflater inflater;

	private DeleteCallBack deleteCallBack;

	public UploadAdapter(Activity context) {
		this.context = context;
		images = new ArrayList<Bitmap>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position captured here is the one the delete listener below uses, so the listener
		// has to be rebuilt on every bind.
		final Bitmap bitmap = images.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xwbl_upload_gv_item, null);
			holder = new ViewHolder();
			holder.uploadImage = (ImageView) convertView
					.findViewById(R.id.xwbl_item_upload_image_photo);
			holder.deleteImage = (ImageView) convertView
					.findViewById(R.id.xwbl_item_upload_image_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.uploadImage.setImageBitmap(bitmap);
		holder.deleteImage.setVisibility(View.VISIBLE);
		// A fresh listener on each bind replaces the one a recycled cell carried, so a tap always
		// refers to this cell's current position.
		holder.deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list shrinks before the callback runs, so doDelete gets an index that now
				// holds the following image, or equals the size if the last one was removed.
				deleteItem(position);
				if (deleteCallBack != null) {
					deleteCallBack.doDelete(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView uploadImage;
		ImageView deleteImage;
	}

	public List<Bitmap> getImages() {
		return images;
	}

	/**
	 * Only swaps the reference; neither refreshHint nor notifyDataSetChanged runs, so the caller
	 * must trigger both.
	 */
	public void setImages(List<Bitmap> images) {
		this.images = images;
	}

	public void deleteItem(int position) {
		images.remove(position);
		refreshHint();
		notifyDataSetChanged();
	}

	public void deleteAll() {
		// A new empty list is assigned rather than clearing the old one, so a list obtained
		// earlier through getImages keeps its bitmaps.
		images = new ArrayList<Bitmap>();
		refreshHint();

		notifyDataSetChanged();
	}

	public void addItem(Bitmap bitmap) {
		images.add(bitmap);
		refreshHint();
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	public void refreshHint() {
		int count = images.size();
		TextView tv = (TextView) context.findViewById(R.id.xwbl_hint_tv);
		LinearLayout photoHintLayout = (LinearLayout) context
				.findViewById(R.id.xwbl_upload_photo_hint);
		LinearLayout photoSourceLayout = (LinearLayout) context
				.findViewById(R.id.xwbl_paizhap_bendi_ll);
		// With no images the counter text is hidden, the empty hint is shown and the source layout
		// is removed. Otherwise the remaining slots are 3 minus count: 2 images gives 1 more.
		if (count == 0) {
			tv.setVisibility(View.INVISIBLE);
			photoHintLayout.setVisibility(View.VISIBLE);
			photoSourceLayout.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			photoHintLayout.setVisibility(View.GONE);
			photoSourceLayout.setVisibility(View.VISIBLE);
			tv.setText("已添加" + count + "张," + "还可以添加" + (3 - count) + "张");
		}
	}

	public void setDeleteCallBack(DeleteCallBack deleteCallBack) {
		this.deleteCallBack = deleteCallBack;
	}

	public interface DeleteCallBack {
		public void doDelete(int position);
	}
}
