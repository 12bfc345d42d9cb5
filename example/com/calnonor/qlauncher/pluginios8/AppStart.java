/*
 * Starts MainActivity through Robolectric's full lifecycle, then prints the title bar text, the
 * apply button's label and the page and dot counts. It finds the selected dot by its background
 * drawable, then draws the whole window into a bitmap and saves it as a PNG.
 */
package com.calnonor.qlauncher.pluginios8;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android launches it, prints what the screen shows and writes a picture of it
 * to target/main-screen.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// setup() runs create, start, postCreate, resume and visible, so the views are laid out
		// and the decor view has a size by the time it is drawn below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		ViewGroup dots = activity.findViewById(R.id.viewGroupDots);
		System.out.println("title: " + ((TextView) activity.findViewById(com.eldevan.common.R.id.topbar_title)).getText());
		System.out.println("apply label: " + ((TextView) activity.findViewById(R.id.apply)).getText());
		System.out.println("pages: " + pager.getAdapter().getCount() + ", dots: " + dots.getChildCount());
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Robolectric records which resource each drawable was inflated from, and the
			// selected-dot drawable marks the current page.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.newscenter_dotc) {
				System.out.println("selected dot: " + i);
			}
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/main-screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
	}
}
