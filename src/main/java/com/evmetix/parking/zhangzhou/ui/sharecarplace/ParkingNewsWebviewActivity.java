/*
 * Shows a web page in an in-app WebView from the intent's "url", with a progress bar and a
 * blocking wait dialog while it loads. When started with fromPage "NewsFragment", it shows the
 * title and a formatted time above the page. Otherwise the title goes into the title bar and those
 * two fields are hidden.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

/**
 * 停车资讯 webview 详情
 */
public class ParkingNewsWebviewActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar progress;
	private TextView detailsTitle;
	private TextView detailsTime;
	private TextView title;
	private String url;
	private String titles;

	private String fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_news_webview);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		titles = intent.getStringExtra("title");
		fromPage = intent.getStringExtra("fromPage");
		String time = intent.getStringExtra("time");
		initView();
		// Closed by the WebChromeClient when progress reaches 100, so the dialog covers the whole
		// load.
		ViewUtil.showWaitDialog(this, "加载中，请稍后...", true);
		webView.loadUrl(url);
		if ("NewsFragment".equals(fromPage)) {
			settitle("资讯详情");
			detailsTitle.setText(titles);
			// If the time string's first four characters equal the current year, it is formatted
			// as month/day/time. Otherwise, including when it is empty, the history format is
			// used.
			if (!StringUtil.isEmpty(time) && time.substring(0, 4).equals(AppUtil.getCurrentByYear())) {
				detailsTime.setText(AppUtil.pareTimeToDateOfMDHMS(time));
			} else {
				detailsTime.setText(AppUtil.pareTimeToDateHistory(time));
			}
		} else {
			settitle(titles);
			detailsTitle.setVisibility(View.GONE);
			detailsTime.setVisibility(View.GONE);

		}
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.competition_news_webview);
		progress = (ProgressBar) findViewById(R.id.competition_webview_progress);
		detailsTitle = (TextView) findViewById(R.id.competition_webview_details_title);
		detailsTime = (TextView) findViewById(R.id.competition_webview_details_time);
		WebSettings webSettings = webView.getSettings();
		// No cache mode and no app cache, so every open loads the page again from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false); // 关闭缓存
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setTextSize(TextSize.SMALLER); // 字体设置
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the clicked link in this WebView and returns true, so the link does not
				// leave the app.
				view.loadUrl(url);// 当点击webview中的链接时，依然在本webview中显示
				return true;
			}
		});// 设置获取网页后打开的地址
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden and the wait dialog closed. Lower values only move the
				// bar.
				if (newProgress == 100) {
					progress.setProgress(newProgress);
					progress.setVisibility(View.GONE);// 加载完网页进度条消失
					ViewUtil.closeWaitDialog();
				} else {
					progress.setProgress(newProgress);// 更新进度
				}
			}
		});
	}
}
