/*
 * Supplies the reporting environment shared across the package: a cached thread pool for
 * background sends, fixed report constants, account info guarded by one lock, and device and
 * network probes. The probes read the application context inherited as sAppContext from
 * RunningEnvironment. The MAC lookup tries the Wi-Fi service first, then interfaces wlan0 to
 * wlan2, then eth0 to eth2, then whichever interface comes first, and returns the address with
 * colons turned into dashes. The network probe turns the active connection type and subtype into
 * labels.
 */
package com.branorio.bury;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talrinor.maframe.are.RunningEnvironment;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class RunningContext extends RunningEnvironment {
	/** 线程池 */
	private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	
	/** 上报地址*/
	public static String URL_BURY = "https://ag.bury.example/rest/data/";
	/** 中端客户端标识*/
	public final static String CLIENT_NAME = "QuanoTor";
	/** android ver*/
	public final static String PROVIDER = "android";
	/** 手机机型*/
	public final static String PHONE_TYPE =Build.MODEL;
	/** 用户登录信息对象*/
	private static BuryAccountInfo accountInfo = null;
	/**
	 * Zero-length array used only as the monitor for reading and writing accountInfo.
	 */
	private static final byte[] lock = new byte[0];

	/** 用户登录信息*/
	public static BuryAccountInfo getAccountInfo(){
		synchronized (lock) {
			if(accountInfo != null){
				return accountInfo;
			}
			// Never returns null: until an account is set, each call builds a new instance, so
			// changes made to it are not kept.
			return (new BuryAccountInfo());
		}
	}
	
	/** 本地MAC地址*/
	public static String getLocalMacAddress() {
		String macAddress = null;
		try{
			WifiManager wifi = (WifiManager) sAppContext.getSystemService(Context.WIFI_SERVICE);
			if(wifi!=null){
				WifiInfo info = wifi.getConnectionInfo();
				if(info !=null){
					macAddress = info.getMacAddress();
				}
			}
		}catch(Exception e){}
		// An empty or missing Wi-Fi result falls through to scanning named interfaces, stopping at
		// the first non-empty address.
		if (TextUtils.isEmpty(macAddress)) {
			for (int i = 0; i < 3; i++) {
				macAddress = getMACAddress("wlan" + i);
				if (!TextUtils.isEmpty(macAddress)) {
					break;
				}
			}
		}
		if (TextUtils.isEmpty(macAddress)) {
			for (int i = 0; i < 3; i++) {
				macAddress = getMACAddress("eth" + i);
				if (!TextUtils.isEmpty(macAddress)) {
					break;
				}
			}
		}
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = getMACAddress(null);
		}
		if (macAddress != null) {
			// Example: 0A:1B:2C becomes 0A-1B-2C; a null result stays null.
			macAddress = macAddress.replace(":", "-");
		}
		return macAddress;
	}

	/** MAC地址*/
	@SuppressLint("NewApi")
	public static String getMACAddress(String interfaceName) {
		// 分别对版本进行处理
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return null;
		} else {
			String mac = "";
			try {
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces) {
					// With a null name the first enumerated interface is taken; with a name, the
					// first case-insensitive match is. The loop returns at the first interface it
					// accepts.
					if (interfaceName != null) {
						if (!intf.getName().equalsIgnoreCase(interfaceName)) {
							continue;
						}
					}
					byte[] buf = intf.getHardwareAddress();
					if (buf == null) {
						// A chosen interface with no hardware address ends the search with an
						// empty string and no other interface is tried.
						return "";
					}
					StringBuilder buffer = new StringBuilder();
					for (int idx = 0; idx < buf.length; idx++) {
						// Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A
						// and 0xFF give "0A:FF:" before the trailing colon is removed.
						buffer.append(String.format("%02X:", buf[idx]));
					}
					if (buffer.length() > 0) {
						buffer.deleteCharAt(buffer.length() - 1);
					}
					return buffer.toString();
				}
			} catch (Exception e) {
			}
			// Empty string when no interface matched or the enumeration threw.
			return mac;
		}
	}

	/** 获取当前网络接入方式, wifi/2G/3G/4G/unknown*/
	public static String getNetType() {
		ConnectivityManager conn = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conn.getActiveNetworkInfo();
		String type = "unknown";
		if (ni == null) {
			type = "unknown";
		} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "wifi";
		} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Only the listed mobile subtypes are classified; any other subtype, and any active
			// network that is neither Wi-Fi nor mobile, reports "unknown".
			switch (ni.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				type = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				type = "4G";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
				type = "2G";
				break;
			default:
				type = "unknown";
			}
		} else {
			type = "unknown";
		}
		return type;
	}

	/** 是否有可用网络*/
	public static boolean checkNetWork() {
		ConnectivityManager conn = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as having no network.
		NetworkInfo ni = conn == null ? null : conn.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/** 是否wifi网络*/
	public static boolean isWifi() {
		return "wifi".equals(getNetType());
	}
	
	/** 设置账户信息*/
	public static void setAccountInfo(BuryAccountInfo buryAccountInfo){
		synchronized (lock) {
			if(buryAccountInfo != null){
				// Null is ignored, so an account can be replaced but never cleared back to the
				// default.
				accountInfo = buryAccountInfo;
			}
		}
	}

	/** 线程池*/
	public static ThreadPoolExecutor threadPool(){
		return executor;
	}
}
