/*
 * Adds empty result, error, event and error-code hooks to PayAction, so subclasses override only
 * the ones they use.
 */
package com.jd.pay.quanotor.core.ui;

import java.io.Serializable;

public abstract class ResultCallback extends PayAction {
	public void onResult(Object code, Serializable obj) {
		
	}
	
	public void onError(Object code, Serializable obj) {
		
	}
	
	public void onEvent(String code, String msg, Object extra) {
		
	}
	
	public void onErrorCode(int code, String msg, String result) {
		
	}
	
}
