/*
 * Hosts the Flutter UI, with Dart calling in on the channel named below, and turns Android content
 * URIs into maps of path, name, size, modification time and URI that Dart can read by file path.
 * Shared intents, picker results and folder trees all pass through describeUri, which either keeps
 * a descriptor open and reports its /proc/self/fd path or copies the content into the cache
 * directory. Picker callbacks answer the single waiting pendingResult, and saveToDownloads writes
 * a file into MediaStore Downloads. onDestroy releases the multicast lock, executors, video player
 * and every descriptor still held in openDescriptors.
 */
package com.zalvalia.transfer;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ArgumentFailure;
import unnamed.BackgroundTask;
import unnamed.CloseHelper;
import unnamed.EmptyItems;
import unnamed.EntryComparator;
import unnamed.Failure;
import unnamed.FlutterHostActivity;
import unnamed.KeyValue;
import unnamed.ListOps;
import unnamed.ListOptimizer;
import unnamed.MapFactory;
import unnamed.MethodResult;
import unnamed.PlatformHandle;
import unnamed.PlayerSession;
import unnamed.PropertyErrors;
import unnamed.RenderEngine;
import unnamed.StreamCopier;
import unnamed.StreamExtras;
import unnamed.TaggedDispatcher;
import unnamed.TextJoin;
import unnamed.TextOps;
import unnamed.TransferReceiver;
import unnamed.Utils;
import unnamed.ValueTriple;

public final class MainActivity extends FlutterHostActivity {

    public static final String CHANNEL = "com.zalvalia.transfer/native";

    /**
     * Maps each /proc/self/fd/N path handed out by describeUri to its open descriptor, because the
     * path is only readable while the descriptor stays open; entries leave the map when a tree
     * walk fails or when the activity is destroyed.
     */
    public final LinkedHashMap openDescriptors = new LinkedHashMap();
    public final TransferReceiver receiver = new TransferReceiver(this);
    /**
     * The one call waiting on a picker; onActivityResult clears it before answering so the same
     * result is never answered twice.
     */
    public MethodResult pendingResult;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ExecutorService secondaryExecutor = Executors.newSingleThreadExecutor();
    // held so the app can receive multicast packets
    public WifiManager.MulticastLock multicastLock;
    public PlatformHandle channel;
    public PlayerSession videoPlayer;

    /**
     * Starts empty and is replaced in configureFlutterEngine with the maps built from the launch
     * intent.
     */
    public List sharedFiles = EmptyItems.INSTANCE;

    /**
     * Acquires only when no lock is held, so repeated calls with true keep a single lock; since it
     * is not reference-counted, one release frees it however often acquire ran, and calling with
     * false when none is held only sets the field to null.
     */
    public final void setMulticastLockHeld(boolean on) {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService("wifi");
        if (on && this.multicastLock == null) {
            WifiManager.MulticastLock lock = wm.createMulticastLock("fernlink-drop");
            lock.setReferenceCounted(false);
            lock.acquire();
            this.multicastLock = lock;
        } else if (!on) {
            WifiManager.MulticastLock lock = this.multicastLock;
            if (lock != null) {
                lock.release();
            }
            this.multicastLock = null;
        }
    }

    /** Registers the method channel that Dart calls, and keeps what the app was started with. */
    @Override
    public final void configureFlutterEngine(RenderEngine engine) {
        PlatformHandle handle = new PlatformHandle(engine, CHANNEL);
        handle.setHandler(new TaggedDispatcher(1, this));
        this.channel = handle;
        // Only the launch intent is read here; shares that arrive later while the activity is
        // alive come through onNewIntent.
        this.sharedFiles = this.getSharedFiles(this.getIntent());
    }

