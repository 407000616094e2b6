/*
 * Tests the image grid and supplies helpers that the pager tests import. Activities are built from
 * the extras the real screens send, and a pager is only opened by tapping a grid cell and
 * replaying the intent that tap started, so each test follows the app's own path. Image checks
 * wait for Glide, then compare a sampled pixel with the colour constants within a small tolerance.
 */
package com.valmelix.gifimages.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.valmelix.gifimages.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WAPShowImagesActivityTest {

    /**
     * Opaque ARGB colours expected in the images; assertColour compares only their red, green and
     * blue bytes.
     */
    static final int ORANGE = 0xFFFB8C00, RED = 0xFFE53935, YELLOW = 0xFFFDD835, GREEN = 0xFF43A047;

    /**
     * Glide outlives each test, but the main looper's messages don't: a load still in flight when a
     * test ends would never finish, and later loads of the same image would wait on it for ever.
     */
    @Before
    public void setUp() throws Exception {
        resetGlide();
    }

    /**
     * Glide's private static tearDown drops its singleton, and the retriever's cached
     * application-level RequestManager is cleared so the next Glide.with builds one on the new
     * Glide; both are private, hence reflection.
     */
    static void resetGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    static WAPShowImagesActivity openGrid(String category, String folderName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WAPShowImagesActivity.class)
                .putExtra("category", category).putExtra("folderName", folderName).putExtra("position", 0);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached.
        return Robolectric.buildActivity(WAPShowImagesActivity.class, intent).setup().get();
    }

    static RecyclerView.ViewHolder cell(WAPShowImagesActivity grid, int position) {
        // Idling lets the RecyclerView lay out and bind; a position with no bound holder yields
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = grid.findViewById(R.id.my_readyimage_recycler_view);
        return view.findViewHolderForAdapterPosition(position);
    }

    /** Taps a cell of the grid and starts the pager that the tap asks for. */
    static WAPShareImageActivity openPager(String folderName, int position) {
        // The folder name also serves as the title, which the pager never receives.
        cell(openGrid(folderName, folderName), position).itemView.performClick();
        // The adapter starts the pager from the application context, so the intent is read from
        // the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WAPShareImageActivity.class, intent).setup().get();
    }

    /** Waits for Glide to set the image, then returns the colour at its centre. */
    static int shownColour(ImageView view) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds: the sleep lets Glide's background decode
        // run, and idleFor delivers its result to the main thread.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The view must already be laid out, or a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The first draw starts Glide's cross-fade; the second shows its end.
        view.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(canvas);
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    static void assertColour(int expected, int actual) {
        // Shifts 0, 8 and 16 check blue, green and red, skipping alpha; each must differ by under
        // 12, so expected E5 against actual DA, a gap of 11, passes.
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(difference) < 12);
        }
    }

    @Test
    public void showsOneCellPerImageWithTheCategoryAsTitle() throws Exception {
        WAPShowImagesActivity grid = openGrid("Warm colours", "warm");
        RecyclerView view = grid.findViewById(R.id.my_readyimage_recycler_view);
        // Warm holds three images shown two per row; cell 1 is red.gif.
        assertEquals(3, view.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
        assertEquals("Warm colours", ((TextView) grid.getSupportActionBar().getCustomView()).getText().toString());
        assertColour(RED, shownColour((ImageView) cell(grid, 1).itemView));
    }

    @Test
    public void tappingACellOpensThePagerOnThatImage() throws Exception {
        cell(openGrid("Warm colours", "warm"), 2).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WAPShareImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yellow.gif", intent.getStringExtra("ImageName"));
        assertEquals("warm", intent.getStringExtra("folderName"));
        assertEquals(Arrays.asList("orange.gif", "red.gif", "yellow.gif"), intent.getStringArrayListExtra("list"));

        WAPShareImageActivity pager = Robolectric.buildActivity(WAPShareImageActivity.class, intent).setup().get();
        // The pager opens on the tapped index and labels pages from one, so index 2 of 3 reads
        // 3/3.
        assertEquals(2, WAPShareImageActivityTest.pager(pager).getCurrentItem());
        View page = WAPShareImageActivityTest.page(pager, 2);
        assertEquals("3/3", ((TextView) page.findViewById(R.id.idPage)).getText().toString());
        assertColour(YELLOW, shownColour((ImageView) page.findViewById(R.id.SharimageView)));
    }

    @Test
    public void upFinishesBothActivities() {
        WAPShowImagesActivity grid = openGrid("Cool colours", "cool");
        // Up arrives as a click on android.R.id.home, which each activity answers by finishing.
        shadowOf(grid).clickMenuItem(android.R.id.home);
        assertTrue(grid.isFinishing());
        WAPShareImageActivity pager = openPager("cool", 0);
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
    }
}
