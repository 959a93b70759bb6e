/*
 * Checks the home grid: without storage granted, tile 2 first asks in a dialog, then the picker
 * opens and each tile starts its page with the picked photos in the imgpath extra. Tile 0 goes
 * through a runtime permission request and opens Make_Avatar only when it is granted. An empty
 * pick starts nothing, and the right title button opens the history.
 */
package com.pelletro.transformavatars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelletro.transformavatars.Page.Avatars.Edit_Pics;
import com.pelletro.transformavatars.Page.Avatars.Extract_pic;
import com.pelletro.transformavatars.Page.Avatars.Eyedropper;
import com.pelletro.transformavatars.Page.Avatars.ImageComposite;
import com.pelletro.transformavatars.Page.Avatars.Make_Avatar;
import com.pelletro.transformavatars.Page.Avatars.Pixelation;
import com.pelletro.transformavatars.Page.History;
import com.youyi.yychosesdk.models.album.entity.Photo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class HomeTest extends AppHarness {

    /**
     * Takes the next start off the queue, checks its target and returns the photos passed under
     * imgpath.
     */
    private ArrayList<Photo> started(Class<?> page) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent.getParcelableArrayListExtra("imgpath");
    }

    @Test
    public void tilesAskForStorageThenOpenTheirPageWithThePickedPhotos() throws Exception {
        File a = picture("a.png", 4, 4, (x, y) -> 0xFFFF0000);
        File b = picture("b.png", 4, 4, (x, y) -> 0xFF0000FF);
        tapTile(2);
        // Storage is not granted yet, so the tile asks first.
        assertEquals("是否允许我们获取存储权限", shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        pick(1, 0); // at most one: the second tick is refused
        ArrayList<Photo> photos = started(Edit_Pics.class);
        assertEquals(1, photos.size());
        // The first tick, position 1, is b.png, and it is the one kept.
        assertEquals(b.getAbsolutePath(), photos.get(0).path);

        grantStorage();
        // Indexed by tile number; the null slots are tiles this loop does not check.
        Class<?>[] pages = {null, Pixelation.class, null, Eyedropper.class, null, Extract_pic.class};
        for (int tile : new int[]{1, 3, 5}) {
            tapTile(tile);
            pick(0);
            assertEquals(a.getAbsolutePath(), started(pages[tile]).get(0).path);
        }
        tapTile(4);
        // The composite tile accepts two photos.
        pick(0, 1);
        assertEquals(2, started(ImageComposite.class).size());
    }

    /** Taps the avatar tile, confirms, and answers the storage request; true when Make_Avatar opened. */
    private boolean avatarTile(boolean granted) {
        tapTile(0);
        press(AlertDialog.BUTTON_POSITIVE);
        // The request made after confirming must be for reading external storage.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granted on the shadow before the callback, so a permission check inside the callback
        // succeeds.
        if (granted) grantStorage();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle(30);
        boolean opened = false;
        // Drains every queued start and notes whether any went to Make_Avatar, so unrelated starts
        // cannot hide it.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened |= i.getComponent() != null && i.getComponent().getClassName().equals(Make_Avatar.class.getName());
        }
        return opened;
    }

    @Test
    public void avatarTileOpensWhenStorageIsGranted() {
        assertTrue(avatarTile(true));
    }

    @Test
    public void avatarTileWarnsWhenStorageIsDenied() {
        assertFalse(avatarTile(false));
        // A denial shows a toast instead.
        assertEquals("没有权限无法正常使用此功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPickOpensNothingAndTheRightButtonOpensHistory() throws Exception {
        picture("a.png", 4, 4, (x, y) -> 0xFFFF0000);
        grantStorage();
        tapTile(2);
        pick();
        // Confirming with nothing ticked starts no page.
        assertNull(shadowOf(main).getNextStartedActivity());
        clickTitle(main, R.id.avatars_titlebar, 2);
        started(History.class);
    }
}
