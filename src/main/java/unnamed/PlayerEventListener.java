/*
 * Receives MediaPlayer callbacks for an AudioPlayer and reacts only when they come from the
 * owner's current mediaPlayer, so callbacks from any other player are ignored. Completion and
 * errors update the owner's state and dispatch endOfMedia or error events; seek completion signals
 * the owner's seekWaiter.
 */
package unnamed;

import android.media.MediaPlayer;

class PlayerEventListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
   final AudioPlayer owner;

   PlayerEventListener(AudioPlayer owner) {
      this.owner = owner;
   }

   public void onCompletion(MediaPlayer mp) {
      if (mp == this.owner.mediaPlayer) {
         this.owner.setState(PlayerState.PlaybackCompleted);
         this.owner.eventDispatcher.dispatch("endOfMedia", -1L);
      }

   }

   public boolean onError(MediaPlayer mp, int what, int extra) {
      boolean retVal = true;
      if (mp == this.owner.mediaPlayer) {
         this.owner.setState(PlayerState.Error);
         // On error the owner's resources are released before the error event is dispatched.
         this.owner.releaseResources();
         String errorText = this.owner.errorMessage(what);
         this.owner.eventDispatcher.dispatch("error", errorText);
      } else {
         // Returning false for another player tells MediaPlayer the error was not handled, so
         // Android then calls that player's completion listener.
         retVal = false;
      }

      return retVal;
   }

   public void onSeekComplete(MediaPlayer mp) {
      if (mp == this.owner.mediaPlayer) {
         this.owner.seekWaiter.signal();
      }

   }
}
