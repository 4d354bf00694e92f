/*
 * Handles the HTTP response to a star sign request for the given activity. It parses the body into
 * a StarSignBean, then shows either a toast or a StarSignPopup. A signStatus of 0 shows the
 * server's message as a toast, or a default error string if that message is empty. Any other
 * status shows the popup over the activity's content view. A missing bean or sign shows the
 * default error toast.
 */
package com.taldelor.sevenfresh.widget.mainview;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.api.StarSignResponse;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.StarSignBean;
import com.taldelor.sevenfresh.popup.StarSignPopup;
import com.taldelor.sevenfresh.util.StringUtils;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;

public class StarSignCallback implements HttpGroup.ResultCallback {
    BaseActivity activity;

    public StarSignCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse2(HttpResult result) {
        StarSignResponse starSignRspData = new StarSignResponse(activity);
        starSignRspData.parse(result.getBody());
        StarSignBean starSignBean = starSignRspData.getData();
        if (starSignBean != null && starSignBean.getSign() != null) {
            if (starSignBean.getSign().getSignStatus() == 0) {
                String message = starSignBean.getSign().getMessage();
                if (StringUtils.isNullOrEmpty(message)) {
                    message = activity.getString(R.string.star_sign_net_error);
                }
                HudToast.showToast(message);
            } else {
                StarSignPopup popup = new StarSignPopup(activity, starSignBean);
                // The popup is created on the line above and is shown anchored to the view with id
                // android.R.id.content.
                if (!popup.isShowing()) {
                    popup.showAt(activity.findViewById(android.R.id.content));
                }
            }
        } else {
            HudToast.showToast(activity.getString(R.string.star_sign_net_error));
        }
    }

    @Override
    public void onError2(HttpError error) {

    }

    @Override
    public void onComplete() {
    }
}
