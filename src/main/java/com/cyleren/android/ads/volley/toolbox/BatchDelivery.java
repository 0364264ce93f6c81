/*
 * Runs on the main thread as the loader's single posted delivery. It walks every batch in
 * batchedResponses and gives each container either the batch bitmap or the batch error. It then
 * empties the map and clears the loader's pending-runnable slot, so the next completed batch posts
 * a fresh delivery.
 */
package com.cyleren.android.ads.volley.toolbox;

/**
 * Delivers the batched image responses to their listeners.
 */
final class BatchDelivery implements Runnable{
    private ImageLoader imageLoader;

    BatchDelivery(ImageLoader imageLoader){
        this.imageLoader=imageLoader;
    }

    @Override
    public final void run() {
        // Every listener in a batch gets the same outcome: the batch bitmap if the batch has no
        // error, otherwise that error.
        for (ImageLoader.BatchedImageRequest batch : imageLoader.batchedResponses.values()) {
            for (ImageLoader.ImageContainer container : batch.containers) {
                // A container with no listener is skipped entirely, so its bitmap also stays null.
                if (container.listener != null) {
                    if (batch.getError() == null) {
                        container.bitmap = batch.bitmap;
                        container.listener.onResponse(container,false);
                    } else {
                        container.listener.onErrorResponse(batch.getError());
                    }
                }
            }
        }
        // Clearing after delivery keeps a later run from delivering the same batches again.
        imageLoader.batchedResponses.clear();
        // Resetting to null is what lets batchResponse post another delivery; while it stays set,
        // batchResponse only adds batches to the map.
        ImageLoader.setPendingDelivery(imageLoader, null);
    }
}
