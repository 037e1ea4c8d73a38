/*
 * Builds WeChat share messages from a ShareInfoBean and sends them through an IWXAPI, with one
 * Observable per target scene. createMessage picks a mini-program, image, file or web-page message
 * from the bean's type and shareto. For image and link shares it fetches pictures through Fresco's
 * image pipeline and blocks the calling thread on a CountDownLatch until the fetch ends.
 * compressThumb JPEG-compresses thumbnails to at most 32 KiB. shareToSession and shareToTimeline
 * run createMessage and sendReq when subscribed and emit the sent request once.
 */
package app.share.helper;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.share.bean.ShareInfoBean;

import com.ralvovio.paperall.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class WXShareHelper {
    public final static WXShareHelper INSTANCE = new WXShareHelper();

    private static final String TAG = "WXShareHelper";

    /**
     * Branch order matters: a type or shareto equal to miniprogram wins first, then imgshare, then
     * file. Everything else, including a null type, falls through to a web-page link. Network
     * fetches inside can block with no timeout.
     */
    public final WXMediaMessage createMessage(final ShareInfoBean bean) throws Exception {
        WXMediaMessage message;
        WXMediaMessage.IMediaObject mediaObject;
        Bitmap bitmap;
        String type = bean.type;
        if ("miniprogram".equals(type) || "miniprogram".equals(bean.shareto)) {
            // 小程序分享
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.path = bean.wxMiniAppPath;
            miniProgramObject.userName = bean.wxMiniAppId;
            miniProgramObject.webpageUrl = bean.url;
            miniProgramObject.miniprogramType = bean.wxMiniProVersionType;
            miniProgramObject.withShareTicket = bean.withShareTicket;
            message = new WXMediaMessage(miniProgramObject);
            message.title = bean.title;
            message.description = bean.content;
            // With no picUrl, thumbData stays unset. loadThumb logs fetch and compression
            // exceptions rather than throwing them, so a bad picture still yields a message.
            if (!TextUtils.isEmpty(bean.picUrl)) {
                loadThumb(message, bean.picUrl);
            }
        } else if ("imgshare".equals(type)) {
            // 图片分享
            message = new WXMediaMessage();
            // A local file takes priority over picUrl. decodeFile returns null when the path
            // cannot be decoded, and compressThumb then rejects the null bitmap.
            if (!TextUtils.isEmpty(bean.localUrl)) {
                bitmap = BitmapFactory.decodeFile(bean.localUrl);
            } else if (!TextUtils.isEmpty(bean.picUrl)) {
                // 获取网络图片
                bitmap = null;
                String url = bean.picUrl;
                // A one-element array lets the listener hand its bitmap back to this thread. It
                // stays null after a failure, a cancellation or an interrupted wait.
                final Bitmap[] bitmaps = {null};

                DataSource<CloseableReference<CloseableImage>> dataSource = null;
                CloseableReference<CloseableImage> closeableBitmap = null;
                try {
                    dataSource = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), App.Companion.getPushHandler());
                    // getResult gives whatever result is already available, possibly null. It is
                    // kept only so the finally block can close it.
                    closeableBitmap = dataSource.getResult();
                    final CountDownLatch doneSignal = new CountDownLatch(1);

                    // CallerThreadExecutor runs the listener on the thread that delivers the
                    // result. await returns only after slot 0 has been written, or after the fetch
                    // failed or was cancelled.
                    dataSource.subscribe(new BitmapLoadListener(doneSignal, bitmaps), CallerThreadExecutor.getInstance());
                    doneSignal.await();
                } catch (Exception e) {
                    // Exceptions are only logged, including InterruptedException from await, and
                    // the image share goes on with whatever slot 0 holds.
                    Log.e(TAG, "decode img from stream error", e);
                } finally {
                    // The pipeline's bitmap goes with its data source, so the share keeps a copy.
                    if (bitmaps[0] != null) {
                        // ARGB_8888 with false gives an immutable copy. The copy must happen
                        // before the close calls below release the pipeline's bitmap.
                        bitmaps[0] = bitmaps[0].copy(Bitmap.Config.ARGB_8888, false);
                    }
                    CloseableReference.closeSafely(closeableBitmap);
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }

                bitmap = bitmaps[0];
            } else {
                bitmap = null;
            }
            WXImageObject imageObject = new WXImageObject(bitmap);
            mediaObject = imageObject;
            message.title = bean.title;
            message.mediaObject = mediaObject;
            message.description = bean.content;

            try {
                // For a null bitmap compressThumb throws IllegalArgumentException. That error,
                // like an image that cannot be compressed small enough, is logged and leaves the
                // message with no thumbnail.
                message.thumbData = compressThumb(bitmap, 32 * 1024);
            } catch (Exception e) {
                Log.e("createWXShareMessage", "compress thumb error", e);
            }
        } else if ("file".equals(type)) {
            // 文件分享
            WXFileObject fileObject= new WXFileObject();;
            // File shares set only the path and the title; description and thumbnail stay unset.
            fileObject.filePath = bean.filePath;
            message = new WXMediaMessage(fileObject);
            message.title = bean.title;
        } else {
            // 链接分享
            message = new WXMediaMessage();
            WXWebpageObject webpageObject = new WXWebpageObject();;
            webpageObject.webpageUrl = bean.url;
            mediaObject = webpageObject;
            message.mediaObject = mediaObject;
            message.title = bean.title;
            message.description = bean.content;
            if (!TextUtils.isEmpty(bean.picUrl)) {
                loadThumb(message, bean.picUrl);
            }
        }
        return message;
    }

    /**
     * Fills message.thumbData from a remote image, using the same blocking fetch and cleanup as
     * the image-share path. It needs no bitmap copy because compression runs inside
     * onNewResultImpl, while the data source still holds the bitmap. On a failure, a cancellation
     * or any exception, thumbData is left as it was.
     */
    public final void loadThumb(final WXMediaMessage message, String url) {
        DataSource<CloseableReference<CloseableImage>> dataSource = null;
        CloseableReference<CloseableImage> closeableBitmap = null;

        try {
            dataSource = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), App.Companion.getPushHandler());
            closeableBitmap = dataSource.getResult();
            final CountDownLatch doneSignal = new CountDownLatch(1);

            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    doneSignal.countDown();
                }

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    try {
                        // 32 * 1024 is a limit of 32768 bytes; any compressThumb exception is
                        // logged here, so the latch is still counted down.
                        message.thumbData = compressThumb(bitmap, 32 * 1024);
                    } catch (Exception e) {
                        Log.e(TAG, "compress image error", e);
                    }
                    doneSignal.countDown();
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    doneSignal.countDown();

                }
            }, CallerThreadExecutor.getInstance());
            doneSignal.await();
        } catch (Exception e) {
            Log.e(TAG, "decode img from stream error", e);
        } finally {
            // These close calls run on every path, so the pipeline's image is released even when
            // the wait is interrupted.
            CloseableReference.closeSafely(closeableBitmap);
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }

    /**
     * Nothing runs until subscription; then the request is built and sent on the subscribing
     * thread, which may block on image fetches. A false from sendReq, or any exception, ends the
     * stream with onError, and the onComplete that follows is ignored because the emitter has
     * already terminated.
     */
    public Observable<SendMessageToWX.Req> shareToSession(final IWXAPI api, final ShareInfoBean bean) {
        return Observable.create(new ObservableOnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void subscribe(ObservableEmitter<SendMessageToWX.Req> emitter) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneSession;
                try {
                    req.message = createMessage(bean);
                    if (api.sendReq(req)) {
                        emitter.onNext(req);
                    } else {
                        emitter.onError(new Exception("send share request return error"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Follows the same flow as shareToSession and differs only in the scene, which targets the
     * timeline.
     */
    public Observable<SendMessageToWX.Req> shareToTimeline(final IWXAPI api, final ShareInfoBean bean) {
        return Observable.create(new ObservableOnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void subscribe(ObservableEmitter<SendMessageToWX.Req> emitter) throws Exception {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                try {
                    req.message = createMessage(bean);
                    if (api.sendReq(req)) {
                        emitter.onNext(req);
                    } else {
                        emitter.onError(new Exception("send share request return error"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * 压缩Bitmap
     * Lowers the JPEG quality in steps of 5 until the data fits into targetLength.
     */
    public byte[] compressThumb(Bitmap sourceBitmap, int targetLength) throws Exception {
        // Both checks run before any compression, so a non-positive limit or a null bitmap fails
        // at once with IllegalArgumentException.
        if (targetLength < 1) {
            throw new IllegalArgumentException("target length illega");
        }
        if (null == sourceBitmap) {
            throw new IllegalArgumentException("soure bitmap is null");
        }
        byte[] data = null;
        int compressRate = 100;
        // The qualities tried are 100, 95, down to 5, which is twenty passes. For example, with
        // outputs of 50000 bytes at 100, 40000 at 95 and 30000 at 90, a 32768-byte target returns
        // the quality-90 data.
        while (compressRate > 1) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, out);
                data = out.toByteArray();
                if (data.length <= targetLength) {
                    return data;
                } else {
                    out.reset();
                    compressRate -= 5;
                }
            } catch (Exception e) {
                // A compress failure stops the loop at once and falls through to the exception
                // below, without trying lower qualities.
                Log.e(TAG, "compress bitmap error", e);
                break;
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when even quality 5 exceeds targetLength or compression threw. Both callers in
        // this class catch it and leave thumbData unset.
        throw new Exception("source bitmap too bit");
    }
}
