/*
 * Shows a share panel of items taken from the launching intent, and closes the activity when the
 * panel is dismissed, when a share is cancelled or fails, or when the user returns after a share
 * was sent. Items come from one of two intent extras: the "shareConfig" array inside a JSON
 * "protocol" extra, which is parsed into ShareInfoBean entries, or a ready-made "share_info"
 * parcelable list. progressListener is given to the ShareHandlerDispatcher. It reports a cancel or
 * error once through the static CommonUtils.shareCallback, and it sets shareSent when the share is
 * sent. shareSent, receivedResult and callback are saved when the activity is recreated and read
 * back in onCreate.
 */
package com.ralvovio.paperall.share;

import app.share.handler.ShareCallback;
import app.share.handler.ShareHandler;
import app.share.handler.ShareHandlerDispatcher;
import app.share.handler.SharePanel;
import app.share.bean.ShareInfoBean;
import app.util.common.CommonUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialShareActivity extends AppCompatActivity {

    public ShareHandlerDispatcher shareManager;

    public String callback;
    public boolean shareSent;
    public boolean receivedResult;
    public ShareHandler shareHelper;
    public SharePanel shareDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing zero for both animations turns off the enter transition, and finish() does the
        // same for the exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        ArrayList<ShareInfoBean> items = null;

        if (savedInstanceState != null) {
            shareSent = savedInstanceState.getBoolean(SAVE_KEY_SHARE_SEND, false);
            receivedResult = savedInstanceState.getBoolean(SAVE_KEY_RECEIVED_RESULT, false);
            callback = savedInstanceState.getString(SAVE_KEY_JS_CALLBACK);

            // If a recreated instance had sent a share but recorded no result, it reports through
            // sendCallback with the stored callback and two nulls, then closes without building
            // the dispatcher or the panel.
            if (shareSent && !receivedResult) {
                Log.d("SocialShareActivity", "resume , go to finish");
                CommonUtils.sendCallback(null, null, callback);
                finish();
                return;
            }
        }

        // getShareManager returns null until this line runs, and stays null if onCreate returned
        // early.
        shareManager = new ShareHandlerDispatcher(progressListener);

        Intent intent = getIntent();
        if (intent == null) {
            Log.e("initShare", "intent is null");
            finish();
            return;
        }

        if (intent.hasExtra("protocol")) {
            String prot = intent.getStringExtra("protocol");
            try {
                JSONObject json = new JSONObject(prot);
                // When shareConfig is missing, items stays null and showShareDialog just finishes.
                JSONArray shareConfigArray = json.optJSONArray("shareConfig");
                if (shareConfigArray != null) {
                    // shareReportInfo and callback are read once from the top level. Every bean
                    // gets the same shareReportInfo, and this callback replaces any restored
                    // value.
                    String shareReportInfo = json.optString("shareReportInfo");
                    callback = json.optString("callback");
                    ArrayList<ShareInfoBean> parsedItems = new ArrayList<>();

                    // Missing keys fall back to defaults: optString gives an empty string, optInt
                    // gives 0 and optBoolean gives false. getJSONObject throws if an element is
                    // not an object.
                    for (int i = 0; i < shareConfigArray.length(); i++) {
                        JSONObject shareConfigJson = shareConfigArray.getJSONObject(i);
                        ShareInfoBean bean = new ShareInfoBean();
                        bean.title = shareConfigJson.optString("title");
                        bean.setContent(shareConfigJson.optString("desc"));
                        bean.setUrl(shareConfigJson.optString("url"));
                        bean.setPicUrl(shareConfigJson.optString("picUrl"));
                        bean.setShareto(shareConfigJson.optString("shareTo"));
                        bean.wxMiniAppPath = shareConfigJson.optString("path");
                        bean.wxMiniAppId = shareConfigJson.optString("userName");
                        bean.wxMiniProVersionType = shareConfigJson.optInt("wxMiniProVersionType");
                        bean.withShareTicket = shareConfigJson.optBoolean("withShareTicket");
                        bean.setExtraInfo(shareConfigJson.optString("extraInfo"));
                        bean.setType(shareConfigJson.optString("type"));
                        bean.shareReportInfo = shareReportInfo;
                        parsedItems.add(bean);
                    }
                    // items is assigned only after the whole array parses, so an exception in the
                    // middle of the loop leaves it null.
                    items = parsedItems;
                }
            } catch (Exception e) {
                Log.e("Share", e.getMessage(), e);
                finish();
            }
            showShareDialog(items);
        } else if (intent.hasExtra("share_info")) {
            showShareDialog(intent.getParcelableArrayListExtra("share_info"));
        }
    }

    /**
     * A null or empty list closes the activity. Otherwise the panel's dismiss listener ties
     * closing the panel to closing the activity.
     */
    public final void showShareDialog(ArrayList<ShareInfoBean> items) {
        if (items == null || items.size() == 0) {
            finish();
        } else {
            shareDialog = new SharePanel(this);
            shareDialog.setItems(items);
            shareDialog.popup.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    public ShareHandlerDispatcher getShareManager() {
        return shareManager;
    }


    public ShareHandlerDispatcher.ShareListener progressListener = new ShareHandlerDispatcher.ShareListener() {

        @Override
        public void onPrepare(@Nullable ShareHandlerDispatcher.ShareMessage message) {
            Log.d("shareProgressHandler", "begin prepare data");
        }

        // The platform and bean are filled only when a message is given. The static shareCallback
        // is cleared after one failure report so the next share does not reuse it.
        public void onCancel(@Nullable ShareHandlerDispatcher.ShareMessage message) {
            Log.e("shareProgressHandler", "share cancel");
            ShareInfoBean shareInfoBean = null;
            String platform = null;
            if (message != null) {
                platform = message.platform;
                shareInfoBean = message.shareBean;
            }

            ShareCallback shareCallback = CommonUtils.shareCallback;
            if (shareCallback != null) {
                shareCallback.onShareFailure(shareInfoBean, platform, callback);
                CommonUtils.shareCallback = null;
            }
            finish();
        }

        // Error is handled the same way as cancel: one failure report with this activity's
        // callback, then finish.
        public void onError(@Nullable ShareHandlerDispatcher.ShareMessage message) {
            Log.e("shareProgressHandler", "share error");
            String platform = null;
            ShareInfoBean shareInfoBean = null;
            if (message != null) {
                platform = message.platform;
                shareInfoBean = message.shareBean;
            }

            ShareCallback shareCallback = CommonUtils.shareCallback;
            if (shareCallback != null) {
                shareCallback.onShareFailure(shareInfoBean, platform, callback);
                CommonUtils.shareCallback = null;
            }
            finish();
        }

        @Override
        public void onSend(@Nullable ShareHandlerDispatcher.ShareMessage message) {
            Log.d("shareProgressHandler", "share send");
            // This flag makes onResume finish the activity, and it is saved so a recreated
            // instance takes the early-exit path in onCreate.
            shareSent = true;
        }

        @Override
        public SocialShareActivity getActivity() {
            return SocialShareActivity.this;
        }
    };


    /**
     * The helper set here gets activity results and new-intent notices, and it is released in
     * onDestroy.
     */
    public void setShareHelper(ShareHandler shareHelper) {
        this.shareHelper = shareHelper;
    }

    /**
     * Receivers have to match this exact action string and extra key to get the bean.
     */
    public final void broadcastShareSuccess(ShareInfoBean shareBean) {
        Intent intent = new Intent();
        intent.setAction("ACTION_GLOABL_SHARE_SUCCESS");
        intent.putExtra("BORADCAST_KEY_SHARE_BEAN", shareBean);
        sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when a helper has been set.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The helper and the panel are released before super.onDestroy.
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (shareDialog != null) {
            shareDialog.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is reported to the helper as onPause. The intent itself is not passed on.
        if (shareHelper != null) {
            shareHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user returns after onSend, the activity closes.
        if (shareSent) {
            finish();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVE_KEY_SHARE_SEND, shareSent);
        outState.putString(SAVE_KEY_JS_CALLBACK, callback);
        outState.putBoolean(SAVE_KEY_RECEIVED_RESULT, receivedResult);
        super.onSaveInstanceState(outState);
    }

    /**
     * These keys link onSaveInstanceState to the restore branch in onCreate.
     */
    private static final String SAVE_KEY_RECEIVED_RESULT = "save_key_received_result";
    private static final String SAVE_KEY_SHARE_SEND = "save_key_share_send";
    private static final String SAVE_KEY_JS_CALLBACK = "save_key_js_callback";
}
