/*
 * Keeps tracking records in a local file as FileStorageBean JSON that holds a list of
 * BuryRequestParam. saveBuryData adds a business and default record pair and writes the file.
 * supplementBuryData reads the file back and sends each record through BuryRequestManage.
 * removeBuryData drops matching records from a given list and writes that list to the file. Reads
 * go through loadBuryRecords, and writes go through BuryFileStorage.
 */
package com.branorio.common.bury.commonutil;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branorio.common.bury.autobury.JDPayBury;
import com.branorio.common.bury.businessbean.FileStorageBean;
import com.branorio.common.bury.net.request.BuryRequestManage;
import com.branorio.common.bury.request.BuryRequestParam;
import com.branorio.common.bury.util.CollectionUtils;
import com.branorio.common.bury.util.JDPayJsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地数据存储类；
 */
@SuppressWarnings("unchecked")
public class BuryDataStore {

	/**
	 * Never returns null: the result is a new empty list when the file is empty, parses to a null
	 * bean or holds no records, so callers only test for emptiness.
	 */
	private ArrayList loadBuryRecords(Context context) {
		BuryFileStorage fileStorage = new BuryFileStorage();
		String data = fileStorage.read(context);

		FileStorageBean fileStorageBean = null;

		ArrayList<BuryRequestParam> buryRequestParamList = new ArrayList<BuryRequestParam>();

		if (!TextUtils.isEmpty(data)) {
			fileStorageBean = JDPayJsonUtil.jsonToObject(
					data, FileStorageBean.class);
		}

		if (fileStorageBean != null) {
			List<BuryRequestParam> list = fileStorageBean.getBurys();

			if (CollectionUtils.isNotEmpty(list)) {

				// Round-trips the stored list through Gson so that each element comes back as a
				// BuryRequestParam instance, which the casts in the other methods depend on.
				String toJson = new Gson().toJson(list);
				if (!TextUtils.isEmpty(toJson)) {

					BuryRequestParam[] requestParams = new Gson().fromJson(toJson,
							BuryRequestParam[].class);
					if (requestParams != null && requestParams.length != 0) {
						buryRequestParamList = new ArrayList(Arrays.asList(requestParams));
					}else {
						JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "list is null");
					}
				}else {
					JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "toJson is null");
				}
			}

			return buryRequestParamList;
		} else {
			return buryRequestParamList;
		}
	}

	/**
	 * 补全上一次存储的打点数据；
	 *
	 */
	public void supplementBuryData(Context context) {
		// Each record is serialized and sent on its own, and the whole loaded list is passed along
		// with it to sendBuryRequest.
		ArrayList list = loadBuryRecords(context);
		BuryRequestManage mBuryRequestManage = new BuryRequestManage();
		try {
			if (CollectionUtils.isEmpty(list))
				return;
			for (int i = 0; i < list.size(); i++) {
				BuryRequestParam buryRequestParam = (BuryRequestParam) list.get(i);
				// A null record ends the whole pass, so the records after it are not sent until
				// the next call.
				if (buryRequestParam == null) {
					JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "supplementBuryData buryRequestParam is null");
					return;
				}
				String jsonString = new Gson().toJson(buryRequestParam);

				if (!TextUtils.isEmpty(jsonString)) {
					mBuryRequestManage.sendBuryRequest(context, jsonString, list);

				}
			}

		} catch (Exception e) {
			JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "supplementBuryData Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 写入本地数据；
	 *
	 * @param context
	 * @param json
	 */
	public void saveBuryData(Context context, String json) {
		if (TextUtils.isEmpty(json)) {
			JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "JDPayCommonDataUtil fileDateWrite json:" + json);
			return;
		}
		BuryFileStorage fileStorage = new BuryFileStorage();
		try {

			BuryRequestParam mBuryRequestParam = JDPayJsonUtil
					.jsonToObject(json, BuryRequestParam.class);
			BuryRequestParam defaultBuryRequestParam = JDPayBury.getBuryRequestParam();

			// Only the incoming record gets tag "1"; the default record added below keeps its own
			// tag.
			mBuryRequestParam.getBuryDeviceParam().setTag("1");
			ArrayList itemArrayList = loadBuryRecords(context);

			// The size check runs before two records are added, so an empty list always passes and
			// a list of 49 grows to 51. At 50 or more nothing is written and only a log entry is
			// made.
			if (CollectionUtils.isEmpty(itemArrayList))
				itemArrayList = new ArrayList();

			// 本地最多存储50条
			if(!CollectionUtils.isNotEmpty(itemArrayList) || itemArrayList.size() < 50){
				if (mBuryRequestParam != null && defaultBuryRequestParam != null){
					itemArrayList.add(mBuryRequestParam); // 添加业务数据；
					itemArrayList.add(defaultBuryRequestParam);// 添加默认数据；
				}
				// The file is still written when either record is null, and it then holds the
				// loaded list unchanged.
				FileStorageBean fileStorageBean = new FileStorageBean();
				fileStorageBean.setBurys(itemArrayList);
				fileStorage.write(context, JDPayJsonUtil.objectToJson(fileStorageBean, FileStorageBean.class));
			}else{
			    JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPayBurySDK, "存储条数超限");
			}

		} catch (Exception e) {
			JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * 删除指定的本地打点数据；
	 *
	 * @param context
	 * @param data
	 * @param buryRequestParamList
	 */
	public void removeBuryData(Context context, String data, ArrayList buryRequestParamList) {

		try {
			// Nothing happens when data or the list is empty; otherwise the caller's list is
			// edited in place.
			if (!TextUtils.isEmpty(data) && CollectionUtils.isNotEmpty(buryRequestParamList)) {
				BuryRequestParam buryRequestParam = JDPayJsonUtil.jsonToObject(data, BuryRequestParam.class);
				// Records are matched only on the create time string of their event param.
				String createTime = buryRequestParam.getBuryEventParam().getCreateTime();
				for (int i = 0; i < buryRequestParamList.size(); i++) {
					BuryRequestParam item = (BuryRequestParam) buryRequestParamList.get(i);
					if (item.getBuryEventParam().getCreateTime().equals(createTime)) {
						buryRequestParamList.remove(i);
						// The file is rewritten after each removal, with the list as it stands at
						// that moment.
						BuryFileStorage fileStorage = new BuryFileStorage();
						FileStorageBean fileStorageBean = new FileStorageBean();
						fileStorageBean.setBurys(buryRequestParamList);
						fileStorage.write(context, JDPayJsonUtil.objectToJson(fileStorageBean, FileStorageBean.class));

					}
				}

			}

		} catch (Exception e) {
			JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
			e.printStackTrace();
		}

	}

}
