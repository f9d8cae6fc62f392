package com.selratra.fupin.manager;

import android.app.Activity;
import android.os.Handler;

import com.selratra.fupin.activity.controller.CheckUpdateController;
import com.selratra.fupin.utils.DeviceParameter;

public class PeopleUpdateManager
{
    public static final int DELAY_LOAD_TIME = 5000;
    private static PeopleUpdateManager instance = null;
    private CheckUpdateController updateController;
    private Handler mHandler;

    public static PeopleUpdateManager getInstance()
    {
        return instance == null ? (instance = new PeopleUpdateManager())
                : instance;
    }
   
    /**
     * Runs an automatic check five seconds later, and only if a network is connected at call time.
     * The Handler binds to the caller's looper. Each check gets a controller of its own caller, and
     * none runs for a caller that has finished by then.
     */
    public synchronized void checkUpdate(final Activity context) {
        if(DeviceParameter.isNetworkConnected()) {
            if(mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(context.isFinishing()) {
                        return;
                    }
                    updateController = new CheckUpdateController(context, null);
                    updateController.getData("auto");
                }
            }, DELAY_LOAD_TIME);
        }
    }
}
