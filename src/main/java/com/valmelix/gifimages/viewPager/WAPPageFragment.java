/*
 * Displays one image from the app's assets as a single pager page, with a "page/total" label under
 * it. getInstance packs the image name, zero-based position, folder and total into the argument
 * bundle. onCreate reads them back into fields, and onViewCreated builds an asset URL from them,
 * loads it with Glide and sets the label.
 */
package com.valmelix.gifimages.viewPager;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmelix.gifimages.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class WAPPageFragment extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";
    private String name;
    private String imageResource;
    private int mPage;
    String folderName;
    int sizeArray;
    /**
     * Values go into the argument bundle rather than fields so that they survive when the
     * framework recreates the fragment; onCreate reads them back from the same keys.
     */
    public static WAPPageFragment getInstance(String imageName, int pos, String folderName,int sizeArray){
        WAPPageFragment f = new WAPPageFragment();
        Bundle args = new Bundle();
        args.putString("image_source", imageName);
        args.putInt(ARG_PAGE, pos);
        args.putString("folderName", folderName);
        args.putInt("size", sizeArray);

        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageResource = getArguments().getString("image_source");
        name = getArguments().getString("name");
        mPage = getArguments().getInt(ARG_PAGE);
        // Turns the zero-based pager position into a one-based page number, so position 0 is
        // labelled as page 1.
        mPage=mPage+1;
        folderName = getArguments().getString("folderName");
        sizeArray = getArguments().getInt("size");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.SharimageView);
        TextView textViewPage = view.findViewById(R.id.idPage);

        urlImage="file:///android_asset/" + folderName + "/" + imageResource;
        // The decoded image is kept out of Glide's memory cache, while DiskCacheStrategy.ALL still
        // caches it on disk.
        Glide.with(imageView.getContext())
                .load(Uri.parse(urlImage))
                .crossFade()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        // With mPage 3 and sizeArray 10, the label reads "3/10".
        textViewPage.setText(mPage+"/"+sizeArray);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    String urlImage;




}
