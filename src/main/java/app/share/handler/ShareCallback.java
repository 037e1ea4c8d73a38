package app.share.handler;

import app.share.bean.ShareInfoBean;

/**
 * The web page's answer to a share: success, or failure (cancel), with the platform and the JS callback.
 */
public interface ShareCallback {
    void onShareSuccess(ShareInfoBean shareInfoBean, String platform, String jsCallback);

    void onShareFailure(ShareInfoBean shareInfoBean, String platform, String jsCallback);
}
