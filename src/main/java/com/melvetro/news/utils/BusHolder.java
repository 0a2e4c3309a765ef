/*
 * Holds one process-wide Otto Bus, created on the first getBus call and returned by later calls.
 */
package com.melvetro.news.utils;

import com.squareup.otto.Bus;

/**
 * 消息总线 持有者
 */
public class BusHolder {

	private static BusHolder INSTANCE = new BusHolder();

	private Bus bus;

	public static BusHolder getInstance() {
		return INSTANCE;
	}

	public Bus getBus() {
		if (bus == null) {
			bus = new Bus();
		}
		return bus;
	}

}
