/*
 * Abstract widget whose subclasses define how it appears over the canvas and how it leaves it.
 */
package unnamed;

/**
 * A widget shown over the canvas. The game shows none; ViewManager shows and hides one.
 */
public abstract class OverlayScreen extends Widget {
   public abstract void show();

   public abstract void hide();
}
