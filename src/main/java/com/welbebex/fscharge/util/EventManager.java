/*
 * Sends the result of starting a charge, as a string, to the one listener the countdown screen
 * registers.
 */
package com.welbebex.fscharge.util;

import com.welbebex.fscharge.charge.CountDownActivity;

/**
 * 把开启充电的结果通知给倒计时窗口
 */
public class EventManager {

	/**
	 * Holds a single listener; each set replaces the last, and passing null stops delivery.
	 */
	private static CountDownActivity.Event eventListener;

	public static void setEventListener(CountDownActivity.Event event) {
		eventListener = event;
	}

	public static void raiseEvent(String msgHappened) {
		// With no listener registered, the message is dropped without error.
		if (eventListener != null) {
			eventListener.onSomethingHappened(msgHappened);
		}
	}
}
