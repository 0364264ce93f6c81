package com.cyleren.android.ads.volley.toolbox;

/**
 * Delivers the batched image responses to their listeners.
 */
final class e implements Runnable{
    private ImageLoader imageLoader;

    e(ImageLoader imageLoader){
        this.imageLoader=imageLoader;
    }

    @Override
    public final void run() {
        // Every listener in a batch gets the same outcome: the batch bitmap if the batch has no
        // error, otherwise that error.
        for (ImageLoader.a batchHolder : imageLoader.e.values()) {
            for (ImageLoader.ImageContainer listener : batchHolder.d) {
                if (listener.b != null) {
                    if (batchHolder.a() == null) {
                        listener.a_4 = batchHolder.b;
                        listener.b.onResponse(listener,false);
                    } else {
                        listener.b.onErrorResponse(batchHolder.a());
                    }
                }
            }
        }
        // Clearing after delivery keeps a later run from delivering the same batches again.
        imageLoader.e.clear();
        ImageLoader.access$1700(imageLoader, null);
    }
}
