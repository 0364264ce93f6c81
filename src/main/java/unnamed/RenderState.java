/*
 * Holds a frame delay and five flags, defaulting to delay 10, unpaused, visible, enabled,
 * non-looping and auto-starting; copyFrom overwrites all six fields from another instance.
 */
package unnamed;

public class RenderState {  
  public long frameDelay = 10;

  public boolean paused = false;

  public boolean visible = true;

  public boolean enabled = true;

  public boolean loop = false;

  public boolean autoStart = true;

  /** Update all values to match another RenderState */
  void copyFrom (RenderState other)
  {
    frameDelay = other.frameDelay;
    paused = other.paused;
    visible = other.visible;
    enabled = other.enabled;
    loop = other.loop;
    autoStart = other.autoStart;
  }
}
