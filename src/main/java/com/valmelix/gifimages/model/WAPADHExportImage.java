package com.valmelix.gifimages.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.valmelix.gifimages.R;
import com.valmelix.gifimages.activity.WAPShareImageActivity;

/**
 * Saves an image as a JPEG into the app's folder on external storage, the one that share writes
 * to, and has the media scanner add it to the gallery. Returns false, and tells the scanner
 * nothing, when the file can't be written.
 */
public class WAPADHExportImage {

    public boolean SaveImage(Context context, Bitmap bitmap, String name) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name);
        if (!WAPShareImageActivity.saveBitmapOnSdCard(bitmap, path, name)) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{path + "/" + name}, null, null);
        return true;
    }
}
