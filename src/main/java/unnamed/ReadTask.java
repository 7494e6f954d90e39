/*
 * Serves a byte-range request. run wraps this task as first in a kind-16 BackgroundTask, whose
 * default branch calls call and then posts the bytes or the exception's message to result. The
 * read happens on whichever thread calls run; only the answer moves to the main thread.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.zalvalia.transfer.MainActivity;

import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Reads length bytes at offset, fewer at the end of the file, from the path's open descriptor or, without one, from
 * the file at path; answered on the main thread.
 */
public final class ReadTask implements Runnable, Callable {
   public final int length;
   public final ParcelFileDescriptor descriptor;
   public final String path;
   public final long offset;
   public final MainActivity activity;
   public final MethodResult result;

   public ReadTask(int length, ParcelFileDescriptor descriptor, String path, long offset, MainActivity activity,
         MethodResult result) {
      this.length = length;
      this.descriptor = descriptor;
      this.path = path;
      this.offset = offset;
      this.activity = activity;
      this.result = result;
   }

   @Override
   public void run() {
      new BackgroundTask(this, activity, result, 16).run();
   }

   /** A positional read: the descriptor's own position does not move, and it stays open. */
   @Override
   public Object call() throws Exception {
      // With a descriptor the read goes through its FileDescriptor. Without one, path is opened
      // read-only for this read alone.
      FileChannel channel = descriptor != null
            ? new FileInputStream(descriptor.getFileDescriptor()).getChannel()
            : new RandomAccessFile(path, "r").getChannel();
      try {
         // length must not be negative, since allocate throws for a negative size.
         ByteBuffer buffer = ByteBuffer.allocate(length);
         while (buffer.hasRemaining()) {
            // Each read resumes at offset plus what is already buffered, and -1 ends the loop at
            // end of file. For a 10-byte file, offset 6 and length 8, four bytes arrive, the next
            // read returns -1, and a 4-byte array is returned. An offset past the end gives an
            // empty array.
            if (channel.read(buffer, offset + buffer.position()) < 0) {
               break;
            }
         }
         return Arrays.copyOf(buffer.array(), buffer.position());
      } finally {
         // Closing the descriptor's channel would close the FileInputStream and its file
         // descriptor with it, so only the path channel is closed.
         if (descriptor == null) {
            channel.close();
         }
      }
   }
}
