/*
 * Gathers the views and adapters of the channel screen in NewsChannelActivity: a DragGridView, a
 * plain GridView and a bottom RelativeLayout are looked up, and one ChannelDragAdapter and one
 * ChannelClickAdapter are built. It also builds a GetAdapterInter that hands out that same drag
 * adapter and bottom layout and forwards showNextBtnVisible to the activity's showNextBtn. The
 * activity's content view must be set before construction, since the lookups run in the
 * constructor.
 */
package com.selratra.fupin.activity.act;

import android.widget.GridView;
import android.widget.RelativeLayout;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.ChannelClickAdapter;
import com.selratra.fupin.activity.adapter.ChannelDragAdapter;
import com.selratra.fupin.activity.ui.NewsChannelActivity;
import com.selratra.fupin.activity.ui.NewsChannelActivity.GetAdapterInter;
import com.selratra.fupin.activity.widget.DragGridView;

public class ChannelAct {
	
	private NewsChannelActivity context;
	
	private DragGridView gridView;
	
	private RelativeLayout selectLayout;
	
	private GridView unSelectGridView;
	
	private ChannelDragAdapter adapter;
	
	private ChannelClickAdapter clickAdapter;
	
	
	private GetAdapterInter gAdapter;
	
	public ChannelAct(NewsChannelActivity context) {
		this.context = context;
		gridView = (DragGridView) this.context.findViewById(R.id.info_channel_draggridview);
		selectLayout= (RelativeLayout) this.context.findViewById(R.id.select_bottom);
		unSelectGridView = (GridView) this.context.findViewById(R.id.info_channel_clickgridview);
		adapter = new ChannelDragAdapter(context);
		clickAdapter= new ChannelClickAdapter(context);
		// Each call on this object reads the fields as they are then; adapter and selectLayout
		// have no setters, so callers get the objects built in this constructor.
		gAdapter = new GetAdapterInter(){

			@Override
			public ChannelDragAdapter getAdapter() {
				return adapter;
			}

			@Override
			public RelativeLayout getSelectLayout() {
				return selectLayout;
			}

			@Override
			public void showNextBtnVisible() {
				ChannelAct.this.context.showNextBtn();
				
			}
		};
	}
	
	
	
	public GetAdapterInter getgAdapter(){
		return gAdapter;
	}

	public ChannelDragAdapter getAdapter() {
		return adapter;
	}


	public NewsChannelActivity getContext() {
		return context;
	}


	public DragGridView getGridView() {
		return gridView;
	}


	public RelativeLayout getSelectLayout() {
		return selectLayout;
	}


	public ChannelClickAdapter getClickAdapter() {
		return clickAdapter;
	}


	public GridView getUnSelectGridView() {
		return unSelectGridView;
	}
	
	
	
	
}
