/*
 * Groups public tile position and size, a frame index, visibility and flip flags, offsets and
 * animation settings on an Entity, with no methods of its own.
 */
package unnamed;

public class LayoutData  extends Entity {
	  public int tileX;
	  public int tileY;
	  public int tileWidth;
	  public int tileHeight;
	  public int frameIndex;
	  public boolean visibleFlag;
	  public boolean flipped;
	  public int offsetX;
	  public int offsetY;
	  public boolean animated;
	  public int speed;
	  public int repeatCount;
	  public int duration;
}
