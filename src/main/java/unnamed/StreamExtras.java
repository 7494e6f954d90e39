/*
 * Reads EXTRA_STREAM through the class-checked getters. Each returns null when the extra is
 * missing or holds something other than Uris.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/** The typed getters of a share's EXTRA_STREAM, from API 33. */
public final class StreamExtras {
   public static Uri getStream(Intent intent) {
      return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
   }

   public static ArrayList getStreamList(Intent intent) {
      return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
   }
}
