/*
 * Turns text into a QR code bitmap with ZXing. createImage checks its input and encodes with UTF-8
 * and a one-module margin. The error correction level depends on whether a logo is given. Each
 * matrix cell becomes an opaque black or white pixel, and then addLogo draws the logo centered on
 * top. Invalid input and encoding failures both return null instead of throwing.
 */
package com.evmetix.parking.zhangzhou.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class CodeUtils {

	private CodeUtils() {
	}

	/**
	 * 把文字编成二维码图片
	 * @param text 内容
	 * @param w 宽（像素）
	 * @param h 高（像素）
	 * @param logo 画在中间的图标，可为 null
	 * @return 二维码图片；内容为空或编码失败时为 null
	 */
	public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
		if (text == null || text.length() == 0 || w <= 0 || h <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			// 中间盖了图标时用最高纠错等级，被挡住的部分仍能识别
			hints.put(EncodeHintType.ERROR_CORRECTION,
					logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
			// The bitmap below is sized from the matrix's own width and height rather than from w
			// and h.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row at y*width + x, which matches the stride of
					// width passed to setPixels.
					pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				addLogo(bitmap, logo);
			}
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 图标缩到二维码边长的 1/5，居中画上 */
	private static void addLogo(Bitmap qr, Bitmap logo) {
		int qrW = qr.getWidth();
		int qrH = qr.getHeight();
		int logoW = logo.getWidth();
		int logoH = logo.getHeight();
		if (logoW <= 0 || logoH <= 0) {
			return;
		}
		// Fits the logo into a fifth of each side and keeps its aspect ratio; e.g. a 500x500 code
		// and a 200x100 logo give min(0.5, 1.0) = 0.5, so the logo is drawn at 100x50 with its
		// corner at (200, 225).
		float scale = Math.min(qrW / 5f / logoW, qrH / 5f / logoH);
		// Clamped to at least one pixel so a very small scale never produces an empty destination
		// rectangle.
		int dw = Math.max(1, (int) (logoW * scale));
		int dh = Math.max(1, (int) (logoH * scale));
		int left = (qrW - dw) / 2;
		int top = (qrH - dh) / 2;
		Canvas canvas = new Canvas(qr);
		// A null source rect draws the whole logo, scaled into the destination rect.
		canvas.drawBitmap(logo, null, new Rect(left, top, left + dw, top + dh), null);
	}
}
