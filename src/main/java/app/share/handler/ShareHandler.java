/*
 * Base for share handlers: holds the context and bean, requires execute and release, and gives
 * empty activity-result and pause hooks to override. sendShareBroadcast sends an intent with
 * action ACTION_SHARE_REQUEST_SEND that carries the bean as an extra.
 */
package app.share.handler;

import android.content.Context;
import android.content.Intent;

import app.share.bean.ShareInfoBean;

public abstract class ShareHandler {
    public Context context;
    public ShareInfoBean shareBean;

    public ShareHandler(Context context, ShareInfoBean shareInfoBean) {
        this.context = context;
        this.shareBean = shareInfoBean;
    }

    public abstract void release();

    public abstract void execute();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void sendShareBroadcast() {
        Intent intent = new Intent();
        intent.setAction("ACTION_SHARE_REQUEST_SEND");
        intent.putExtra("BORADCAST_KEY_SHARE_BEAN", this.shareBean);
        this.context.sendBroadcast(intent);
    }
}
