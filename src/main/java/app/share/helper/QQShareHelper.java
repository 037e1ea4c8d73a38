/*
 * Turns a ShareInfoBean into a Bundle of QQ share parameters and wraps it in a cold Observable,
 * one for a QQ chat and one for QZone. buildBundle does all the mapping. The two share methods
 * differ only in the qqType they pass, which sets cflag.
 */
package app.share.helper;

import android.os.Bundle;
import android.text.TextUtils;

import app.share.bean.ShareInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class QQShareHelper {
    public final static QQShareHelper INSTANCE = new QQShareHelper();

    /**
     * Used as imageUrl when a link share has no picUrl. buildBundle reads it at subscribe time, so
     * set it before subscribing.
     */
    public String defaultImageUrl = "";

    public final Bundle buildBundle(ShareInfoBean bean, int qqType) throws Exception {
        Bundle bundle = new Bundle();
        String appName = "考研";
        bundle.putString("appName", appName);
        // qqType 2 (from shareToQZone) gives cflag 1; qqType 1 (from shareToQQ), or any other
        // value, gives 0.
        bundle.putInt("cflag", qqType == 2 ? 1 : 0);
        // Image shares carry only the local file path with req_type 5. Every other type, including
        // a null type, becomes a link share with req_type 1.
        if ("imgshare".equals(bean.type)) {
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", bean.localUrl);
        } else {
            bundle.putString("title", bean.title);
            bundle.putString("targetUrl", bean.url);
            bundle.putString("summary", bean.content);
            String imgUrl = bean.picUrl;
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = defaultImageUrl;
            }
            bundle.putString("imageUrl", imgUrl);
            bundle.putInt("req_type", 1);
        }
        return bundle;
    }

    public Observable<Bundle> shareToQQ(final ShareInfoBean bean) {
        return Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(ObservableEmitter<Bundle> emitter) {
                // A null bean throws NullPointerException in buildBundle and is routed to onError;
                // the later onComplete is ignored because the emitter has already terminated.
                try {
                    emitter.onNext(buildBundle(bean, 1));
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<Bundle> shareToQZone(final ShareInfoBean bean) {
        return Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(ObservableEmitter<Bundle> emitter) {
                try {
                    emitter.onNext(buildBundle(bean, 2));
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }
}
