/*
 * Answers a channel call by reading its "uri" argument. Depending on kind, it either describes
 * that Uri through the activity or renders a JPEG thumbnail of it. A thumbnail takes two decodes.
 * The first reads only size and type. The second decodes at a power-of-two reduction, and the
 * result is then resized so its longer side fits size.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zalvalia.transfer.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** Kind 0 "reopen": describeUri of the call's uri. Kind 1 "thumb": the image at uri as a JPEG of at most size. */
public final class MethodTask implements Callable {
   public final MainActivity activity;
   public final ChannelCall call;
   public final int kind;

   public MethodTask(MainActivity activity, ChannelCall call, int kind) {
      this.activity = activity;
      this.call = call;
      this.kind = kind;
   }

   @Override
   public Object call() throws Exception {
      Uri uri = Uri.parse((String) call.argument("uri"));
      switch (kind) {
         case 0:
            return activity.describeUri(uri);
         default:
            // "size" must arrive as a Number; intValue narrows an Integer or Long from the
            // channel.
            return thumbnail(activity.getContentResolver(), uri, ((Number) call.argument("size")).intValue());
      }
   }

   /** Null for a file that isn't an image; an image is only ever scaled down. */
   static byte[] thumbnail(ContentResolver resolver, Uri uri, int size) throws Exception {
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      bounds.inJustDecodeBounds = true;
      // The stream is opened twice because the bounds pass consumes it. try-with-resources closes
      // each one even when decoding throws.
      try (InputStream in = resolver.openInputStream(uri)) {
         BitmapFactory.decodeStream(in, null, bounds);
      }
      // The MIME type is null when the bytes don't decode as an image.
      if (bounds.outMimeType == null) {
         return null;
      }
      int longer = Math.max(bounds.outWidth, bounds.outHeight);
      // Decodes at the largest power-of-two reduction that still leaves the longer side at least size.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      // For a 4000-pixel side and size 256, the loop doubles while 4000/(2·s) ≥ 256, so s goes 1,
      // 2, 4, 8 and stops since 4000/16 = 250. The decode is therefore about 500 pixels. A size of
      // 0 or below still stops the loop, because the bound is at least 1.
      while (longer / (options.inSampleSize * 2) >= Math.max(size, 1)) {
         options.inSampleSize *= 2;
      }
      Bitmap bitmap;
      try (InputStream in = resolver.openInputStream(uri)) {
         bitmap = BitmapFactory.decodeStream(in, null, options);
      }
      // The second decode can still yield null even though the bounds pass found a type; no
      // thumbnail is returned then.
      if (bitmap == null) {
         return null;
      }
      // Continuing the example: 256/500 gives 0.512, so the bitmap is resized to 256 on its longer
      // side. A size of 0 or below gives a scale of 0 or less, and the Math.max(1, …) guards make
      // a 1×1 image.
      float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
      if (scale < 1f) {
         bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
               Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Compresses at JPEG quality 85 of 100; the format drops any alpha channel.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
      return out.toByteArray();
   }
}
