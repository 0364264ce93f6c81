package unnamed;

/**
 * Frame statistics; call update once per frame.
 */
public class FrameTimer {
	
  // Min statistics update time in milliseconds.
  private int periodMs;
  // Frames counted in the current window
  private int frameCount;
  // Time at which the current window began
  private long windowStart;
  // Time of the last update
  private long lastSampleTime;
  // Time elapsed between the last two updates
  private int frameDelta;
  // Previous frame delta
  private int lastDelta;
  // Calculated fps
  private int fpsValue;
  // Time elapsed in the current window
  private long elapsedMs;
  public boolean idle;
  // Milliseconds per second
  private int sampleMs = 1000;
  
  public FrameTimer(){
    setWindow(1);
    reset();
  }
  
  public int getFrameTime(){
    return frameDelta;
  }
  
  /**
   * Window length in seconds; 2 gives 2000 ms.
   */
  public void setWindow(int WinSizeSeconds){
    periodMs = sampleMs * WinSizeSeconds;
  }

  public void reset () {
    frameCount = 0;
    windowStart = lastSampleTime = System.currentTimeMillis ();
    idle = false;
    elapsedMs = 0L;
  }

  public void update () {
    long currentTime = System.currentTimeMillis ();
    frameCount++;
    
    elapsedMs = currentTime - windowStart;

    // The window closes only after more than periodMs. For example, 30 frames over 1200 ms gives
    // 30 * 1000 / 1200 = 25 fps.
    if (elapsedMs > periodMs) {
      if (elapsedMs > 0) fpsValue = (int) (frameCount * sampleMs / elapsedMs);
      frameCount = 0;
      windowStart = currentTime;
    }

    // Time elapsed between frames (milliseconds)
    frameDelta = (int) (currentTime - lastSampleTime);
    lastDelta = frameDelta;
    lastSampleTime = currentTime;
  }

}
