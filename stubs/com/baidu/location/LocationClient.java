/*
 * Stand-in for the Baidu location SDK com.baidu.location.LocationClient. The app only keeps one
 * (App.getLocationClient/setLocationClient, never created) and stops it on exit; no location
 * service runs, so stop() has nothing to end.
 */
package com.baidu.location;

public class LocationClient {

	/**
	 * Empty in this stub; Baidu's stop() ends the running location service.
	 */
	public void stop() {
	}
}
