/*
 * Holds a room's posts as one list with index 0 the newest, and shows each post's content as a
 * multi-line row built by CityAdapter.createRow. The two ends of the list are the paging anchors:
 * getSinceId reads the first entry and getMaxId the last. addNewList must therefore prepend and
 * addMoreList must append, or that order breaks. setList only swaps the reference, while the two
 * add methods also redraw.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.fupin.entry.CommentBlock;

import java.util.ArrayList;

/**
 * Posts of a live room or its chat, newest first. Newer batches go on top, older pages at the
 * end; both redraw by themselves.
 */
public class LiveRoomAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null, because the constructor and setList both replace null with an empty list.
	 * getCount, getSinceId and getMaxId rely on this.
	 */
	private ArrayList<CommentBlock> list;
	/**
	 * The room's news_type (live or chat).
	 */
	private String type;

	public LiveRoomAdapter(Context context, ArrayList<CommentBlock> list, String type) {
		this.context = context;
		this.list = list == null ? new ArrayList<CommentBlock>() : list;
		this.type = type;
	}

	/**
	 * Stores the list; the caller redraws.
	 */
	public void setList(ArrayList<CommentBlock> list) {
		this.list = list == null ? new ArrayList<CommentBlock>() : list;
	}

	public ArrayList<CommentBlock> getList() {
		return list;
	}

	/**
	 * Puts a batch of newer posts on top, in its own order (newest first), and redraws. The batch
	 * is copied, so the caller may clear it afterwards.
	 */
	public void addNewList(ArrayList<CommentBlock> newer) {
		if (newer != null) {
			// The batch goes in as a block at index 0, e.g. [c5, c4] added to [c3, c2] gives [c5,
			// c4, c3, c2].
			list.addAll(0, newer);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of older posts and redraws.
	 */
	public void addMoreList(ArrayList<CommentBlock> older) {
		if (older != null) {
			list.addAll(older);
		}
		notifyDataSetChanged();
	}

	/**
	 * comment_id of the newest post shown, "" when empty. A header pull asks for posts after it.
	 */
	public String getSinceId() {
		return list.isEmpty() ? "" : list.get(0).getComment_id();
	}

	/**
	 * comment_id of the oldest post shown, "" when empty. A footer pull asks for posts before it.
	 */
	public String getMaxId() {
		return list.isEmpty() ? "" : list.get(list.size() - 1).getComment_id();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView content = convertView instanceof TextView ? (TextView) convertView : CityAdapter.createRow(context);
		// createRow makes rows single-line, so this line undoes that for long posts. It runs on
		// reused rows as well.
		content.setSingleLine(false);
		content.setText(list.get(position).getContent());
		return content;
	}
}
