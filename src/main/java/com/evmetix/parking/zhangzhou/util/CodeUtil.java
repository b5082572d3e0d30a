/*
 * Generates a four-character image captcha. createBitmap picks random characters from CHARS and
 * draws each with its own random color, boldness, skew and position jitter on a light gray 240x90
 * bitmap, then adds three random lines. Only after drawing does it store the string, which getCode
 * then returns. One shared instance and one Random serve all callers, so each createBitmap call
 * replaces the code that the previous image was checked against.
 */
package com.evmetix.parking.zhangzhou.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：随机生成 4 位字母数字，画在一张带干扰线的图片上；
 * getCode() 返回最近一次画出的验证码，用来和用户输入比较（不区分大小写由调用方决定）。
 */
public class CodeUtil {

	/** 去掉了容易看错的 0/O、1/I/l */
	private static final char[] CHARS = {
		'2', '3', '4', '5', '6', '7', '8', '9',
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
	};

	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 3;
	/**
	 * Glyph positions follow from these values: character i starts at x = 20 + 50*i plus 0 to 9
	 * pixels of jitter, so the fourth starts between 170 and 179 of the 240-pixel width, and each
	 * baseline is 65 moved by -5 to +4.
	 */
	private static final int WIDTH = 240;
	private static final int HEIGHT = 90;
	private static final int FONT_SIZE = 60;
	private static final int PADDING_LEFT = 20;
	private static final int PADDING_STEP = 50;
	private static final int BASE_LINE = 65;

	private static CodeUtil instance;

	private final Random random = new Random();
	private String code;

	private CodeUtil() {
	}

	/**
	 * Creates the single instance lazily; synchronized so two first calls cannot both construct
	 * one.
	 */
	public static synchronized CodeUtil getInstance() {
		if (instance == null) {
			instance = new CodeUtil();
		}
		return instance;
	}

	/**
	 * 生成一个新的验证码并画成图片
	 */
	public Bitmap createBitmap() {
		String newCode = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < newCode.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// nextInt(11) - 5 gives -5..5, so the horizontal skew ranges from -0.5 to 0.5 per
			// character.
			paint.setTextSkewX((random.nextInt(11) - 5) / 10f);
			int x = PADDING_LEFT + i * PADDING_STEP + random.nextInt(10);
			int y = BASE_LINE + random.nextInt(10) - 5;
			canvas.drawText(String.valueOf(newCode.charAt(i)), x, y, paint);
		}

		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(3);
		for (int i = 0; i < LINE_NUMBER; i++) {
			linePaint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), linePaint);
		}
		// code is assigned only after drawing finishes, so getCode keeps the previous value until
		// the new bitmap is complete.
		code = newCode;
		return bitmap;
	}

	/**
	 * 最近一次图片上的验证码；还没生成过时为 null
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	/** 偏深的随机颜色，在浅灰底上看得清 */
	private int randomColor() {
		// Each channel is 0..149, so text and lines stay darker than the 238 gray background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
