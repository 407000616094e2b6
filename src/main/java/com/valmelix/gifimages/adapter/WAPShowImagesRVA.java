/*
 * Binds the file names of one asset folder to grid cells: each cell has Glide load that asset, and
 * a tap starts the share pager with the name, the folder, a copy of all names and the tapped
 * index. The list is held as given, so its order is both the cell order and the page order.
 */
package com.valmelix.gifimages.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmelix.gifimages.R;
import com.valmelix.gifimages.activity.WAPShareImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell per image name of the asset folder. Tapping a cell opens the pager on that image.
 */
public class WAPShowImagesRVA extends RecyclerView.Adapter<WAPShowImagesRVA.ViewHolder> {

    private List<String> names;
    private Context context;
    private String folderName;

    public WAPShowImagesRVA(List<String> names, Context context, String folderName) {
        this.names = names;
        this.context = context;
        this.folderName = folderName;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.cellImageView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + folderName + "/" + names.get(position)))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the holder at tap time rather than taken from the bind parameter, so a
                // cell moved since binding still opens its own image.
                int position = holder.getAdapterPosition();
                // The context is the application context, so the pager starts in a new task.
                Intent intent = new Intent(context, WAPShareImageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ImageName", names.get(position));
                intent.putExtra("folderName", folderName);
                // Copied into an ArrayList, the type this extra needs; the pager pages through
                // this list.
                intent.putStringArrayListExtra("list", new ArrayList<>(names));
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty grid.
        return names.size();
    }
}
