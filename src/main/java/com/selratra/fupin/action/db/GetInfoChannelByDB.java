/*
 * Loads channel lists from the local database: one filtered by the requested type, plus the type
 * "0" list for the same parent, and reports both through the listener.
 */
package com.selratra.fupin.action.db;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.manager.ChannelManager;
import com.selratra.fupin.utils.CheckUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetInfoChannelByDB extends BaseDBAction {

    private String flag;
    private String parent_id;
    private ChannelManager manager;
    private List<TopChannel> channels;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
                // The fields live on the instance, so a null param reuses the type and parent id
                // from an earlier call.
                flag = (String) param.get("type");
                parent_id = (String) param.get("parent_id");
            }
        	manager = ChannelManager.getInstance();
        	channels = manager.getInfoListByDB(flag, parent_id);
        	List<TopChannel> unSelectChannels = manager.getInfoListByDB("0", parent_id);
        	// Only the type-filtered list decides success; an empty second list is still returned.
        	if (CheckUtils.isEmptyList(channels)) {
        		listener.onFail(3000);
    		} else {
    			Map<String, Object> map = new HashMap<String, Object>();
    			map.put("page_list_by_db", channels);
    			map.put("news_list_by_db", unSelectChannels);
    			listener.onFinish(map);
    		}
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
