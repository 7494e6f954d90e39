/*
 * Exercises MainActivity's file calls over its method channel: ranged reads, reopening a persisted
 * uri, thumbnails, walking a picked folder tree and saving into Downloads. Each test launches the
 * activity, sends a named call with key-value arguments, and waits with await when the answer
 * arrives later. Shared and reopened files come back as paths whose descriptors the activity keeps
 * in openDescriptors. Several checks read that map to confirm descriptors are kept or left closed
 * as each call requires. TestStore serves the "docs" and "media" authorities from the temporary
 * folder.
 */
package com.zalvalia.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import unnamed.MethodResult;

public class FilesTest extends AppTest {

    /**
     * Returns the path of the first launch share. takeShared hands shares out only once, so call
     * this at most once per activity.
     */
    String sharedPath(MainActivity activity) {
        return (String) ((Map) ((List) call(activity, "takeShared").value).get(0)).get("path");
    }

    /**
     * Sends a "read" call for length bytes at offset and waits for its answer before taking the
     * bytes.
     */
    byte[] read(MainActivity activity, String path, long offset, int length) throws Exception {
        return (byte[]) await(call(activity, "read", "path", path, "offset", offset, "length", length)).value;
    }

    @Test
    public void readAnswersARangeWithoutMovingTheDescriptor() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri(file("n.txt", "0123456789"))));
        String path = sharedPath(activity);
        assertArrayEquals("234".getBytes(), read(activity, path, 2, 3));
        // Ranges are clamped to the file. Offset 8 with length 5 on the ten bytes "0123456789"
        // gives "89", and offset 20 lies past the end, so the answer is empty rather than an
        // error.
        assertArrayEquals("89".getBytes(), read(activity, path, 8, 5));
        assertArrayEquals(new byte[0], read(activity, path, 20, 4));
        ParcelFileDescriptor descriptor = (ParcelFileDescriptor) activity.openDescriptors.get(path);
        // The three reads must leave the shared descriptor's position at 0.
        assertEquals(0, new FileInputStream(descriptor.getFileDescriptor()).getChannel().position());

        // A plain path that is not in openDescriptors is read directly. A path that cannot be
        // opened answers error "native" with a message naming the path.
        assertArrayEquals("ain".getBytes(), read(activity, file("plain.txt", "plain").getPath(), 2, 3));
        MethodResult missing = await(call(activity, "read", "path", "/no/such.txt", "offset", 0, "length", 1));
        assertEquals("native", missing.errorCode);
        assertTrue(missing.errorMessage.contains("/no/such.txt"));
    }

    @Test
    public void reopenDescribesThePersistedUri() throws Exception {
        MainActivity activity = launch();
        // Reopening opens a new descriptor for the uri and describes it like a share; "abc" gives
        // size 3.
        Map entry = (Map) await(call(activity, "reopen", "uri", uri(file("again.txt", "abc")).toString())).value;
        assertEquals("again.txt", entry.get("name"));
        assertEquals(3L, entry.get("size"));
        assertTrue(activity.openDescriptors.containsKey(entry.get("path")));
    }

    @Test
    public void thumbScalesImagesDownAndAnswersNullOtherwise() throws Exception {
        File picture = new File(tmp.getRoot(), "wide.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        MainActivity activity = launch();
        // A 400 by 200 image asked for at size 100 keeps its 2:1 ratio, so the thumbnail is 100 by
        // 50. Only the bounds are decoded, since only the size is checked.
        byte[] thumb = (byte[]) await(call(activity, "thumb", "uri", uri(picture).toString(), "size", 100)).value;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(thumb, 0, thumb.length, bounds);
        assertEquals(100, bounds.outWidth);
        assertEquals(50, bounds.outHeight);

        MethodResult text = await(call(activity, "thumb", "uri", uri(file("t.txt", "not an image")).toString(), "size", 100));
        // A file that is not an image gets exactly one answer, a null value, and no error.
        assertEquals(1, text.answers);
        assertNull(text.value);
    }

    @Test
    public void pickFolderListsTheTreeInNameOrder() throws Exception {
        Robolectric.setupContentProvider(TestStore.class, "docs");
        TestStore.folder = tmp.getRoot();
        file("Photos/b.txt", "b");
        file("Photos/trip/c.txt", "c");
        file("Photos/a.txt", "a");
        MainActivity activity = launch();
        MethodResult picked = call(activity, "pickFolder");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        // pickFolder starts the tree picker with request code 42 and answers only after the result
        // arrives, so picked is read through await.
        assertEquals(42, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("docs", "Photos")));
        List relPaths = new ArrayList();
        for (Object entry : (List) await(picked).value) {
            relPaths.add(((Map) entry).get("relPath"));
        }
        // Each relPath starts with the tree's own name. Entries are gathered recursively and
        // sorted by name, so a.txt precedes b.txt even though it was created later, and trip/c.txt
        // follows.
        assertEquals(List.of("Photos/a.txt", "Photos/b.txt", "Photos/trip/c.txt"), relPaths);

        MethodResult cancelled = call(activity, "pickFolder");
        // Cancelling the picker answers an empty list, not an error.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), cancelled.value);

        // A walk that fails part way hands out no paths, so it must keep none of its descriptors open.
        int held = activity.openDescriptors.size();
        file("Broken/a.txt", "a");
        // b.txt links to a file that does not exist, so the walk cannot finish.
        Files.createSymbolicLink(new File(tmp.getRoot(), "Broken/b.txt").toPath(), new File(tmp.getRoot(), "gone").toPath());
        MethodResult failed = call(activity, "pickFolder");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("docs", "Broken")));
        assertEquals("native", await(failed).errorCode);
        assertEquals(held, activity.openDescriptors.size());
    }

    @Test
    public void saveMovesTheFileIntoDownloads() throws Exception {
        TestStore media = Robolectric.setupContentProvider(TestStore.class, "media");
        TestStore.folder = tmp.getRoot();
        TestStore.refuseInserts = false;
        File source = file("incoming.part", "song");
        MainActivity activity = launch();
        // The "." and ".." segments of relPath are dropped, not resolved. So
        // "./Music/../Album/song.mp3" gives the name song.mp3 in a Downloads folder ending in
        // Music/Album.
        String saved = (String) call(activity, "save", "path", source.getPath(), "relPath", "./Music/../Album/song.mp3").value;
        ContentValues row = media.rows.get(Uri.parse(saved));
        assertEquals("song.mp3", row.get("_display_name"));
        String folder = (String) row.get("relative_path");
        assertTrue(folder.startsWith(Environment.DIRECTORY_DOWNLOADS + "/"));
        assertTrue(folder.endsWith("/Music/Album"));
        // is_pending is cleared to 0 after the copy. The content then sits in the media file and
        // the source is gone, so save moves the file rather than copying it.
        assertEquals(0, row.get("is_pending"));
        assertEquals("song", Files.readString(media.fileOf(Uri.parse(saved)).toPath()));
        assertFalse(source.exists());

        // When the provider refuses the insert, save answers error "native" with the message "No
        // place in Downloads".
        TestStore.refuseInserts = true;
        MethodResult refused = call(activity, "save", "path", file("other.part", "x").getPath(), "relPath", "x.bin");
        assertEquals(List.of("native", "No place in Downloads"), List.of(refused.errorCode, refused.errorMessage));
    }
}
