/*
 * Covers saving and the history list: records come back newest first with thumbnails, and
 * reopening a record from the history updates it in place. With the isb switch on, an export
 * leaves the record's file alone, and a save goes only to the shared gallery through MediaStore.
 * It also checks sharing through the FileProvider, and that insertData adds a record without an id
 * and replaces one whose id is known.
 */
package com.pelletro.transformavatars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelletro.transformavatars.Enity.NamedData;
import com.pelletro.transformavatars.Page.Avatars.Edit_Pics;
import com.pelletro.transformavatars.Page.Avatars.ImageComposite;
import com.pelletro.transformavatars.Page.History;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

public class SaveHistoryTest extends AppHarness {

    /** Opens the composite page on the first two pictures. */
    private ImageComposite composite() throws Exception {
        // 0xC8 is 200 and 0x80 is 128 per channel, the same pair CompositePixelTest blends.
        picture("a.png", 8, 8, (x, y) -> 0xFFC8C8C8);
        picture("b.png", 8, 8, (x, y) -> 0xFF808080);
        return open(4, ImageComposite.class, 0, 1);
    }

    @Test
    public void savesAreListedNewestFirstAndAReopenedRecordIsUpdated() throws Exception {
        clickTitle(composite(), R.id.composite_titlebar, 2);
        waitFor(() -> app.queryAll().size() == 1);
        tapTile(2);
        pick(0);
        Edit_Pics edit = next(main, Edit_Pics.class);
        // Confirms the editor's opening dialog before saving.
        press(AlertDialog.BUTTON_POSITIVE);
        clickTitle(edit, R.id.editpics_titlebar, 2);
        waitFor(() -> app.queryAll().size() == 2);

        clickTitle(main, R.id.avatars_titlebar, 2);
        History history = next(main, History.class);
        ListView list = history.findViewById(R.id.history_list);
        // The later edit record comes before the earlier composite one.
        assertEquals("编辑", ((NamedData) list.getItemAtPosition(0)).getType());
        assertEquals("合成", ((NamedData) list.getItemAtPosition(1)).getType());
        // Row 1's thumbnail has been loaded.
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.history_img)).getDrawable());

        NamedData record = (NamedData) list.getItemAtPosition(0);
        // Reopening row 0 passes the record to the editor.
        list.performItemClick(list.getChildAt(0), 0, 0);
        edit = next(history, Edit_Pics.class);
        press(AlertDialog.BUTTON_POSITIVE);
        clickTitle(edit, R.id.editpics_titlebar, 2);
        // Saving a reopened record changes its time, while the count stays at 2 and the file path
        // is reused.
        waitFor(() -> !record.getTime().equals(app.queryById(record.getId()).getTime()));
        assertEquals(2, app.queryAll().size());
        assertEquals(record.getData01(), app.queryById(record.getId()).getData01());

        // With the switch on, the export of a reopened record leaves the record's file in place.
        app.setBooleanData("isb", true);
        // The history page is still alive, so its list can reopen the record again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        edit = next(history, Edit_Pics.class);
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowToast.reset();
        clickTitle(edit, R.id.editpics_titlebar, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(new File(record.getData01()).exists());
    }

    @Test
    public void withTheSwitchOnASaveGoesToTheGalleryOnly() throws Exception {
        // Toggles the switch, then builds a new MainActivity so the following taps go through a
        // page created after the change.
        main.findViewById(R.id.avatar_sw1).performClick();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // Bytes written to item 1, the URI the first insert is expected to return, are captured in
        // this buffer.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(images, "1"), exported);
        clickTitle(composite(), R.id.composite_titlebar, 2);
        waitFor(() -> exported.size() > 0);
        // Lets the save finish after the bytes arrive.
        idle(1000);
        // The insert describes a PNG placed under the Pictures relative path.
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", values.get(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_PICTURES, values.get(MediaStore.MediaColumns.RELATIVE_PATH));
        // The captured stream starts with the PNG signature bytes.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(exported.toByteArray(), 4));
        // No record is made, and the wait below needs the app's files folder to end up empty.
        assertEquals(0, app.queryAll().size());
        waitFor(() -> app.getFilesDir().list().length == 0);
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        ImageComposite page = composite();
        page.findViewById(R.id.composite_share).performClick();
        // Sharing is awaited, since the start is not there right after the click.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The started intent is a wrapper that carries the real ACTION_SEND under EXTRA_INTENT.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's FileProvider for files/001.png, not a file
        // path.
        assertEquals("content://com.pelletro.transformavatars.fileprovider/files/001.png", uri.toString());
    }

    @Test
    public void insertDataAddsNewRecordsAndReplacesKnownOnes() {
        NamedData data = new NamedData();
        data.setType("合成");
        app.insertData(data);
        NamedData other = new NamedData();
        app.insertData(other);
        // Each record saved without an id gets its own id.
        assertFalse(data.getId().equals(other.getId()));
        data.setType("编辑");
        app.insertData(data);
        // Saving data again replaces it: there are still two records, and data has the new type.
        assertEquals(2, app.queryAll().size());
        assertEquals("编辑", app.queryById(data.getId()).getType());
        // The replaced record does not move ahead of other in queryAll.
        assertTrue(app.queryAll().get(0).getId().equals(other.getId()));
    }
}
