/*
 * Prepares the database connector from the context, then runs the subclass's onExecute, catching
 * and dropping any exception either step throws.
 */
package com.selratra.fupin.action.db;

import android.content.Context;

import com.selratra.fupin.controller.BaseAction;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.db.DBConnectManager;

import java.util.Map;

/**
 * 本地数据库存取值逻辑
 * 
 */
public abstract class BaseDBAction extends BaseAction {
	@Override
    public void executePrivate(Context context, Map<String, Object> param, IResultListener listener) {
		try{
			// Must come first so the queries in onExecute have a connector to use.
			DBConnectManager.initDBConnector(context);	
			onExecute(context,param, listener);
		}catch(Exception e){			
		}
    }	
}
