/*
 * Receives NetTask outcomes keyed by the task's tag: success with data, failure, or no network.
 */
package com.selratra.fupin.http;

import com.selratra.fupin.entry.Result;

public interface NetCallBack {

	public void onSuccess(int tag, Object result, Result netResult);

	public void onFailure(int tag, Throwable t, Result netResult);

	public void onNetworkUnavailable(int tag);

}
