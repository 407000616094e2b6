/*
 * Shows a swipeable pager of images stored under one assets folder, keeps the image of the current
 * page decoded in `bitmap`, and lets the user share or save it, with interstitial ads shown on
 * some pages. onCreate reads the folder, the file list, the starting index and the first file name
 * from the launching intent, builds the pager and decodes the first image. After that,
 * onPageSelected replaces `bitmap` on each page change. share writes `bitmap` to a fixed file and
 * sends it, while saveCurrentImage stores it under a timestamped name and waits for
 * onRequestPermissionsResult when write access is missing. interstitial must run before the
 * requestInterstitial methods, since it creates the ad objects they load.
 */
package com.valmelix.gifimages.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelix.gifimages.R;
import com.valmelix.gifimages.model.WAPADHExportImage;
import com.valmelix.gifimages.viewPager.WAPViewPagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WAPShareImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Decoded image of the page on screen; share and both save paths compress this one bitmap, so
     * it has to be replaced whenever the page changes.
     */
    Bitmap bitmap;

    private ViewPager viewPager;
    private FragmentStatePagerAdapter adapter;
    FloatingActionButton shareButton;
    /**
     * Index of the page shown first; it defaults to 1, not 0, when the intent has no position
     * extra.
     */
    int positionImage;

    /**
     * Six interstitial slots; loadAds picks one by page index, and each slot reloads itself when
     * closed.
     */
    public InterstitialAd interstitialAd2;
    public InterstitialAd interstitialAd3;
    public InterstitialAd interstitialAd4;
    public InterstitialAd interstitialAd5;
    public InterstitialAd interstitialAd6;
    public InterstitialAd interstitialAd7;

    String path;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 100;
    boolean grantedstate=false;
    int ReadCheck;
    int writeCheck;
    /**
     * File name chosen by the latest saveCurrentImage call; it stays null until then, and
     * onRequestPermissionsResult checks for that before saving.
     */
    String name;

    String folderName;


    List<String> listImage;
    String imageName;
    String ImageNameN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        viewPager = findViewById(R.id.view_pager);
        shareButton = findViewById(R.id.sharfloating);

        settingsActionBar();

        showAdsBanner();
        interstitial();
        requestInterstitial2();
        requestInterstitial3();
        requestInterstitial4();
        requestInterstitial5();
        requestInterstitial6();
        requestInterstitial7();
        // Intent extras give the assets folder, the list of file names in it, the first file name
        // and the starting index. The list must be present, since its size is passed to the
        // adapter below.
        Intent intent = getIntent();
        imageName = intent.getStringExtra("ImageName");
        folderName = intent.getStringExtra("folderName");
        listImage = intent.getStringArrayListExtra("list");
        positionImage = intent.getIntExtra("position", 1);

        // onPageSelected reads listImage by the pager index, so `bitmap` matches the page shown
        // only while the adapter shows this list in the same order.
        adapter = new WAPViewPagerAdapter(getSupportFragmentManager(), listImage, folderName, positionImage, listImage.size());
        viewPager.setAdapter(adapter);
        // The current item is set before the listener is attached on the next line, so the opening
        // page does not fire onPageSelected. The first bitmap comes from imageName below
        // instead.
        viewPager.setCurrentItem(positionImage);
        viewPager.setOnPageChangeListener(this);

        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            // The asset path is "<folderName>/<imageName>". If open fails, istr stays null and
            // no image is decoded for the first page.
            istr = assetManager.open(folderName + "/" + imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            try {
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share();
            }
        });


        // Only hasWriteExternalStoragePermission decides below; ReadCheck and writeCheck just keep
        // the results in fields.
        ReadCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        writeCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A request goes out here only when write access is missing and the system says a
        // rationale should be shown, which is the case after an earlier denial. Otherwise access
        // is asked for later, from saveCurrentImage.
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Android M Permission check
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                } else {
                    grantedstate = true;
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen and Save stores the current bitmap; both return true so the event
        // counts as handled, while other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                System.gc();
                Runtime.getRuntime().gc();
                break;
            case R.id.save:
                saveCurrentImage();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_image, menu);
        return true;
    }

    /**
     * Replaces the action bar title with an empty white 20sp text view in a font loaded from
     * assets, and keeps the Up arrow that onOptionsItemSelected handles.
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
        tv.setText("");
        tv.setTextColor(Color.WHITE);


        // createFromAsset throws at runtime if this font file is not among the assets.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Hacen Tunisia Bold.ttf");
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tv);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Loads one banner into the layout's adView3 with a default request.
     */
    public void showAdsBanner() {

        final AdView mAdView = findViewById(R.id.adView3);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both permission requests, from onCreate and from saveCurrentImage, share this
            // request code, so each result ends up here. On grant the current bitmap is saved
            // under `name`, which is set only by saveCurrentImage, so a grant before any save
            // saves nothing.
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    grantedstate = true;

                    if (name != null && saveimage(getApplication(), name, bitmap)) {
                        Toast.makeText(getApplicationContext(), "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0635\u0648\u0631\u0629 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A denied or cancelled request leaves `name` set, so a later grant saves
                    // whatever bitmap is current at that time under that name.
                    grantedstate = false;
                    Toast.makeText(getApplicationContext(), "not granted", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Delegates to WAPADHExportImage and returns its result, which both save paths use to decide
     * whether to show the success toast.
     */
    public boolean saveimage(Context context, String name, Bitmap bitmap) {
        return new WAPADHExportImage().SaveImage(context, bitmap, name);
    }

    /**
     * Names the file from the clock, then saves `bitmap` at once when write access is held, or
     * asks for it on M and later. Whatever the outcome, it then opens an image chooser with
     * ACTION_VIEW and request code 1.
     */
    public void saveCurrentImage() {

        //convert from bitmap to byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        // The name has second resolution: a save at 14:05:09 gets a name ending in -14-05-09.jpg,
        // so two saves within the same second get the same name.
        name = getCurrentDateAndTime() + ".jpg";

        // Without write access the permission is requested instead, and
        // onRequestPermissionsResult saves under this name once the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
            } else if (saveimage(getApplicationContext(), name, bitmap)) {
                Toast.makeText(getApplicationContext(), "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0635\u0648\u0631\u0629 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Before M, storage access is granted at install time, so the image is saved without
            // asking.
            grantedstate = true;
            if (saveimage(getApplicationContext(), name, bitmap)) {
                Toast.makeText(getApplicationContext(), "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0635\u0648\u0631\u0629 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_SHORT).show();
            }

        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_VIEW);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);


    }


    /**
     * Formats the current local time with the pattern yyyy-MM-dd-HH-mm-ss; the hyphens keep the
     * result usable as a file name.
     */
    private String getCurrentDateAndTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return df.format(c.getTime());
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(folderName + "/" + listImage.get(position));
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            try {
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        loadAds(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Writes `bitmap` to share.jpg inside a folder named after the app at the root of external
     * storage, then offers it through an ACTION_SEND chooser as a file URI. Each share overwrites
     * the previous file, and nothing is sent if the write fails.
     */
    private void share() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name);
        if (!saveBitmapOnSdCard(bitmap, path, "share.jpg")) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path + "/" + "share.jpg"));
        startActivity(Intent.createChooser(share, "Share image"));

    }

    /**
     * Creates the directory if needed, removes any existing file of that name, then writes a JPEG at
     * quality 100. Returns false when the file can't be written, after printing why, so that
     * callers neither share nor report a save.
     */
    public static boolean saveBitmapOnSdCard(Bitmap bitmap, String Path, String fileName) {
        File file = new File(Path);
        // The mkdirs result is ignored; if the folder can't be made, opening the stream below
        // throws FileNotFoundException and false is returned.
        file.mkdirs();

        file = new File(file, fileName);

        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows an interstitial only on pages 2, 10, 20 and each tenth page up to 100, and only if
     * that ad has finished loading. Page 60 reuses slot 2, 70 slot 3, 80 slot 4, 90 slot 5 and 100
     * slot 7, so slot 6 is used only at 40. Any other index, such as 15, shows nothing.
     */
    public void loadAds(int position) {
        switch (position) {
            case 2:
                if (interstitialAd2.isLoaded()) {
                    interstitialAd2.show();
                }
                break;
            case 10:
                if (interstitialAd3.isLoaded()) {
                    interstitialAd3.show();
                }
                break;
            case 20:
                if (interstitialAd4.isLoaded()) {
                    interstitialAd4.show();
                }
                break;
            case 30:
                if (interstitialAd5.isLoaded()) {
                    interstitialAd5.show();
                }
                break;
            case 40:
                if (interstitialAd6.isLoaded()) {
                    interstitialAd6.show();
                }
                break;
            case 50:
                if (interstitialAd7.isLoaded()) {
                    interstitialAd7.show();
                }
                break;
            case 60:
                if (interstitialAd2.isLoaded()) {
                    interstitialAd2.show();
                }
                break;
            case 70:
                if (interstitialAd3.isLoaded()) {
                    interstitialAd3.show();
                }
                break;
            case 80:
                if (interstitialAd4.isLoaded()) {
                    interstitialAd4.show();
                }
                break;
            case 90:
                if (interstitialAd5.isLoaded()) {
                    interstitialAd5.show();
                }
                break;
            case 100:
                if (interstitialAd7.isLoaded()) {
                    interstitialAd7.show();
                }
                break;

        }


    }

    /**
     * Creates the six ads with unit ids from string resources. Each listener requests a fresh ad
     * on close, because an interstitial that has been shown can't be shown again.
     */
    private void interstitial() {
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getResources().getString(R.string.Interstitial2));
        interstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitial2();
            }
        });
        interstitialAd3 = new InterstitialAd(this);
        interstitialAd3.setAdUnitId(getResources().getString(R.string.Interstitial3));

        interstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitial3();
            }
        });
        interstitialAd4 = new InterstitialAd(this);
        interstitialAd4.setAdUnitId(getResources().getString(R.string.Interstitial4));

        interstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitial4();
            }
        });

        interstitialAd5 = new InterstitialAd(this);
        interstitialAd5.setAdUnitId(getResources().getString(R.string.Interstitial5));

        interstitialAd5.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitial5();
            }
        });
        interstitialAd6 = new InterstitialAd(this);
        interstitialAd6.setAdUnitId(getResources().getString(R.string.Interstitial6));

        interstitialAd6.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitial6();
            }
        });

        interstitialAd7 = new InterstitialAd(this);
        interstitialAd7.setAdUnitId(getResources().getString(R.string.Interstitial7));

        interstitialAd7.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitial7();
            }
        });
    }


    /**
     * Each requestInterstitial method starts an asynchronous load for its slot with a default
     * request; isLoaded in loadAds stays false until that load completes.
     */
    private void requestInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd2.loadAd(adRequest);
    }

    private void requestInterstitial3() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd3.loadAd(adRequest);
    }

    public void requestInterstitial4() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd4.loadAd(adRequest);
    }

    public void requestInterstitial5() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd5.loadAd(adRequest);
    }

    public void requestInterstitial6() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd6.loadAd(adRequest);
    }

    public void requestInterstitial7() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd7.loadAd(adRequest);
    }

}
