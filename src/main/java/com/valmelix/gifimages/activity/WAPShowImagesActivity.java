/*
 * Lists every file in an assets folder named by the launching intent and hands the names and the
 * folder to WAPShowImagesRVA. The items appear in a grid whose column count follows the screen
 * size class, under a custom title showing the category name, with a banner ad. onCreate reads the
 * extras before calling settingsActionBar, because the title needs categoryName, and builds the
 * adapter from getListImage.
 */
package com.valmelix.gifimages.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelix.gifimages.R;
import com.valmelix.gifimages.adapter.WAPShowImagesRVA;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WAPShowImagesActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    String folderName;
    String categoryName;
    List<String> list;
    /**
     * Starting index from the intent, 0 when the extra is absent.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);
        showAdsBanner();

        list = new ArrayList<>();
        Intent intent = getIntent();
        categoryName = intent.getStringExtra("category");
        folderName = intent.getStringExtra("folderName");
        position = intent.getIntExtra("position", 0);

        settingsActionBar();

        mRecyclerView = findViewById(R.id.my_readyimage_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // If listing the folder throws, the trace is printed and mAdapter stays null when it is
        // set on the view.
        try {
            mAdapter = new WAPShowImagesRVA(getListImage(), getApplicationContext(), folderName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mRecyclerView.setAdapter(mAdapter);

        // The grid replaces the linear manager set above, and its span comes from getScreenSize.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, getScreenSize()));

    }

    public List<String> getListImage() throws IOException {

        return getImage(this);

    }


    /**
     * Maps the screen size bits to a column count: small 1, normal 2, large 3, xlarge 4, and 0
     * when the size is undefined. For example, a normal-size screen yields 2 columns.
     */
    public int getScreenSize() {
        int number = 0;

        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                number = 1;
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                number = 2;
                break;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                number = 3;
                break;

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                number = 4;
                break;

            default:
                break;
        }
        return number;
    }

    /**
     * Up closes the screen and returns true; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                System.gc();
                Runtime.getRuntime().gc();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * AssetManager.list returns the entry names inside folderName, not full paths; Arrays.asList
     * wraps that array in a fixed-size list.
     */
    private List<String> getImage(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(folderName);
        return Arrays.asList(files);
    }


    /**
     * Puts a white 20sp text view showing categoryName in the action bar, with a font from assets,
     * and enables the Up arrow.
     */
    public void settingsActionBar() {
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT
        );
        tv.setLayoutParams(lp);
        tv.setText(categoryName);
        tv.setTextColor(Color.WHITE);


        Typeface tf = Typeface.createFromAsset(getAssets(), "Hacen Tunisia Bold.ttf");
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tv);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Loads a banner into adView2 with a default request; it is called before the list is built.
     */
    public void showAdsBanner() {

        final AdView mAdView = findViewById(R.id.adView2);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }

}
