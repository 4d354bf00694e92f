/*
 * Writes messages to the Android log through one shared static LogConfig, which sets the tag, the
 * minimum level and whether a bracketed prefix is added. setConfig replaces that config for every
 * later call.
 */
package com.fenleren.android.logly;

import android.util.Log;

public class Logger {

	public static class LogConfig {
		
		public int flags;
		public String tag;
		public int level;
		
		
		public LogConfig(int flags,String tag,int level){
			
			this.flags |= flags;
			this.tag = tag ;
			this.level = level;
		}
	}
	
	private static LogConfig config = new LogConfig(0, 
			Logger.class.getSimpleName() ,Log.VERBOSE);
	
	
	public static void setConfig(LogConfig config){
		Logger.config = config;
	}
	
	
	private Logger() {
	}

	
	public static void info(String msg){
		if(config.level <= Log.INFO){
			Log.i(config.tag, formatMessage(config,  msg));
		}
	}
	
	private static String formatMessage(LogConfig config,String msg ){
		
		// With flags 0 the message passes through unchanged. Any nonzero flags add a bracket head
		// even when bit 0 is clear; for example, flags 2 gives "[] msg".
		if(config.flags != 0){
			StringBuilder head = new StringBuilder("[");
			
			// bit 0 of the flags: prefix the current thread name
			if( (config.flags & 1) == 1){
				head.append("T:").append(Thread.currentThread().getName());
			}
			
			head.append("] ").append(msg);
			msg = head.toString();
		}
		
		return msg;
	}
}
