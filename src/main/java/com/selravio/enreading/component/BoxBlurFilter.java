package com.selravio.enreading.component;

import android.graphics.Bitmap;

/**
 * Box blur: each pass averages every pixel with its RADIUS neighbours on each side, first along
 * the rows, then along the columns. Repeated passes make it smoother.
 */
public class BoxBlurFilter {

	private static final int RADIUS = 10;
	private static final int ITERATIONS = 2;

	/**
	 * Returns a blurred copy of src; src is not changed.
	 */
	public static Bitmap BoxBlurFilter(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		src.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// Each call blurs rows and writes them transposed, so the second call blurs columns
			// and turns the picture back.
			blur(in, out, width, height);
			blur(out, in, height, width);
		}
		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		dst.setPixels(in, 0, width, 0, 0, width, height);
		return dst;
	}

	/**
	 * Blurs each row of in (width x height) with a running sum and writes the result transposed
	 * into out (height x width). Pixels beyond the edges repeat the edge pixel.
	 */
	private static void blur(int[] in, int[] out, int width, int height) {
		int last = width - 1;
		int size = 2 * RADIUS + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int rgb = in[row + Math.min(Math.max(i, 0), last)];
				sa += (rgb >>> 24);
				sr += (rgb >> 16) & 0xff;
				sg += (rgb >> 8) & 0xff;
				sb += rgb & 0xff;
			}
			int outIndex = y;
			for (int x = 0; x < width; x++) {
				out[outIndex] = ((sa / size) << 24) | ((sr / size) << 16) | ((sg / size) << 8)
						| (sb / size);
				int add = in[row + Math.min(x + RADIUS + 1, last)];
				int remove = in[row + Math.max(x - RADIUS, 0)];
				sa += (add >>> 24) - (remove >>> 24);
				sr += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				sb += (add & 0xff) - (remove & 0xff);
				outIndex += height;
			}
		}
	}
}
