/*
 * Turns image paths from settings into drawables by decoding local files. A missing or undecodable
 * image gives null, or a plain colour in the resized variant.
 */
package com.obvizo.v2.core.data.content;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obvizo.v2.core.common.utils.Utils;

public class DataManager {

    private static final DataManager sInstance = new DataManager();

    public static DataManager instance() {
        return sInstance;
    }

    private static Bitmap decode(String url) {
        // file: URLs are reduced to their path; anything else is passed to decodeFile unchanged,
        // as a path.
        return BitmapFactory.decodeFile(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
    }

    public Drawable getSettingsDrawable(String url) {
        Bitmap bitmap = decode(url);
        // Null when the file can't be decoded.
        return bitmap != null ? new BitmapDrawable(Resources.getSystem(), bitmap) : null;
    }

    /** The image scaled to (x + width) by (y + height) and cut at (x, y), else the colour. */
    public static Drawable getDefaultDrawableResized(String url, int color, int x, int y, int width, int height) {
        // Null, blank or undecodable input all fall back to the colour.
        Bitmap bitmap = Utils.isStringValid(url) ? decode(url) : null;
        if (bitmap == null)
            return new ColorDrawable(color);
        // Example: x 10, y 0, width 100, height 50 scales the image to 110 by 50, then cuts the
        // 100 by 50 area starting at (10, 0). A zero or negative size makes createScaledBitmap
        // throw.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, x + width, y + height, true);
        return new BitmapDrawable(Resources.getSystem(), Bitmap.createBitmap(scaled, x, y, width, height));
    }
}
