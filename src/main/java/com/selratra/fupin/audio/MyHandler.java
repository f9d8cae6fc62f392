/*
 * Handler bound to a caller-supplied looper: message code 0 runs the app's audio manager setup on
 * that looper's thread, and other codes are ignored.
 */
package com.selratra.fupin.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selratra.fupin.base.App;

public class MyHandler extends Handler {

	public MyHandler(Looper looper) {
		super(looper);
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			App.getInstance().initAudioManager();
			break;
		}
	}
}
