/*
 * Abstract app base that the activity drives through onStart, onPause and onDestroy. It also
 * answers descriptor properties and URL requests through the activity held by Bridge, and quits by
 * finishing that activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * The phone runtime's application base ("MIDlet"): lifecycle calls from the activity, the
 * descriptor properties and quitting.
 */
public abstract class GameAppBase {

   public abstract void onStart();

   public abstract void onPause();

   public abstract void onDestroy(boolean restart);

   /**
    * A descriptor property: an extra of that name on the activity's intent wins, then the
    * manifest's meta-data (which aapt may store as a boolean or a number); null when neither has
    * it.
    */
   public String getProperty(String key) {
      Activity activity = Bridge.getActivity();
      // getStringExtra returns null when the extra is absent, so the intent wins only when it
      // actually carries the key.
      String value = activity.getIntent().getStringExtra(key);
      if (value != null) {
         return value;
      }
      try {
         // A meta-data value stored as an Integer 10 comes back as "10", and a Boolean as "true"
         // or "false".
         Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
         Object stored = meta == null ? null : meta.get(key);
         return stored == null ? null : String.valueOf(stored);
      } catch (PackageManager.NameNotFoundException e) {
         // A null here looks the same to callers as a missing property.
         return null;
      }
   }

   /** Hands the URL to the platform, which opens it in its viewer (a browser for a web page). */
   public void platformRequest(String url) {
      // startActivity throws ActivityNotFoundException when no installed app handles the URL.
      Bridge.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
   }

   /** Ends the app; Android always honours it, so the flag changes nothing. */
   public void quit(boolean unconditional) {
      Bridge.getActivity().finish();
   }
}
