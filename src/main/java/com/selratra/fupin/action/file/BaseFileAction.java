/*
 * Runs the subclass's onExecute for file-backed actions with no setup beforehand, catching and
 * dropping any exception it lets escape.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.BaseAction;
import com.selratra.fupin.controller.IResultListener;

import java.util.Map;

/**
 * 本地SD卡存取值逻辑
 * 
 */
public abstract class BaseFileAction extends BaseAction {
	@Override
    public void executePrivate(Context context, Map<String, Object> param, IResultListener listener) {
		try{			
			onExecute(context,param, listener);
		}catch(Exception e){			
		}
    }	
}
