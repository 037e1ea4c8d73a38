/*
 * Hands the result of an asynchronous Fresco bitmap fetch to a waiting thread: the caller passes a
 * one-element array and a latch, then blocks on the latch. Each callback counts the latch down
 * once. Only a successful result writes the array, so after a failure or cancellation slot 0 keeps
 * whatever the caller put there.
 */
package app.share.helper;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;

public class BitmapLoadListener extends BaseBitmapDataSubscriber {
    public final CountDownLatch doneLatch;
    public final Bitmap[] bitmapHolder;

    public BitmapLoadListener(
        CountDownLatch doneLatch,
        Bitmap[] bitmapHolder
    ) {
        super();
        this.doneLatch = doneLatch;
        this.bitmapHolder = bitmapHolder;
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
        this.doneLatch.countDown();
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        // Stores the bitmap by reference and may store null; WXShareHelper copies it before
        // closing the data source.
        this.bitmapHolder[0] = bitmap;
        this.doneLatch.countDown();
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        this.doneLatch.countDown();
    }

}
