/*
 * Keeps team images as PNG files in a teams subdirectory of the app cache directory. The
 * constructor creates the directory, and images are read or written by file name inside it.
 */
package app.league;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageStorage
{
    public File directory;

    public File getDirectory() {
        return directory;
    }

    public ImageStorage(Context context)
    {
        /**
         * Initialize image directory.
         */
        directory = new File(context.getCacheDir(), "/teams");
        if (!directory.exists())
        {
            directory.mkdirs();
        }
    }

    public Bitmap loadBitmap(String imageFileName)
    {
        /**
         * Read image from directory.
         */
        String imagePath = directory + "/" + imageFileName;
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(imagePath);
    }

    public void saveBitmap(String imageFileName, Bitmap image)
    {
        /**
         * Initialize image fileName.
         */
        String imagePath = directory + "/" + imageFileName;
        try
        {
            /**
             * Save image to directory.
             */
            FileOutputStream out = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value 100 does not change the output; any exception
            // during the write is only printed.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
