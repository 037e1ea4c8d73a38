package app.share.helper;

import a.f.d.e_2;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;

/**
 * Every callback counts the latch down once, so a waiting thread is released whichever fires. Only
 * the Bitmap callback fills slot 0, possibly with null.
 */
public class BitmapLoadListener extends a.f.h.f.c {
    public final CountDownLatch doneLatch;
    public final Bitmap[] bitmapHolder;

    public BitmapLoadListener(
        WXShareHelper wxShareHelper,
        CountDownLatch doneLatch,
        Bitmap[] bitmapHolder
    ) {
        super();
        this.doneLatch = doneLatch;
        this.bitmapHolder = bitmapHolder;
    }

    @Override
    public void e(e_2<a.f.c.h.a_2<a.f.h.h.b>> dataSource) {
        this.doneLatch.countDown();
    }

    @Override
    public void a(@Nullable Bitmap bitmap) {
        this.bitmapHolder[0] = bitmap;
        this.doneLatch.countDown();
    }

    @Override
    public void a(e_2<a.f.c.h.a_2<a.f.h.h.b>> dataSource) {
        this.doneLatch.countDown();
    }

}
