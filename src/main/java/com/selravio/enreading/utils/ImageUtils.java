/*
 * Loads images into ImageView widgets through one static FinalBitmap loader that the constructor
 * creates with its disk cache under FileHelper.IMAGE, so the constructor must run before the
 * static methods are used. Three display methods first install a displayer on the shared loader;
 * displayImage installs none and so uses whatever displayer the loader already holds.
 * getDiskCachePath(uri) finds a uri's file in that cache directory.
 */
package com.selravio.enreading.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selravio.enreading.component.UImageView;

import java.io.File;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.core.FileNameGenerator;
import net.tsz.afinal.bitmap.display.Displayer;

public class ImageUtils {
	/**
	 * Shared by every static method and replaced each time an ImageUtils is constructed; only
	 * display(view, uri) and displayBoxBlurFilterImage check it for null.
	 */
	public static FinalBitmap fb = null;
	// cache path root
	private static String cachePath = null;

	/**
	 * Sets the static state every static method here relies on. Until an instance is built, fb is
	 * null and cachePath is null.
	 */
	public ImageUtils(Context context) {
		cachePath = FileHelper.IMAGE;
		fb = FinalBitmap.create(context, getDiskCachePath(), 200 * 1024 * 1024,
				6 * 1024 * 1024, 5);
	}

	/**
	 * Before the constructor runs this returns "null" plus the separator.
	 */
	public static String getDiskCachePath() {
		return cachePath + File.separator;
	}

	public static void display(ImageView imageView, String uri,
			Bitmap loadingBitmap) {
		if (uri != null && imageView != null) {
			// displayer that shows the loaded image and leaves the view untouched on failure
			fb.configDisplayer(new Displayer() {
				@Override
				public void loadCompletedisplay(ImageView arg0, Bitmap arg1,
						BitmapDisplayConfig arg2) {
					arg0.setImageBitmap(arg1);
				}

				@Override
				public void loadFailDisplay(ImageView arg0, Bitmap arg1) {

				}
			});
			// Limits the decoded image to 1000 by 600 and uses loadingBitmap both while loading
			// and as the failure image.
			fb.display(imageView, uri, 1000, 600, loadingBitmap, loadingBitmap);
		}
	}

	public static void display(ImageView imageView, String uri) {
		if (uri != null && imageView != null && fb != null) {
			fb.configDisplayer(new Displayer() {
				@Override
				public void loadCompletedisplay(ImageView arg0, Bitmap arg1,
						BitmapDisplayConfig arg2) {
					arg0.setImageBitmap(arg1);
				}

				@Override
				public void loadFailDisplay(ImageView arg0, Bitmap arg1) {

				}
			});
			// No size limit is given, and UImageView.defBitmap is the placeholder.
			fb.display(imageView, uri, UImageView.defBitmap);
		}
	}

	public static void displayImage(ImageView imageView, String uri) {
		if (uri != null && imageView != null) {
			// Loads within 600 by 600 without setting a displayer.
			fb.display(imageView, uri, 600, 600);
		}
	}

	public static void displayBoxBlurFilterImage(ImageView imageView,
			String uri) {
		if (uri != null && imageView != null && fb != null) {
			fb.configDisplayer(new Displayer() {
				@Override
				public void loadCompletedisplay(ImageView arg0, Bitmap arg1,
						BitmapDisplayConfig arg2) {
					arg0.setImageBitmap(arg1);
				}

				@Override
				public void loadFailDisplay(ImageView arg0, Bitmap arg1) {

				}
			});
			// The load itself is the same as in displayImage, 600 by 600; the only difference is
			// the displayer installed just before it.
			fb.display(imageView, uri, 600, 600);
		}
	}

	public static String getDiskCachePath(String uri) {
		// The cache file name is FileNameGenerator's name for the uri with ".0" appended.
		String imgPath = getDiskCachePath()
				+ FileNameGenerator.generator(uri) + ".0";
		File img = new File(imgPath);
		// A uri with no such file yet gives null rather than a path.
		return img.exists() ? img.getAbsolutePath() : null;
	}
}
