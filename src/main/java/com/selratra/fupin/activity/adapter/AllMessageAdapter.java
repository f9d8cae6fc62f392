/*
 * Reuses WorkNewsListAdapter's rows for a message list and adds a click handler to each row. The
 * handler passes the row's type, id and title to DetailsDispatcher.executeWorkRedirect.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selratra.fupin.entry.WorkListEntry;
import com.selratra.fupin.manager.DetailsDispatcher;

import java.util.ArrayList;

/**
 * 消息列表：行与工作动态相同(work_news_item)，点击按消息的类型打开(DetailsDispatcher.executeWorkRedirect)
 */
public class AllMessageAdapter extends WorkNewsListAdapter {

	private Context context;
	/**
	 * Second reference to the list given to the superclass, kept so getView can find the entry for
	 * a position.
	 */
	private ArrayList<WorkListEntry> messageList;

	public AllMessageAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setList(ArrayList<WorkListEntry> list) {
		// Stored before super.setList, so both adapters refer to the same list object.
		this.messageList = list;
		super.setList(list);
	}

	public ArrayList<WorkListEntry> getList() {
		return messageList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass builds or recycles the row view; setList must have been called first, or
		// messageList is null below.
		View view = super.getView(position, convertView, parent);
		final WorkListEntry entry = messageList.get(position);
		// The listener is replaced on every bind, so a recycled row always opens the entry it
		// currently shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsDispatcher.executeWorkRedirect(context, entry.getType(), entry.getId(), entry.getTitle());
			}
		});
		return view;
	}
}
