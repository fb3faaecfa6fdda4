/*
 * Supplies lock screen backgrounds: a random image from the background folder, the system
 * wallpaper, or a single colour. getInstance keeps one shared instance. getRandomBackground builds
 * the file list on its first call, migrating stored backgrounds into the folder, and caches
 * decoded drawables by path. reload recycles the cache and rebuilds both the list and the cache.
 * Wallpapers are wrapped in CenteredBitmapDrawable, which draws the bitmap centred with an alpha
 * fixed when it is built.
 */
package app.lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

public class LockBackgroundManager {

  /**
   * Created on the first getInstance call and then reused.
   */
  public static LockBackgroundManager instance;

  /**
   * Absolute paths of the regular files in the background folder. It stays null until the first
   * getRandomBackground call and is rebuilt by reload.
   */
  public List<String> backgroundFiles;
  /**
   * Maps a file path to its loaded drawable, so each image is decoded once until reload.
   */
  public HashMap<String, Drawable> drawableCache = new HashMap<>();
  /**
   * Set by getWallpaperDrawable; once set, getLockBackground returns it without checking the
   * wallpaper again. reload leaves it alone.
   */
  public Drawable wallpaperDrawable;

  public static LockBackgroundManager getInstance() {
    if(instance == null) {
      instance =  new LockBackgroundManager();
    }
    return instance;
  }

  public Drawable getRandomBackground(Context context) {
    // Only on the first call: migrate any single stored background, then list the folder.
    if (backgroundFiles == null) {

      File userNameFile = new File(context.getFilesDir(), "lock_background.jpg");
      // Runs only while lock_background.jpg exists. The rename moves it into the folder as file
      // "0", so later calls skip this block.
      if (userNameFile.exists()) {
        File background = LockScreenSettingActivity.getBackgroundFolder(context);
        background.mkdirs();

        userNameFile.renameTo(new File(background, "0"));

        // Move backgrounds from the old external storage folder into the background folder
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String backgroundFileNameList = prefs.getString(context.getString(R.string.pref_key_lock_background_file_name_list), "");
        // Names are separated by '#': "a.jpg#b.jpg" gives two tokens, and an empty string gives
        // none.
        StringTokenizer stringTokenizer = new StringTokenizer(backgroundFileNameList, "#");
        while (stringTokenizer.hasMoreElements()) {
          File existingFile = new File(Environment.getExternalStorageDirectory() + "/SampleStudio/AppLocker/background/" + stringTokenizer.nextToken());
          if (existingFile.exists()) {
            File dest = new File(background, existingFile.getName());
            ViewUtils.copyFile(existingFile.getAbsolutePath(),
                    dest.getAbsolutePath());
          }
        }
        // The external folder is deleted after the copy loop, whether or not each copy succeeded.
        ViewUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/SampleStudio/AppLocker/background"));
      }

      backgroundFiles = listBackgroundFiles(context);
    }

    if(backgroundFiles.isEmpty()) {
      return null;
    }

    // The index falls in [0, size); with 3 files, nextInt(3) returns 0, 1 or 2.
    String backgroundFilename = backgroundFiles.get(new Random(System.currentTimeMillis()).nextInt(backgroundFiles.size()));
    Drawable cachedDrawable = drawableCache.get(backgroundFilename);
    if (cachedDrawable == null) {
      cachedDrawable = loadDrawable(context, backgroundFilename);

      if(cachedDrawable != null) {
        drawableCache.put(backgroundFilename, cachedDrawable);
      }
    }

    if(cachedDrawable != null) {
      // Alpha is applied on every return because cached drawables are shared objects and the
      // brightness setting is read fresh each time.
      cachedDrawable.setAlpha(LockSettings.getInstance(context).getBackBrightness());
    }

    return cachedDrawable;
  }

  /**
   * Recycles each cached bitmap before replacing the cache, so drawables handed out earlier must
   * not be drawn after this call.
   */
  public void reload(Context context) {
    if(backgroundFiles != null) {
      backgroundFiles.clear();
    }

    if(drawableCache != null) {
      Set<String> keys = drawableCache.keySet();
      for(String key : keys) {
        Drawable bitmapDrawable = drawableCache.get(key);
        if(bitmapDrawable != null) {
          // A drawable that is not a BitmapDrawable makes the cast throw, and the catch skips it.
          try {
            ((BitmapDrawable) bitmapDrawable).getBitmap().recycle();
          } catch (Throwable e) {}
        }
      }

      drawableCache.clear();
      drawableCache = null;
    }

    drawableCache = new HashMap<>();
    // The list is rebuilt right away, so the next getRandomBackground skips the migration block.
    backgroundFiles = listBackgroundFiles(context);
  }

