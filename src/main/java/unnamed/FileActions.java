package unnamed;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.zalvalia.transfer.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Hands files to other apps: a viewer, a share target, WhatsApp, or the package installer. */
public final class FileActions {
   /** The WhatsApp packages, tried in this order. */
   public static final List items = Lists.of("com.whatsapp", "com.whatsapp.w4b");

   /** The MIME type that the name's extension gives, or null. */
   static String typeOf(String name) {
      // lastIndexOf takes only the final extension, so "a.tar.gz" looks up "gz". Lower-casing lets
      // "IMG.JPG" map like "jpg". A name without a dot gives null.
      int dot = name.lastIndexOf('.');
      return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
   }

   public static boolean open(MainActivity activity, Uri uri, String name) {
      // The extension wins over the resolver: "notes.txt" opens as text/plain whatever the
      // provider reports. The resolver is asked only when the name gives nothing.
      String type = typeOf(name);
      if (type == null) {
         type = activity.getContentResolver().getType(uri);
      }
      // The read grant lets the receiving app open the content Uri without access of its own.
      Intent intent = new Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, type == null ? "*/*" : type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      return start(activity, intent);
   }

   public static boolean share(MainActivity activity, ArrayList<Uri> uris, List names, boolean whatsApp, String title) {
      String type = null;
      for (Object name : names == null ? EmptyItems.INSTANCE : names) {
         String each = typeOf((String) name);
         type = type == null || type.equals(each) ? each : "*/*";
      }
      Intent intent;
      // One Uri goes as a single EXTRA_STREAM, and more go as a list with ACTION_SEND_MULTIPLE.
      // uris must hold at least one element, since uris.get(0) is read here and below.
      if (uris.size() == 1) {
         intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
      } else {
         intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      }
      intent.setType(type == null ? "*/*" : type);
      // The read-grant flag covers the intent's ClipData Uris, so every shared Uri is added there,
      // not only the first.
      ClipData clip = ClipData.newRawUri("", uris.get(0));
      for (int i = 1; i < uris.size(); i++) {
         clip.addItem(new ClipData.Item(uris.get(i)));
      }
      intent.setClipData(clip);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // With whatsApp set no chooser appears: the intent is pinned to the first installed package
      // from items. false comes back when none is installed or it has no matching activity.
      if (whatsApp) {
         String target = findWhatsApp(activity);
         return target != null && start(activity, intent.setPackage(target));
      }
      // The chooser shows title. start answers true once the chooser launches, whatever the user
      // then picks.
      return start(activity, Intent.createChooser(intent, title));
   }

   /** The first installed WhatsApp package, or null. */
   public static String findWhatsApp(Context context) {
      PackageManager manager = context.getPackageManager();
      for (Object name : items) {
         try {
            // getPackageInfo throws NameNotFoundException for an absent package, which moves the
            // loop to the next name. The first lookup that returns wins.
            manager.getPackageInfo((String) name, 0);
            return (String) name;
         } catch (PackageManager.NameNotFoundException e) {
         }
      }
      return null;
   }

   /** Writes the APK into a new installer session and commits it; the outcome is broadcast to the activity's receiver. */
   public static boolean install(MainActivity activity, String apk) throws Exception {
      File file = new File(apk);
      // The input stream is opened before any session exists, so a missing file throws
      // FileNotFoundException without creating one. It is closed last, after the session.
      InputStream in = new FileInputStream(file);
      try {
         PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
         int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
         PackageInstaller.Session session = installer.openSession(id);
         try {
            // The declared length is the file's size, so the session knows how many bytes to
            // expect.
            OutputStream out = session.openWrite("package.apk", 0, file.length());
            try {
               StreamCopier.copy(in, out);
               // fsync makes the written bytes durable before the stream is closed and the session
               // committed.
               session.fsync(out);
            } finally {
               out.close();
            }
            String action = activity.getPackageName() + ".INSTALL";
            // The receiver is registered before commit so the status broadcast cannot arrive
            // unheard. The status Intent names this package explicitly.
            activity.registerReceiver(activity.receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            Intent status = new Intent(action).setPackage(activity.getPackageName());
            // The session id serves as request code, so each session gets its own PendingIntent.
            // FLAG_MUTABLE lets the installer fill in the status extras that the receiver reads.
            session.commit(PendingIntent.getBroadcast(activity, id, status,
                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
         } finally {
            // Closing releases only this session handle; the commit already handed the install to
            // the system.
            session.close();
         }
      } finally {
         in.close();
      }
      // true means the commit was sent, not that the install succeeded.
      return true;
   }

   static boolean start(Context context, Intent intent) {
      try {
         context.startActivity(intent);
         return true;
      } catch (ActivityNotFoundException e) {
         return false;
      }
   }
}
