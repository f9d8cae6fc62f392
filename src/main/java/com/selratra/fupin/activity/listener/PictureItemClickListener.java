/*
 * Opens the picture-set viewer at a given starting image when a news item of type 6 is tapped. The
 * constructor turns the position text into an int. onClick checks the item's type and, for a
 * picture set, starts PictureDetailActivity with that position and the item's id, type and tag id.
 * The context must be an Activity so the slide transition can be applied.
 */
package com.selratra.fupin.activity.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.PictureDetailActivity;
import com.selratra.fupin.entry.NewsItem;

public class PictureItemClickListener implements View.OnClickListener {
	
	private NewsItem item;
	private Context context;
	private int position;

	public PictureItemClickListener(Context context, NewsItem item, String position) {
		super();
		this.context = context;
		this.item = item;
		// Empty text or the literal "null" gives position 0; any other non-numeric text makes
		// parseInt throw from the constructor.
		if(!TextUtils.isEmpty(position)&&!position.equals("null")){
			this.position = Integer.parseInt(position);
		}else{
			this.position = 0;
		}
	}

	@Override
	public void onClick(View v) {
		onClickItem();
	}
	
	private void onClickItem(){
		if(!TextUtils.isEmpty(item.getType())){
			// The type must be integer text or parseInt throws; only 6 opens a screen.
			switch (Integer.parseInt(item.getType())) {
			case 6: // 图集
				Intent intent_picture = new Intent(context, PictureDetailActivity.class);
				intent_picture.putExtra("start_position", position);
				intent_picture.putExtra("news_id", item.getId());
				intent_picture.putExtra("news_type", item.getType());
				intent_picture.putExtra("tagid", item.getTagid());
				context.startActivity(intent_picture);
				break;
			default:
				break;
			}
			((Activity)context).overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
		}
	}

}
