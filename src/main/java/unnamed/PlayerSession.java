/*
 * Owns one MediaPlayer and one SurfaceProducer per video and reports to its IndexedLambda. The
 * constructor wires both listeners and starts asynchronous preparation. The player then calls back
 * onPrepared or onError. A setup exception in the constructor is reported at once, before the
 * constructor returns.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

import com.zalvalia.transfer.MainActivity;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.TextureRegistry;

import java.io.IOException;

/**
 * A video on a Flutter texture: a MediaPlayer drawing on a SurfaceProducer's Surface, prepared asynchronously. The
 * callback gets one Outcome: {textureId, duration, width, height} when prepared, or a Failure naming the file.
 */
public final class PlayerSession implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
   public final MediaPlayer mediaPlayer = new MediaPlayer();
   public final TextureRegistry.SurfaceProducer surfaceProducer;
   public final String title;
   public final IndexedLambda callback;

   public PlayerSession(MainActivity activity, FlutterRenderer renderer, Uri uri, String title, IndexedLambda callback) {
      this.surfaceProducer = renderer.createSurfaceProducer();
      this.title = title;
      this.callback = callback;
      mediaPlayer.setSurface(surfaceProducer.getSurface());
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnErrorListener(this);
      try {
         mediaPlayer.setDataSource(activity, uri);
         mediaPlayer.prepareAsync();
      } catch (IOException | RuntimeException error) {
         fail(": " + error.getMessage(), error);
      }
   }

   @Override
   public void onPrepared(MediaPlayer player) {
      int width = player.getVideoWidth();
      int height = player.getVideoHeight();
      // A file without a video track reports 0 × 0 here, and the producer is sized to match.
      surfaceProducer.setSize(width, height);
      // duration is in milliseconds, or -1 when the player cannot tell.
      callback.invoke(new Outcome(MapFactory.fromEntries(
            new KeyValue("textureId", surfaceProducer.id()),
            new KeyValue("duration", player.getDuration()),
            new KeyValue("width", width),
            new KeyValue("height", height))));
   }

   @Override
   public boolean onError(MediaPlayer player, int what, int extra) {
      fail(" (" + what + ", " + extra + ")", null);
      // Returning true marks the error handled, so MediaPlayer does not also call an
      // OnCompletionListener.
      return true;
   }

   /** Answers the failure, naming the file. */
   private void fail(String detail, Throwable cause) {
      // For title "clip.mp4", onError(1, -2) gives "Cannot play clip.mp4 (1, -2)". A constructor
      // failure gives "Cannot play clip.mp4: " followed by the exception's message, with that
      // exception as cause.
      callback.invoke(new Outcome(new Failure(new IOException("Cannot play " + title + detail, cause))));
   }
}
