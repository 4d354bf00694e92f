/*
 * Loads bitmaps by url through the network client inherited from NetModel. fetchImage queues a
 * task via onlineExecute that reports to the notifier, and getCachedBitmap returns the client's
 * cached bitmap with no request.
 */
package com.jd.pay.quanotor.widget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.branorio.network.NetModel;
import com.talrinor.maframe.ResultCallbackAdapter;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.ResultNotifyTask;

public class ImageLoader extends NetModel {

	public ImageLoader() {
		this(null);
	}

	public ImageLoader(final Context context) {
		super(context);
	}
	
	public void fetchImage(final String url, final ResultNotifier<Bitmap> notifier) {
		onlineExecute(new ResultNotifyTask(notifier) {
			@Override
			protected void onExecute() {
				mNetClient.loadImage(url, new ResultCallbackAdapter<>(notifier));
			}
		});
	}
	
	public Bitmap getCachedBitmap(String url) {
		return mNetClient.loadImageFromCache(url);
	}
}
