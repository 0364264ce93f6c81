package unnamed;

/**
 * seekTo may return a position other than the one requested; callers should use the returned
 * value.
 */
public interface MediaPlayer2 {

  /**
   * @param positionMS The new playback position in milliseconds
   * @return The updated playback position in milliseconds.
   */
  public long seekTo (long positionMS);

  public void pausePlayback ();

  public void resumePlayback ();

  public void setLoopCount(int count);

  public void close ();

  /** Returns the state of the player */
  public int getState();

  public void start();

  public void stop();

}