  /**
   * Returns null on any failure. It first decodes at full size and, after an OutOfMemoryError,
   * retries once at half size.
   */
  public final Drawable loadDrawable(final Context context, final String filename) {
    try {
      return Drawable.createFromPath(filename);
    } catch (OutOfMemoryError e) {
      // Retry at half resolution
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inSampleSize 2 halves each dimension, so 4000x3000 decodes as 2000x1500, a quarter of the
      // pixels.
      options.inSampleSize = 2;
      try {
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(filename, options));
      } catch (OutOfMemoryError oom) { }
    } catch (Exception e) { return null; }

    return null;
  }

  /**
   * Checks in order: the cached wallpaper, then a fresh wallpaper, then a solid colour. The
   * brightness is applied only when each drawable is built, so a cached wallpaper keeps the alpha
   * it was built with.
   */
  public Drawable getLockBackground(Context context) {

    if(wallpaperDrawable != null) {
      return wallpaperDrawable;
    }

    Drawable wallpaper = getWallpaperDrawable(context, LockSettings.getInstance(context).getBackBrightness());
    if(wallpaper == null) {
      return createColorDrawable(context, LockSettings.getInstance(context).getBackBrightness());
    }

    return wallpaper;
  }

  public Drawable createColorDrawable(Context context, int brightness) {
    // The colour is read straight from LockSettings.values and unboxed, so that entry must hold an
    // Integer.
    int backgroundColor = (Integer) LockSettings.getInstance(context).values.get(R.string.pref_key_lock_screen_background_single_color);
    ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
    colorDrawable.setAlpha(brightness);
    return colorDrawable;
  }

  public Drawable getWallpaperDrawable(Context context, int brightness) {
    Drawable drawable = null;
    try {
      // Only bitmap-backed wallpapers work: the cast throws otherwise, and the catch returns null
      // so getLockBackground falls back to the colour.
      Drawable tempDrawable = WallpaperManager.getInstance(context).getDrawable();
      if(tempDrawable != null) {
        wallpaperDrawable = new CenteredBitmapDrawable(((BitmapDrawable) tempDrawable).getBitmap(), brightness, null);
        drawable = wallpaperDrawable;
      }
    } catch (Exception e) { }
    return drawable;
  }

  /**
   * Draws a bitmap at its natural size, centred in its bounds, with an alpha fixed when it is
   * built. setAlpha and colour filters do nothing.
   */
  public static class CenteredBitmapDrawable extends Drawable {
    public final Bitmap bitmap;
    public final int intrinsicWidth;
    public final int intrinsicHeight;
    public int alpha;
    public int offsetX;
    public int offsetY;

    /**
     * The third argument is not used. Because the bounds passed here equal the bitmap size, both
     * offsets start at 0.
     */
    public CenteredBitmapDrawable(Bitmap bitmap, int alpha, CenteredBitmapDrawable centeredBitmapDrawable) {
      this.bitmap = bitmap;
      this.intrinsicWidth = bitmap.getWidth();
      this.intrinsicHeight = bitmap.getHeight();
      this.alpha = alpha;
      setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight);
    }

    @Override
    public void draw(Canvas canvas) {
      Paint paint = new Paint();
      paint.setAlpha(this.alpha);
      try {
        canvas.drawBitmap(this.bitmap, (float) this.offsetX, (float) this.offsetY, paint);
      } catch (Exception e) {
      }
    }

    @Override
    public int getIntrinsicWidth() {
      return this.intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
      return this.intrinsicHeight;
    }

    @Override
    public int getMinimumWidth() {
      return this.intrinsicWidth;
    }

    @Override
    public int getMinimumHeight() {
      return this.intrinsicHeight;
    }

    // Centers the bitmap inside the given bounds
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
      // Only the offsets are stored here. Example: bounds 1080 wide with a 1440-wide bitmap gives
      // (1080 - 1440) / 2 + 0 = -180, so the image spills out equally on both sides.
      this.offsetX = ((right - left) - this.intrinsicWidth) / 2 + left;
      this.offsetY = ((bottom - top) - this.intrinsicHeight) / 2 + top;
    }

    @Override
    public void setBounds(Rect bounds) {
      // Drawable.setBounds(Rect) forwards to the four-int overload above, so the offsets are
      // recomputed.
      super.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

    @Override
    public int getOpacity() {
      return PixelFormat.OPAQUE;
    }
  }

  public Drawable findBackgroundFile(Context context, int brightness) {
    File[] files = LockScreenSettingActivity.getBackgroundFolder(context).listFiles();
    if (files != null) {
      int length = files.length;
      for (int i = 0; i < length && !files[i].isFile(); i++) { }
    }
    return null;
  }

  /**
   * Lists regular files only, without entering subfolders. It returns an empty list when listFiles
   * returns null, such as for a missing folder.
   */
  public List<String> listBackgroundFiles(Context context) {
    List<String> backgroundList = new ArrayList<>();
    File[] files = LockScreenSettingActivity.getBackgroundFolder(context).listFiles();
    if(files != null) {
      for (File file : files) {
        if (file.isFile()) {
          backgroundList.add(file.getAbsolutePath());
        }
      }
    }
    return backgroundList;
  }
}
