/*
 * Share handler that copies the bean's local file to a download path on an IO thread and reports
 * the outcome on the main thread. execute builds an Observable that emits whether the byte copy
 * finished. The observer toasts the outcome, with a retry message on failure, and on completion
 * finishes the context if it is an Activity. An exception thrown outside the copy's own
 * IOException handling goes to onError, which logs and toasts the same retry message. release has
 * nothing to free.
 */
package app.share.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.share.bean.ShareInfoBean;
import app.util.common.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import static com.ralvovio.paperall.common.ToastsKt.showToast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileShareHandler extends ShareHandler {
    public FileShareHandler(Context context, ShareInfoBean shareInfoBean) {
        super(context, shareInfoBean);
    }

    @Override
    public void release() {
    }

    @Override
    public void execute() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    // The destination comes from the bean's content and the source from its
                    // filePath; if deriving the path throws, the outer catch sends the exception
                    // to onError.
                    String target = CommonUtils.getDownloadPath(FileShareHandler.this.shareBean.content);
                    String source = FileShareHandler.this.shareBean.filePath;
                    FileInputStream input = null;
                    FileOutputStream output = null;
                    boolean copied = false;
                    // Copies the shared file to the download path; a copy error is logged and reported as false.
                    try {
                        input = new FileInputStream(source);
                        output = new FileOutputStream(target);
                        // Copies in 1024-byte chunks and writes only the bytes each read returned;
                        // a 2500-byte file takes reads of 1024, 1024 and 452, then -1 ends the
                        // loop.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                        // Reached only after the whole loop ends, so an IOException during open,
                        // read or write leaves copied false.
                        copied = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Each stream is closed in its own try and close errors are swallowed, so
                        // a failure closing the input neither stops the output from closing nor
                        // changes copied.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                            }
                        }
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // A failed copy is emitted as false rather than as an error, so it arrives in
                    // onNext, not onError.
                    emitter.onNext(Boolean.valueOf(copied));
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // After onError the emitter is already terminated and ignores this call, so the
                // activity is finished only on the onNext path.
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                showToast(((Boolean) o).booleanValue() ? "" : "下载文档失败，请重试");
            }

            @Override
            public void onComplete() {
                Context context = FileShareHandler.this.context;
                // A handler built with a non-Activity context leaves the screen as it is.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ShareByFile", "下载文档失败", e);
                showToast("下载文档失败，请重试");
            }
        });
    }
}
