package com.lorsatec.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsatec.gif.server.AppServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part and no more. Starts the server stand-in, launches the main menu
 * in Robolectric, prints the texts on screen and writes the screen to target/main-menu.png.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// The try/finally stops the server even when launching or drawing fails.
		AppServer server = AppServer.start();
		try {
			DiguGifActivity activity = Robolectric.buildActivity(DiguGifActivity.class).setup().get();
			View screen = activity.getWindow().getDecorView();
			printTexts(screen);

			// The screen is measured and laid out at exactly the bitmap's 480x800, so the drawing
			// fills the bitmap.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory, which Maven sets to the project root.
			FileOutputStream out = new FileOutputStream("target/main-menu.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen written to target/main-menu.png");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Hidden views are skipped along with everything inside them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty texts are printed. Other view groups are walked depth first, in child
		// order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
