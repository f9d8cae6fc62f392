/*
 * Builds the home screen's channel tabs, first from the local database and then from the web when
 * needed. ChannelListResultListener sorts and shows the database rows. It calls getRefreshData
 * when the channel_interval time is past its "ten_minute" limit or when the query fails.
 * ConnectInfoChannelResultListener picks the selected channels from the web list, shows them and
 * saves the result in the background. showView rebuilds the tabs and pager from selectList, which
 * both listeners set.
 */
package com.selratra.fupin.activity.controller;

import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.db.GetInfoChannelByDB;
import com.selratra.fupin.action.db.SaveInfoChannelByDB;
import com.selratra.fupin.action.web.GetTopChannelByWeb;
import com.selratra.fupin.activity.act.HomeAct;
import com.selratra.fupin.activity.adapter.MyPagerAdapter;
import com.selratra.fupin.activity.fragment.BaseFragment;
import com.selratra.fupin.activity.ui.HomeActivity;
import com.selratra.fupin.activity.widget.SlideNavigationView;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsInfoChannelController
{
	private HomeActivity context;
	private HomeAct act;
	private ViewPager pager;
	private MyPagerAdapter mAdapter;
	private SlideNavigationView navigationView;
	private List<TopChannel> selectList;
	private ArrayList<BaseFragment> fragments;
	
	public NewsInfoChannelController(HomeAct homeAct)
	{
		this.act=homeAct;
		this.context=act.getContext();
		this.pager=act.getPager();
		this.mAdapter=act.getmAdapter();
		this.navigationView=act.getNavigationView();
	}
	
	public void getData(String parent_id)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "1");
		params.put("parent_id", parent_id);
		ChannelListResultListener resultListener = new ChannelListResultListener();
		ActionController.postDB(context, GetInfoChannelByDB.class, params, resultListener);
	}

	/**
	 * Nothing is sent when App's news id is empty. The stored "top_channel" preference, default
	 * "0", is sent as the time parameter.
	 */
	private void getRefreshData()
	{
		ConnectInfoChannelResultListener resultListener=new ConnectInfoChannelResultListener();
		String key="top_channel";
		String timestamp = PreferenceUtils.getStringPreference(key,"0", context);
		Map<String, Object> params = new HashMap<String, Object>();
		
		if(CheckUtils.isNoEmptyStr(App.getInstance().getNewsId()))
		{
			params.put("tagId", App.getInstance().getNewsId());
			params.put("time",timestamp);
			params.put("key", key);
			ActionController.postWeb(context, GetTopChannelByWeb.class, params, resultListener);
		}
	}

	/**
	 * Builds one fragment per channel in selectList order, so tab i and page i match. It then
	 * returns the pager to the first page.
	 */
	private void showView()
	{							
		navigationView.setSelectList(selectList);
		navigationView.layoutByData(context);
		int count=selectList.size();
		
		fragments=new ArrayList<BaseFragment>();
		
		for(int i=0;i<count;i++)
		{
			fragments.add(mAdapter.getFragment(selectList.get(i)));
		}
		
		mAdapter.notify(fragments);
		pager.setCurrentItem(0);
	}
	
	/**
	 * 数据库不记顺序，已选频道按custom_channel_id里的先后排列(不在其中的排在前面)
	 */
	private void sortByCustom(List<TopChannel> list)
	{
		final String ids=","+PreferenceUtils.getStringPreference("custom_channel_id", "", context)+",";
		Collections.sort(list, new Comparator<TopChannel>()
		{
			@Override
			public int compare(TopChannel a, TopChannel b)
			{
				// Each id is wrapped in commas so that "1" cannot match inside "12", and indexOf
				// gives -1 for ids not listed. E.g. with custom ids "3,7", ids is ",3,7,": channel
				// 3 gets 0, channel 7 gets 2 and an unlisted channel gets -1. The resulting order
				// is unlisted, 3, 7.
				return ids.indexOf(","+a.getId()+",")-ids.indexOf(","+b.getId()+",");
			}
		});
	}
	
	private boolean isOverTime()
	{
		long timestamp=PreferenceUtils.getLongPreference("channel_interval",0, context);
		
		return CheckUtils.isTimeOut(timestamp, "ten_minute");
	}
	
	class ConnectInfoChannelResultListener implements IResultListener
	{
		@Override
		public void onStart()
		{
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(final Map<String, Object> result)
		{
			List<TopChannel> channels=(List<TopChannel>)result.get("news_list_by_web");
			
			if(CheckUtils.isEmptyList(channels))
			{
				Toast.makeText(context, R.string.error_data_message, Toast.LENGTH_SHORT).show();
			}
			else
			{
				selectList=new ArrayList<TopChannel>();
				
				String channelString=PreferenceUtils.getStringPreference("custom_channel_id", "", context);
				// Stored ids set the order: for each id, every channel with that id is marked
				// selected and appended. Ids that match no channel are skipped.
				if(CheckUtils.isNoEmptyStr(channelString))
				{
					String[] strings=channelString.split(",");
					
					int size=strings.length,length=channels.size();
					
					for(int i=0;i<size;i++)
					{
						String id=strings[i];
						
						for(int j=0;j<length;j++)
						{
							TopChannel channel=channels.get(j);
							if(channel.getId().equals(id))
							{
								channel.setSelected(true);
								selectList.add(channel);
							}
						}
					}
				}
				else
				{
					// Without a custom list, the first five channels are selected, or all of them
					// if there are fewer; null entries are skipped.
					int num=5;
					if(channels.size()<5)
					{
						num=channels.size();
					}
					
					for(int i=0;i<num;i++)
					{
						TopChannel channel=channels.get(i);
						
						if(channel!=null)
						{
							channel.setSelected(true);
							selectList.add(channel);
						}
					}
				}
				
				showView();
				
				// The database save and the new channel_interval time run on a separate thread
				// after showView, so the tabs do not wait for the write. The whole web result map
				// is what gets saved.
				new Thread()
				{
					@Override
					public void run()
					{
						ActionController.postDB(context, SaveInfoChannelByDB.class, result, null);
						PreferenceUtils.saveLongPreference("channel_interval", System.currentTimeMillis(), context);
					}
				}.start();
			}
		}
		
		@Override
		public void onFail(int statusCode)
		{
		}
	}
	
	class ChannelListResultListener implements IResultListener
	{
		@Override
		public void onStart()
		{
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result)
		{
			selectList=(List<TopChannel>)result.get("page_list_by_db");
			
			if(CheckUtils.isNoEmptyList(selectList))
			{
				sortByCustom(selectList);
				showView();
			}
			
			// The refresh check also runs when the database list is empty, so an empty database is
			// refilled from the web once the interval is over.
			if(isOverTime())
			{
				getRefreshData();
			}
		}
		
		@Override
		public void onFail(int statusCode)
		{
			getRefreshData();
		}
	}
}
