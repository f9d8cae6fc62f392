/*
 * Takes a channel list from the parameter map and obtains the ChannelManager singleton; the
 * listener hears from it only with failure code 3000 when an exception occurs.
 */
package com.selratra.fupin.action.db;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.manager.ChannelManager;

import java.util.List;
import java.util.Map;

public class SaveFileChannelByDB extends BaseDBAction {

    private ChannelManager manager;
    private List<TopChannel> channels;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
			    // The cast checks only for List, not the element type.
			    channels = (List<TopChannel>) param.get("page_list_by_web");
        	}
    		manager = ChannelManager.getInstance();
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