    @Override
    public final void onDestroy() {
        // Wrapped so that checked exceptions, such as an IOException from closing a descriptor,
        // pass out through sneakyThrow without being declared.
        try {
            this.setMulticastLockHeld(false);
            try {
                // unregisterReceiver throws if the receiver was never registered, so that failure
                // is ignored and cleanup goes on.
                this.unregisterReceiver(this.receiver);
            }
            catch (Exception ignored) {
            }
            this.executor.shutdown();
            this.secondaryExecutor.shutdown();
            PlayerSession currentPlayer = this.videoPlayer;
            if (currentPlayer != null) {
                MediaPlayer mediaPlayer = currentPlayer.mediaPlayer;
                // stop can throw when the player is not in a started or prepared state; the error
                // is ignored so release still runs.
                try { mediaPlayer.stop(); } catch (Exception e) {}
                mediaPlayer.release();
                currentPlayer.surfaceProducer.release();
            }
            this.videoPlayer = null;
            // Closing these makes every /proc/self/fd path reported to Dart unreadable.
            Iterator descriptors = this.openDescriptors.values().iterator();
            while (descriptors.hasNext()) {
                ((ParcelFileDescriptor) descriptors.next()).close();
            }
            this.openDescriptors.clear();
            super.onDestroy();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dart is told only when the new intent carries at least one readable file, using the
        // "shared" method with the list of maps.
        ArrayList shared = this.getSharedFiles(intent);
        if (!shared.isEmpty()) {
            PlatformHandle currentChannel = this.channel;
            if (currentChannel == null) {
                // A channel that is still unset means configureFlutterEngine has not run, and this
                // is raised as an error instead of dropping the files.
                PropertyErrors.uninitialized("channel");
                throw null;
            }
            currentChannel.send("shared", shared, null);
        }
    }

    @Override
    public final void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        EmptyItems empty = EmptyItems.INSTANCE;

        // Request 42 passes a single chosen URI, together with the waiting result, to a
        // BackgroundTask started on a new thread, so that work stays off the main thread.
        if (code == 42) {
            MethodResult result = pendingResult;
            // No waiting call means nothing to answer; the field is cleared before the reply so a
            // repeated callback finds null and returns.
            if (result == null) return;
            this.pendingResult = null;
            Uri uri = data != null ? data.getData() : null;
            // A cancelled pick, or one without a URI, answers with an empty list rather than an
            // error.
            if (resultCode != RESULT_OK || uri == null) {
                result.success(empty);
                return;
            }
            try {
                // Fails when the provider offers no persistable grant; this is ignored because the
                // grant for the current session still allows reading.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
            }
            new Thread(new BackgroundTask(this, uri, result, 15)).start();
            return;
        }
        // Any request code other than 41 or 42 is not handled here.
        if (code != 41) return;

        MethodResult result = pendingResult;
        if (result == null) return;
        this.pendingResult = null;

        if (resultCode == RESULT_OK && data != null) {
            ArrayList uris = new ArrayList();
            ClipData clip = data.getClipData();
            // Multiple selection arrives in ClipData; a single pick may only set getData, which is
            // used when the clip gave nothing. For example, three chosen files give three clip
            // items, while one file may give no clip and one data URI.
            if (clip != null) {
                int count = clip.getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri u = clip.getItemAt(i).getUri();
                    uris.add(u);
                }
            }
            if (uris.isEmpty()) {
                Uri single = data.getData();
                if (single != null) uris.add(single);
            }

            Iterator grantIter = uris.iterator();
            Uri picked;
            while (grantIter.hasNext()) {
                picked = (Uri) grantIter.next();
                try {
                    getContentResolver().takePersistableUriPermission(picked, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                }
            }

            // URIs whose descriptor cannot be opened give null from describeUri and are left out,
            // so the list may be shorter than the number picked.
            ArrayList entries = new ArrayList();
            Iterator entryIter = uris.iterator();
            while (entryIter.hasNext()) {
                picked = (Uri) entryIter.next();
                Map entry = describeUri(picked);
                if (entry != null) entries.add(entry);
            }
            result.success(entries);
            return;
        }
        result.success(empty);
    }

