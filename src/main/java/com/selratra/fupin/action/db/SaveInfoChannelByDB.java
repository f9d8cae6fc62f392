/*
 * Saves the channel list found under "news_list_by_web" to the local database through the
 * ChannelManager singleton, reporting neither success nor failure to the listener.
 */
package com.selratra.fupin.action.db;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.manager.ChannelManager;

import java.util.List;
import java.util.Map;

public class SaveInfoChannelByDB extends BaseDBAction {

    private ChannelManager manager;
    private List<TopChannel> channels;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
			    channels = (List<TopChannel>) param.get("news_list_by_web");
        	}
    		manager = ChannelManager.getInstance();
    		// channels can still be null here if no list was ever supplied to this instance.
    		manager.saveInfoChannelListByDB(channels);
    	} catch (Exception e) {
    	}
        
    }
}
