/*
 * Photo grid with a trailing "add" cell. getCount shows one extra cell while one or two images are
 * present. getView renders that cell blank, hides its delete icon and sends its taps to
 * AddCallBack.doAdd. Photo cells show their bitmap and a delete icon that removes the image,
 * updates the hint views in the host Activity and then calls DeleteCallBack. With zero images, and
 * with three or more, no add cell appears, so the first photo has to be added from outside the
 * grid.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报中间图片适配器
 */
public class UploadAdapter2 extends BaseAdapter {
	private List<Bitmap> images;
	private Activity context;
	private LayoutInflater inflater;

	private DeleteCallBack deleteCallBack;
	private AddCallBack addCallBack;

	public UploadAdapter2(Activity context) {
		this.context = context;
		images = new ArrayList<Bitmap>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, 0 images gives 0 cells, 2 gives 3 cells with the last one being the add
		// cell, and 3 gives 3 photo cells and no add cell.
		return images.size() > 0 && images.size() < 3 ? images.size() + 1
				: images.size();
	}

	/**
	 * Counts only real images, without the add cell, and returns 0 if the list reference is null.
	 */
	public int getImageSize() {
		return images != null ? images.size() : 0;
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

		Bitmap bitmap = null;
		// The add cell sits at position images.size(), so bitmap stays null only for that cell.
		if (position < images.size()) {
			bitmap = images.get(position);
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.fupin_upload_gv_item, null);
			holder = new ViewHolder();
			holder.uploadImage = (ImageView) convertView
					.findViewById(R.id.xwbl_item_upload_image_photo);
			holder.deleteImage = (ImageView) convertView
					.findViewById(R.id.xwbl_item_upload_image_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		if (bitmap != null) {
			holder.uploadImage.setImageBitmap(bitmap);
		} else {
			// The image is cleared explicitly because a recycled photo cell would otherwise keep
			// showing its old picture in the add slot.
			holder.uploadImage.setImageBitmap(null);
		}

		// 设置删除和增加操作
		if (position < images.size()) {
			// 删除; a photo drops the add listener that a recycled add cell had
			holder.uploadImage.setOnClickListener(null);
			holder.deleteImage.setVisibility(View.VISIBLE);
			// Rebuilt on each bind so the captured position matches the current cell; the list
			// shrinks before doDelete receives that position.
			holder.deleteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteItem(position);
					if (deleteCallBack != null) {
						deleteCallBack.doDelete(position);
					}
				}
			});
		} else {
			// 增加
			holder.uploadImage.setOnClickListener(null);
			// INVISIBLE keeps the icon's space in the layout, so the add cell stays the same size
			// as photo cells.
			holder.deleteImage.setVisibility(View.INVISIBLE);
			holder.deleteImage.setOnClickListener(null);

			// Only the add cell gets a click on the picture; photo cells cleared this listener
			// above, so a recycled add cell loses it.
			holder.uploadImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (addCallBack != null) {// 回调，找开启的Activity
						addCallBack.doAdd();
					}
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView uploadImage;
		ImageView deleteImage;
		RelativeLayout addImage;
	}

	public List<Bitmap> getImages() {
		return images;
	}

	public void setImages(List<Bitmap> images) {
		this.images = images;
	}

	/**
	 * Removing an image can bring the add cell back: going from 3 images to 2 makes getCount
	 * return 3 again.
	 */
	public void deleteItem(int position) {
		images.remove(position);
		refreshHint();
		notifyDataSetChanged();
	}

	public void deleteAll() {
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
		// Only the counter text and the empty hint are toggled here. One image shows 1 added and 3
		// - 1 = 2 still possible.
		if (count == 0) {
			tv.setVisibility(View.INVISIBLE);
			photoHintLayout.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.VISIBLE);
			photoHintLayout.setVisibility(View.GONE);
			tv.setText("已添加" + count + "张," + "还可以添加" + (3 - count) + "张");
		}
	}

	public void setDeleteCallBack(DeleteCallBack deleteCallBack) {
		this.deleteCallBack = deleteCallBack;
	}

	public void setAddCallBack(AddCallBack addCallBack) {
		this.addCallBack = addCallBack;
	}

	public interface DeleteCallBack {
		public void doDelete(int position);
	}

	public interface AddCallBack {
		public void doAdd();
	}
}
