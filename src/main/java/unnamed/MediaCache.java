package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

/**
 * Creates media players and manages the directory of temporary media files.
 */
public class MediaCache {
  /** Counter used for player ids and temporary file names. */
  private static int fileCounter;
  /** The directory in which temporary files are placed. */
  private static File cacheDir;

  private static String[] androidSupportedTypes = 
	  new String[] {
      "audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav",
      "audio/sp-midi", "audio/mpeg"
	  };

  private static String[] playableTypes = {"apk", "file"};
  
  /**
   * Clear the cache.
   */
  public static void resetCache() {
    clearCacheDir();
  }

  /**
   * Attempt to delete all files in the cache.
   */
  private static void clearCacheDir() {
    // Needs initCache first, because cacheDir stays null until then.
    deleteRecursive(cacheDir);
  }

  /**
   * Cache the provided input stream in a temporary file, and return a
   * player for it.
   */
  public static MediaPlayer2 createTempPlayer(
      InputStream is, String contentType) {

    // The directory is created on demand because clearing the cache deletes it.
    if (! cacheDir.exists() ) {
      cacheDir.mkdirs();
      cacheDir.exists();
    }

    // Ids count up until initCache resets them, giving names such as media0.tmp and media1.tmp.
    int id = fileCounter++;
    File tf = new File(cacheDir, "media" + id + ".tmp");

    // A failed copy deletes the partial file and gives no player.
    try {
      FileUtils.copy(is, tf);
    } catch (Exception e) {
      tf.delete();
      return null;
    }

    return new TempFilePlayer(tf.getPath(), 
    		contentType, id, true);
  }

  /**
   * Deletes the files directly inside the given directory, then the directory.
   */
  private static void deleteRecursive(File fileOrDirectory) {
    // Deletes only one level. A child directory that still has content is not removed, and neither
    // is this one. A missing path or a plain file is left as is.
    if (fileOrDirectory.isDirectory()) {
      File[] files = fileOrDirectory.listFiles();
      for (File child : files) {
        child.delete();
      }
      fileOrDirectory.delete();
    }
  }

  /**
   * Initializes the media cache directory.
   */
  public static void initCache(String owner, String appname) {
    // Restarts numbering and empties the directory, so files from an earlier run cannot collide.
    fileCounter = 0;
    
    AndroidBridgeActivity activity = Bridge.getActivity();
    String path = "/" + FileUtils.toFileName(appname);
    path = path + "/media";
    cacheDir = new File(activity.getCacheDir() + path);
    
    clearCacheDir();
  }
    
  /**
   * Open a new media player for the given locator.
   */
  public static MediaPlayer2 openPlayer(String locator) {
    // Only the scheme is lowercased, so it matches in any case.
    String protocol = locator.substring(0, Math.min(7, locator.length())).toLowerCase();
    String extension = FileUtils.getExtension(locator);
    String file;
    TempFilePlayer player;

    if (protocol.startsWith("file://")) {
    	file = locator.substring("file://".length());
    	player = null;
    } else if (!protocol.startsWith("http://")
    		&& !protocol.startsWith("rtsp://")) {
      String name;
      if (protocol.startsWith("apk://")) {
    	  name = locator.substring("apk://".length());
      } else {
    	  name = locator;
      }
      
      // Remove leading slash.
      if (name.startsWith("/")) {
    	  name = name.substring(1);
      }

      if (name.startsWith("res/raw/")) {
    	  name = name.substring("res/raw/".length());
      }

      /* Chop off the . to make this an Android resource identifier. */
      int rawSuffix = name.indexOf('.');
      /* This must be an identifier, so always lowercase. */
      file = (rawSuffix >= 0 ? name.substring(0, rawSuffix) : name).toLowerCase();

      AndroidBridgeActivity activity = Bridge.getActivity();
      // Android returns 0 when no raw resource has this name.
      int id = activity.getResources()
          .getIdentifier(file, "raw", activity.getPackageName());
      player = new TempFilePlayer (id, extension, fileCounter++);
    } else {
      player = null;
      file = locator;
    }

    return player == null ? new TempFilePlayer (file, extension, fileCounter++, false) : player;
  }
}