    /**
     * Walks [treeUri] recursively and returns an info map for every file,
     * each enriched with a relPath field that starts with the folder's name.
     */
    public final ArrayList listTreeFiles(Uri treeUri) throws IOException {
        // relPath values start with the tree's display name, or "folder" when the provider gives
        // none; a tree named Photos holding a/b.jpg yields "Photos/a/b.jpg".
        String rootDocId = DocumentsContract.getTreeDocumentId(treeUri);
        ArrayList results = new ArrayList();

        Uri rootUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, rootDocId);
        String folderName = "folder";
        Cursor cursor = getContentResolver().query(rootUri, new String[]{"_display_name"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String n = cursor.getString(0);
                    if (n != null) folderName = n;
                }
            } catch (Throwable e) {
                // The cursor is closed on the error path as well before the error is rethrown.
                CloseHelper.closeAfter(cursor, e);
                throw e;
            }
            cursor.close();
        }

        try {
            // Fills results in place, so on failure it holds exactly the files described before
            // the error.
            collectTreeFiles(treeUri, this, results, rootDocId, folderName + "/");
        } catch (Throwable e) {
            // A walk that fails part way, for instance at the descriptor limit, hands out no paths,
            // so the descriptors that it opened are closed here: nothing could release them later.
            for (Object file : results) {
                // Entries backed by a cache copy have a path that is not a key in the map, so
                // remove returns null for them and nothing is closed.
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor) openDescriptors.remove(((Map) file).get("path"));
                if (descriptor != null) CloseHelper.closeAfter(descriptor, e);
            }
            throw e;
        }
        return results;
    }

    /**
     * Only SEND and SEND_MULTIPLE intents give files; a null intent or any other action gives an
     * empty list.
     */
    public final ArrayList getSharedFiles(Intent intent) {
        ArrayList<Uri> uris = new ArrayList();
        String action = intent != null ? intent.getAction() : null;

        if (action != null) {
            if (action.equals("android.intent.action.SEND_MULTIPLE")) {
                Collection items;
                // From Android 13 the stream extra is read through the StreamExtras helper; older
                // versions use the untyped getter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    items = StreamExtras.getStreamList(intent);
                } else {
                    items = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                }
                // A missing EXTRA_STREAM list is treated as no files.
                if (items == null) {
                    items = EmptyItems.INSTANCE;
                }
                uris.addAll(items);
            } else if (action.equals("android.intent.action.SEND")) {
                Uri single = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? (Uri) StreamExtras.getStream(intent)
                        : (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                if (single != null) {
                    uris.add(single);
                }
            }
        }

        ArrayList results = new ArrayList();
        Iterator iterator = uris.iterator();
        while (iterator.hasNext()) {
            Map entry = this.describeUri((Uri)iterator.next());
            if (entry != null) {
                results.add(entry);
            }
        }
        return results;
    }

    /**
     * The name comes first from the URI's last path segment, falling back to "file", and is
     * replaced by the provider's display name when the query returns one; the modification time is
     * 0 when the column is missing or null.
     */
    public final Map describeUri(Uri uri) {
        try {
            String name = uri.getLastPathSegment();
            if (name == null) {
                name = "file";
            }
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            long lastModified = 0L;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        if (nameIndex >= 0) {
                            String n = cursor.getString(nameIndex);
                            if (n != null) name = n;
                        }

                        int sizeIndex = cursor.getColumnIndex("_size");
                        if (sizeIndex >= 0) {
                            if (!cursor.isNull(sizeIndex)) cursor.getLong(sizeIndex);
                        }

                        int modIndex = cursor.getColumnIndex("last_modified");
                        if (modIndex >= 0) {
                            lastModified = cursor.isNull(modIndex) ? 0L : cursor.getLong(modIndex);
                        }
                    }
                } catch (Throwable e) {
                    CloseHelper.closeAfter(cursor, e);
                    throw e;
                }
                cursor.close();
            }

            // With no descriptor the URI is reported as null, which every caller here drops.
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }
            // getStatSize gives -1 when the descriptor is not a regular file with a known size,
            // such as a pipe. Otherwise the descriptor is kept open and its number gives a path
            // the process can open again, so descriptor 87 is reported as "/proc/self/fd/87".
            if (pfd.getStatSize() >= 0) {
                String fdPath = "/proc/self/fd/" + pfd.getFd();
                openDescriptors.put(fdPath, pfd);
                return MapFactory.fromEntries(new KeyValue("path", fdPath), new KeyValue("name", name), new KeyValue("size", pfd.getStatSize()), new KeyValue("modified", lastModified), new KeyValue("uri", uri.toString()));
            }

            // Fallback copy for provider-backed streams that do not report a size.
            File tempFile = new File(getCacheDir(), "shared-" + System.nanoTime() + "-" + new File(name).getName());
            // The temp name joins nanoTime with the last part of the display name, so names with
            // slashes cannot leave the cache directory and two copies of the same name do not
            // collide.
            FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());
            try {
                FileOutputStream fos = new FileOutputStream(tempFile);
                try {
                    StreamCopier.copy(fis, fos);
                } catch (Throwable e) {
                    CloseHelper.closeAfter(fos, e);
                    throw e;
                }
                fos.close();
            } catch (Throwable e) {
                CloseHelper.closeAfter(fis, e);
                CloseHelper.closeAfter(pfd, e);
                throw e;
            }
            // After the copy the descriptor is closed and not recorded, since the returned path
            // points at the cache copy.
            fis.close();
            pfd.close();

            // "temp" marks the cache copy, and its size is the length of the copied file instead
            // of a stat size.
            return MapFactory.fromEntries(
                    new KeyValue("path", tempFile.getPath()),
                    new KeyValue("name", name),
                    new KeyValue("size", tempFile.length()),
                    new KeyValue("modified", lastModified),
                    new KeyValue("temp", Boolean.TRUE),
                    new KeyValue("uri", uri.toString())
            );
        } catch (Throwable thrown) {
            // Checked exceptions from the resolver and streams are rethrown unchanged, so callers
            // get the real error type.
            throw sneakyThrow(thrown);
        }
    }

    // Copies sourceFile into Downloads under saveInFolderPath and returns the new content URI
    public final String saveToDownloads(String sourceFile, String saveInFolderPath) throws IOException {
        try {
            File source = new File(sourceFile);

            // Splits on '/' and drops blank, "." and ".." parts, so "a/../b/c.txt" becomes [a, b,
            // c.txt]: the file c.txt goes under Download/Fernlink Drop/a/b.
            Iterable segments = TextOps.split(saveInFolderPath, new char[]{'/'});
            ArrayList filteredFolders = new ArrayList<>();
            for (Object part : segments) {
                String segment = (String) part;
                // Excludes blank segments and directory traversal paths
                if (!TextOps.isBlank(segment) && !segment.equals(".") && !segment.equals("..")) {
                    filteredFolders.add(part);
                }
            }

            // The last segment is the file name, everything before it is the folder path
            String fileName = (String) (filteredFolders.isEmpty() ? null : filteredFolders.get(filteredFolders.size() - 1));
            // An empty or all-blank path keeps the source file's own name and puts it straight
            // into the Fernlink Drop folder.
            if (fileName == null) {
                fileName = source.getName();
            }
            // All segments but the last are folders, and the count is clamped at zero so a single
            // segment gives no folders.
            int folderCount = filteredFolders.size() - 1;
            if (folderCount < 0) {
                folderCount = 0;
            }
            if (folderCount >= 0) {
                List folders;
                // Each branch yields the first folderCount segments, meaning everything before the
                // file name.
                if (folderCount == 0) {
                    folders = EmptyItems.INSTANCE;
                } else if (folderCount >= filteredFolders.size()) {
                    folders = ListOps.toList(filteredFolders);
                } else if (folderCount != 1) {
                    ArrayList taken = new ArrayList(folderCount);
                    int count = 0;
                    for (Object part : filteredFolders) {
                        taken.add(part);
                        if (++count == folderCount) {
                            break;
                        }
                    }
                    folders = ListOptimizer.readOnly(taken);
                } else {
                    folders = Utils.singletonList(ListOps.first(filteredFolders));
                }
                // Joined with '/'; when there are no folders the result is empty and nothing is
                // appended after "Fernlink Drop".
                String parentPath = ListOps.joinToString(folders, "/", null, null, null, 62);
                String fullPath = Environment.DIRECTORY_DOWNLOADS + "/Fernlink Drop"
                        + (parentPath.length() == 0 ? "" : "/".concat(parentPath));

                ContentValues values = new ContentValues();
                values.put("_display_name", fileName);
                values.put("relative_path", fullPath);
                // is_pending set to 1 keeps the new entry hidden from other apps until its content
                // is written; it is cleared after the copy.
                values.put("is_pending", 1);

                // A null URI means MediaStore created no row, which is raised as a failure.
                Uri uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream output = getContentResolver().openOutputStream(uri);
                    try {
                        FileInputStream input = new FileInputStream(source);
                        try {
                            StreamCopier.copy(input, output);
                        } catch (Throwable e) {
                            CloseHelper.closeAfter(input, e);
                            throw e;
                        }
                        input.close();
                    } catch (Throwable e) {
                        CloseHelper.closeAfter(output, e);
                        throw e;
                    }
                    output.close();
                    values.clear();
                    values.put("is_pending", 0);
                    getContentResolver().update(uri, values, null, null);
                    // The source is deleted only after the copy and the update both succeed, which
                    // makes this a move into Downloads.
                    source.delete();
                    return uri.toString();
                }
                Failure.raise("No place in Downloads");
                return null;
            }
            ArgumentFailure.raise(TextJoin.around(folderCount, "Requested element count ", " is less than zero."));
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rows are read into a buffer and the cursor is closed before any recursion, so no cursor
     * stays open while subfolders are walked; children are sorted with EntryComparator(1), then
     * folders recurse with the prefix extended by their name and a slash, and files are described
     * and tagged with relPath.
     */
    public static final void collectTreeFiles(Uri treeUri, MainActivity activity, ArrayList files, String treeDocId, String relPrefix) throws IOException {
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, treeDocId);

        ArrayList children = new ArrayList();
        Cursor c = activity.getContentResolver().query(
                childrenUri,
                new String[]{"document_id", "_display_name", "mime_type"},
                null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String docId = c.getString(0);
                    String name = c.getString(1);
                    String mime = c.getString(2);
                    // A null name becomes "file" and a null MIME type becomes "", so the equals
                    // check below never meets null.
                    children.add(new ValueTriple(docId, name == null ? "file" : name, mime == null ? "" : mime));
                }
            } catch (Throwable e) {
                CloseHelper.closeAfter(c, e);
                throw e;
            }
            c.close();
        }

        List sortedChildren = (List) ListOps.sortedWith(children, new EntryComparator(1));
        Iterator iterator = sortedChildren.iterator();
        while (iterator.hasNext()) {
            ValueTriple child = (ValueTriple) iterator.next();
            String childDocId = (String) child.first;
            String displayName = (String) child.second;
            String mimeType = (String) child.third;

            // This is the MIME type DocumentsContract gives to directories.
            if (mimeType.equals("vnd.android.document/directory")) {
                collectTreeFiles(treeUri, activity, files, childDocId, relPrefix + displayName + "/");
            } else {
                Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, childDocId);
                Map info = activity.describeUri(fileUri);
                if (info != null) {
                    String relPath = relPrefix + displayName;
                    Map fileInfo;
                    // An empty info map gives a one-entry map holding only relPath; otherwise the
                    // map is copied before relPath is added, so describeUri's own map is left
                    // unchanged.
                    if (info.isEmpty()) {
                        fileInfo = Collections.singletonMap("relPath", relPath);
                    } else {
                        fileInfo = new LinkedHashMap(info);
                        fileInfo.put("relPath", relPath);
                    }
                    files.add(fileInfo);
                }
            }
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable leaves with its real type; the return
        // type lets callers write "throw sneakyThrow(e)" and so end the code path.
        throw (T) thrown;
    }
}
