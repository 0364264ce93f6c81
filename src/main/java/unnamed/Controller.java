package unnamed;

/**
 * Implementers expose a mode, closing, input dispatch and readiness.
 */
public abstract interface Controller
{
  public abstract int getMode();

  public abstract void close();

  public abstract boolean dispatchInput(boolean paramBoolean);

  public abstract boolean isReady();
}
