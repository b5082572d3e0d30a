package com.evmetix.parking.zhangzhou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): does the host's part of starting the app and no more. Starts the stand-in
 * backend, launches the activity the manifest names as launcher (the Application, XaParkingApplication, is created
 * first by the runner), lets the start-up requests finish, writes target/screens/start.png and prints the shown tab.
 * Not part of the normal test run (pom: surefire excludes); run it with
 * mvn -q -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		AppRun.backend();
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launcher activity; the component name gives the class to build.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume before the requests are
		// settled.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		AppRun.settle();

		View decor = activity.getWindow().getDecorView();
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;
		// Measures and lays out the decor at the screen size before drawing, else it has no size;
		// w360dp-h640dp at xhdpi gives 720x1280.
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screens/start.png");
		// Creates target/screens when missing, so the stream can open.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("Started: " + app.getClass().getSimpleName() + " -> " + launcher.getSimpleName());
		System.out.println("Shown tab: " + shownTab(activity));
		System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + w + "x" + h + ")");
	}

	/** The page the pager shows and the label of the bottom tab that is selected. */
	static String shownTab(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpage);
		int[] tabs = { R.id.main_bottom_map_lay, R.id.main_bottom_parking_fee_lay, R.id.main_bottom_parking_news_lay,
				R.id.main_bottom_my_lay };
		String label = "";
		for (int id : tabs) {
			View tab = activity.findViewById(id);
			// With several selected tabs the last in the list wins; with none the label stays
			// empty.
			if (tab != null && tab.isSelected()) {
				label = labelOf(tab);
			}
		}
		// "?" stands in for the page number when the layout has no pager.
		return (pager == null ? "?" : pager.getCurrentItem()) + " \"" + label + "\"";
	}

	/**
	 * The first non-empty TextView text found depth first, or empty if there is none.
	 */
	static String labelOf(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = labelOf(((ViewGroup) v).getChildAt(i));
				if (!s.isEmpty()) {
					return s;
				}
			}
		}
		return "";
	}
}
