/*
 * Tests the share pager as reached from a real grid tap, through helpers imported from
 * WAPShowImagesActivityTest. Sharing writes the shown page's image to share.jpg and offers a send
 * chooser. Saving waits for storage access, then writes a time-stamped JPEG, has it scanned and
 * offers to view it. Further tests follow the interstitial as the pages change and check when
 * storage is requested at open, and Glide is reset before each test, as the grid tests do.
 */
package com.valmelix.gifimages.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.valmelix.gifimages.R;
import com.valmelix.gifimages.viewPager.WAPPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.valmelix.gifimages.activity.WAPShowImagesActivityTest.GREEN;
import static com.valmelix.gifimages.activity.WAPShowImagesActivityTest.ORANGE;
import static com.valmelix.gifimages.activity.WAPShowImagesActivityTest.RED;
import static com.valmelix.gifimages.activity.WAPShowImagesActivityTest.assertColour;
import static com.valmelix.gifimages.activity.WAPShowImagesActivityTest.openPager;
import static com.valmelix.gifimages.activity.WAPShowImagesActivityTest.resetGlide;
import static com.valmelix.gifimages.activity.WAPShowImagesActivityTest.shownColour;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WAPShareImageActivityTest {

    /**
     * Toast text expected after a save, compared as is.
     */
    static final String SAVED = "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0635\u0648\u0631\u0629 \u0628\u0646\u062c\u0627\u062d";

    @Before
    public void setUp() throws Exception {
        resetGlide();
    }

    static ViewPager pager(WAPShareImageActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    /**
     * Idles the main looper first so the pager's pending fragment work runs, then returns the view
     * of the page fragment whose ARG_PAGE matches; a page with no live fragment fails the test.
     */
    static View page(WAPShareImageActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WAPPageFragment && fragment.getArguments().getInt(WAPPageFragment.ARG_PAGE) == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * The folder that both share and save write to, named here as a literal.
     */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "GIF Images");
    }

    @Test
    public void swipingShowsThatImageAndSharesIt() throws Exception {
        WAPShareImageActivity activity = openPager("warm", 0);
        // Warm's names are orange, red, yellow, so page 1 is red; sharing after the swipe must use
        // this page, not the one tapped in the grid.
        pager(activity).setCurrentItem(1);
        assertColour(RED, shownColour((ImageView) page(activity, 1).findViewById(R.id.SharimageView)));

        activity.findViewById(R.id.sharfloating).performClick();
        // JPEG loss shifts channels slightly, which assertColour allows.
        assertColour(RED, BitmapFactory.decodeFile(new File(folder(), "share.jpg").getPath()).getPixel(10, 10));
    }

    @Test
    public void shareWritesTheShownImageAndOffersToSendIt() {
        WAPShareImageActivity activity = openPager("cool", 1);
        activity.findViewById(R.id.sharfloating).performClick();

        File file = new File(folder(), "share.jpg");
        assertColour(GREEN, BitmapFactory.decodeFile(file.getPath()).getPixel(10, 10));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("file://" + file.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveWritesADatedImageAndOpensTheGallery() {
        WAPShareImageActivity activity = openPager("warm", 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView save = activity.findViewById(R.id.save);
        assertEquals("Save", save.getText().toString());
        save.performClick();

        // Without storage access nothing is saved until the user answers: a grant saves, a refusal
        // says so. With access the next save is at once.
        assertFalse(folder().exists());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The recorded request is answered by calling onRequestPermissionsResult with its own code
        // and permissions; the grant is what performs the save.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        // Four digits, then five hyphen-led pairs of digits, then .jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{4}(-\\d\\d){5}\\.jpg"));
        assertColour(ORANGE, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(10, 10));
        // The shadow records scanned paths, proving the file was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        // After saving, a chooser wraps an ACTION_VIEW intent for images.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // Replaying the same request as refused shows the not granted toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("not granted", ShadowToast.getTextOfLatestToast());

        // With access granted to the application, one click saves at once: the old file is deleted
        // so a count of one means a new write, the toast is reset so its text is fresh, and
        // assertSame shows no new request was made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(saved[0].delete());
        ShadowToast.reset();
        save.performClick();
        assertEquals(1, folder().listFiles().length);
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aListedPageShowsItsInterstitialWhichReloadsOnceClosed() {
        WAPShareImageActivity activity = openPager("warm", 0);
        activity.interstitialAd2.show();
        // show() reports a close at once, so isLoaded being true afterwards means the activity's
        // close listener loaded a new ad.
        assertTrue(activity.interstitialAd2.isLoaded());

        final int[] closed = {0};
        // Replacing the listener counts later closes and stops the reloads.
        activity.interstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        });
        pager(activity).setCurrentItem(1);
        assertEquals(0, closed[0]);
        // Only the move to page 2 shows the ad: the count rises once, and with no reload the ad
        // ends unloaded.
        pager(activity).setCurrentItem(2);
        assertEquals(1, closed[0]);
        assertFalse(activity.interstitialAd2.isLoaded());
    }

    @Test
    public void asksForStorageAtOpenOnlyWhenARationaleIsDue() {
        assertNull(shadowOf(openPager("cool", 0)).getLastRequestedPermission());

        // Once a rationale is due, opening asks for write and then read storage access.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ShadowActivity.PermissionsRequest request = shadowOf(openPager("cool", 0)).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }
}
