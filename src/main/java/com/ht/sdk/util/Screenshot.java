/*
 * Writes images to external storage and announces them to the media scanner. save inflates the
 * ht_dialog_quick_regist layout, fills in the account and password, renders it off screen to a
 * bitmap sized from Config.WIDTH and Config.HEIGHT, and saves it as JPEG through saveImage.
 * takeScreenShot instead captures the current activity with Falcon into a timestamped PNG under a
 * folder named after the app.
 */
package com.ht.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ht.sdk.center.Config;
import com.jraska.falcon.Falcon;
import com.ht.sdk.util.common.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存截屏图片
 */
public class Screenshot {
    private Screenshot () {}

    private static File getScreenshotsDirectory (Activity activity) throws IllegalAccessException {
        String root_dir = SystemUtil.getAppName(activity);
        String root;
        File file;

        // Uses the external storage root when it is mounted, else the app cache directory. An
        // existing folder passes without mkdirs, and a failed creation throws
        // IllegalAccessException.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = activity.getCacheDir().getPath();
        }

        file = new File(root, root_dir);

        if (!file.exists() && !file.mkdirs()) {
            throw new IllegalAccessException("Unable to create screenshot directory "
                    + file.getAbsolutePath());
        }

        return file;
    }

    private static File getscreenShotFile(Activity activity) throws IllegalAccessException {
        File root_direiectory = getScreenshotsDirectory(activity);
        // The millisecond timestamp uses the default locale; two captures in the same millisecond
        // get the same name.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.getDefault()).format(new Date());
        String fileName = time + ".png";

        return new File(root_direiectory, fileName);
    }

    public static boolean save(Activity activity,String account,String psd){
        // 获取屏幕
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenSize;
        // Sizes are based on the shorter screen side, so the result is the same in portrait and
        // landscape.
        if(metrics.widthPixels>metrics.heightPixels)screenSize=metrics.heightPixels;else screenSize = metrics.widthPixels;
        int width,height = 0;
        // Values in (0, 1] are fractions of the shorter side, values above 1 are dp, and zero or
        // negative falls back to 80 percent: on a 1080x2340 screen, 0.9 gives 972 px and 0 gives
        // 864 px.
        if(Config.WIDTH<=1.0F && Config.WIDTH>0F){
            width = (int) (screenSize*Config.WIDTH);
        }else if(Config.WIDTH > 1.0F){
            width = DisplayUtil.dip2px(activity,Config.WIDTH);
        }else {
            width = (int) (screenSize*0.8);
        }
        if(Config.HEIGHT<=1.0F && Config.HEIGHT>0F){
            height = (int) (screenSize*Config.HEIGHT);
        }else if(Config.HEIGHT > 1.0F){
            height = DisplayUtil.dip2px(activity,Config.HEIGHT);
        }else {
            height = (int) (screenSize*0.8);
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(RUtil.getLayout(activity, "ht_dialog_quick_regist"), null);

        TextView accountView = (TextView) view.findViewById(RUtil.ID(activity, "ht_quick_regist_account"));
        TextView psdView = (TextView) view.findViewById(RUtil.ID(activity,"ht_quick_regist_pwd"));
        // String concatenation turns a null account or password into the text "null" instead of
        // failing.
        accountView.setText("" + account);
        psdView.setText("" + psd);
        Bitmap bitmap = viewToBitmap(view, width,height);
        return saveImage(activity, bitmap);
    }

    private static boolean saveImage(Activity activity, Bitmap bitmap) {
        Log.i("dawenxi", "activity.getPackageName():" + activity.getPackageName());
        File externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + "/" + activity.getPackageName());
        Log.i("dawenxi", " externalFilesDir.getAbsolutePath():" + (externalFilesDir == null ? null : externalFilesDir.getAbsolutePath()));
        // Images go to a folder named after the package at the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getPackageName());
        if (!dir.exists()) {
            // java.nio.file is only available from API 26, so older versions use File.mkdir. A
            // failed creation is only logged; the FileOutputStream below then throws
            // FileNotFoundException, an IOException, and false is returned.
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    Files.createDirectory(Paths.get(dir.getAbsolutePath()));
                    Log.i("dawenxi", "mkdirs success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("dawenxi", "mkdirs:" + dir.mkdir());
            }
        }
        // The millisecond timestamp keeps successive saves from overwriting each other.
        String img = "ht" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, img);

        // Try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            Log.i("dawenxi", "save success!!!");
        } catch (IOException e) {
            Log.e("dawenxi", "error:" + e.toString());
            return false;
        }

        Log.e("dawenxi", "图片保存成功......");
        // Asks the media scanner to index the new file so it appears in the gallery.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        return true;
    }

    public static boolean saveImagePicToLocal(Activity activity,Bitmap bitmap) {
        return saveImage(activity, bitmap);
    }

    public static void takeScreenShot(Activity activity) throws IllegalAccessException {
        // IllegalAccessException from directory creation propagates to the caller; failures during
        // capture are only logged.
        File file = getscreenShotFile(activity);
        try {
            Falcon.takeScreenshot(activity, file);

            Uri fileUri = Uri.fromFile(file);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
        }catch (Exception e){
            Log.e("hahaha","截图失败了");
        }
    }

    private static Bitmap viewToBitmap(View view, int width, int height) {
        // A view inflated without a parent has no size until it is measured and laid out. EXACTLY
        // forces the computed width and height; otherwise createBitmap would get zero dimensions
        // and throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, at reduced color depth.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
