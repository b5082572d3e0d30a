// Stand-in for the UnionPay / CCB bank payment; the class comment says what it replaces and how.
package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 银联(含建行)手机支付的替身(计费): 不会付款. startPay 把交易流水号 tn 交给银行, 付款人总是没付
 * ("未支付"); 只有测试自己调用 answerPaidForTest(true) 后才付款. 银行(由替身支付网关
 * stubs/server PayGateway 扮演)付款时结算订单, 再答下单时的 appSchema 回跳地址
 * (<appSchema>://pay?result=success|fail), 替身像银行一样用 ACTION_VIEW 打开它回到本应用.
 */
public class UnionPay {

	/** 银行的服务端: 替身支付网关, 经 hosts 文件指向本机 */
	private static final String BANK_URL = "http://api.example:81/gateway/unionpay/bank";

	private static volatile boolean answerPaid = false;

	/** 仅供测试: true 时付款人付款, false(默认) 时不付 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** 支付交易流水号 tn; mode 是银行的环境("00" 生产), 替身只有一个 */
	public static void startPay(final Context context, final String tn, String mode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(BANK_URL).openConnection();
					conn.setDoOutput(true);
					conn.getOutputStream().write(("tn=" + URLEncoder.encode(tn, "UTF-8") + "&paid="
							+ (answerPaid ? "1" : "0")).getBytes("UTF-8"));
					final Uri back = Uri.parse(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							context.startActivity(new Intent(Intent.ACTION_VIEW, back));
						}
					});
				} catch (IOException e) {
					Log.w("UnionPay", "bank not reached", e);
				}
			}
		}).start();
	}
}
