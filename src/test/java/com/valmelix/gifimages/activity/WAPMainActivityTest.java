/*
 * Checks the category list against the app's resources: two rows in order, and a tap on the second
 * starts the grid with that row's title, folder and index.
 */
package com.valmelix.gifimages.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WAPMainActivityTest {

    @Test
    public void listsTheCategoriesAndATapOpensTheGrid() {
        WAPMainActivity activity = Robolectric.buildActivity(WAPMainActivity.class).setup().get();
        // Found as the first child of the content frame, since the activity sets the list as its
        // content view without an id.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Warm colours", list.getAdapter().getItem(0));
        assertEquals("Cool colours", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        // Returns the intent passed to startActivity without running it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WAPShowImagesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Cool colours", intent.getStringExtra("category"));
        assertEquals("cool", intent.getStringExtra("folderName"));
        assertEquals(1, intent.getIntExtra("position", -1));
    }
}
