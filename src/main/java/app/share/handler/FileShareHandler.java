package app.share.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.share.bean.ShareInfoBean;
import app.util.toast.ToastUtils;

import common.util.SecurityUtils;

import g.a.f_2;
import g.a.g_2;
import g.a.i_2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileShareHandler extends ShareHandler {
    public FileShareHandler(Context context, ShareInfoBean shareInfoBean) {
        super(context, shareInfoBean);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void execute() {
        g.a.e_2.a(new g_2<Boolean>() {
            @Override
            public void a(f_2<Boolean> emitter) {
                try {
                    String target = SecurityUtils.getDownloadPath(FileShareHandler.this.shareBean.fileName);
                    String source = FileShareHandler.this.shareBean.filePath;
                    FileInputStream input = null;
                    FileOutputStream output = null;
                    // Copies the shared file to the download path; copy errors are only logged.
                    try {
                        input = new FileInputStream(source);
                        output = new FileOutputStream(target);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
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
                    emitter.a(Boolean.valueOf(true));
                } catch (Exception e) {
                    emitter.a(e);
                }
                emitter.a();
            }
        }).a(g.a.l.a.a_2.a()).b(g.a.r.b.a()).a(new i_2() {
            @Override
            public void a(Object o) {
                ToastUtils.show(((Boolean) o).booleanValue() ? "" : "下载文档失败，请重试");
            }

            @Override
            public void a() {
                Context context = FileShareHandler.this.context;
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void a(g.a.m.b disposable) {
            }

            @Override
            public void a(Throwable e) {
                Log.e("ShareByFile", "下载文档失败", e);
                ToastUtils.show("下载文档失败，请重试");
            }
        });
    }
}
