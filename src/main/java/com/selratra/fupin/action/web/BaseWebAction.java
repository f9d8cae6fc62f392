/*
 * Gates every web action on network availability. executePrivate runs the subclass's onExecute
 * only when DeviceParameter reports a connection; otherwise it fails the listener with 2000.
 */
package com.selratra.fupin.action.web;

import android.content.Context;

import com.selratra.fupin.controller.BaseAction;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.utils.DeviceParameter;

import java.util.Map;

public abstract class BaseWebAction extends BaseAction {

    public BaseWebAction() {
        super();
    }

    @Override
    public void executePrivate(Context context, Map<String,Object> params, IResultListener resultListener) {
        try {
            if (DeviceParameter.isNetworkConnected()) {
                onExecute(context, params, resultListener);
            } else {
                resultListener.onFail(2000);
            }
        } catch (Exception e) {
        }
    }

}
