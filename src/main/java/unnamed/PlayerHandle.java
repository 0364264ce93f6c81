/*
 * Minimal playback control contract: read a state, start with or without looping, pause, and
 * close.
 */
package unnamed;

/**
 * Implementers expose a state, closing, starting and pausing playback.
 */
public abstract interface PlayerHandle
{
  public abstract int getState();

  public abstract void close();

  public abstract boolean start(boolean loop);

  public abstract boolean pause();
}
