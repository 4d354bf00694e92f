/*
 * Abstract contract for an action that can be reloaded and can report whether it is ready.
 */
package com.jd.pay.quanotor.core.ui;

public abstract class PayAction {
	public abstract void reload();
	public abstract boolean isReady();
}
