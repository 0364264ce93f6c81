package unnamed;

import java.io.File;

/**
 * Player for a raw resource or a file; the file can be deleted when the
 * player is closed.
 */
public class TempFilePlayer extends BasePlayer {
  private final String filePath;

  private final boolean deleteOnClose;

  private final PlayerHandle handle;

  /**
   * A resource player has no file, so deleteOnClose is false and onClose never builds a File from
   * a null path.
   */
  protected TempFilePlayer(int resourceId, String contentType, int id) {
    super(contentType, id);
    filePath = null;
    deleteOnClose = false;

    handle = new AudioPlayer (this, 
    		contentType, resourceId);

  }

  protected TempFilePlayer(String filePath, String contentType, int id,
      boolean deleteOnClose) {
    super(contentType, id);

    this.filePath = filePath;
    this.deleteOnClose = deleteOnClose;

    handle = new AudioPlayer (this, contentType, filePath);
  }

  @Override
  protected void onClose() {
    boolean closed = false;

    // A handle already CLOSED is left alone. The file is deleted only after the handle was
    // actually closed.
    if (getState() != CLOSED) {
      handle.close();
      closed = true;
    }

    if (closed && deleteOnClose) {
      File file = new File(filePath);
      file.delete();
    }
  }

  @Override
  protected void onOpen() {
  }

  @Override
  protected void onStart() {
    // loopCount -1 is passed as the endless-loop flag.
    if (getState() != STARTED) {
      handle.start(loopCount == -1);
    }
  }

  @Override
  protected void onStop() {
    handle.pause();
  }

  @Override
  public long seekTo(long milliseconds) {
    // Returns the requested position, or 0 when setting it threw.
    try {
      setMediaTime(milliseconds);
    } catch (Throwable e) {
      // Update failed for some reason.
      e.printStackTrace();
      milliseconds = 0;
    }

    return milliseconds;
  }
  
  @Override
  public void setLoopCount(int count) {
    applyLoopCount(count);
    this.loopCount = count;
  }

  @Override
  public int getState () {
	  // Reports 100 when no handle exists.
	  return handle != null ? handle.getState () : 100;
  }
}
