/*
 * Holds the image that a track's tiles are cut from, either supplied by the caller or fetched
 * through ImageFactory's cache.
 */
package unnamed;

/**
 * A track's tile strip: tile code k is the cellSize-wide cut starting at (k - 1) * cellSize.
 */
public class Level {
   Image image;

   /** Uses the given image, or loads the strip id when it is null. */
   public void load(int id, Image shared) {
      image = shared != null ? shared : ImageFactory.getImage(id);
   }
}
