package com.game.good.memory;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the test run): mvn -q test -Dtest=LaunchApp [-Dapp.png=FILE]
 * Launches Memory in Robolectric as Android would, taps Deal, lets the panel deal and draw, and saves the screen to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp
{
	@Test
	public void launch() throws Exception
	{
		ActivityController<Memory> controller = Robolectric.buildActivity(Memory.class).setup().visible();
		Memory memory = controller.get();
		Main main = memory.main;
		idle(10);
		// the player taps Deal, as on the device, and the table is dealt
		DrawBitmap deal = main.vPanel.bmpAreaBtn1;
		int x = deal.getStartX() + deal.getPosX() + deal.getWidth() / 2;
		int y = deal.getStartY() + deal.getPosY() + deal.getHeight() / 2;
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(40);
		android.view.View root = memory.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		int[] pos = new int[2];
		main.getLocationInWindow(pos);
		canvas.translate(pos[0], pos[1]);
		canvas.clipRect(0, 0, main.getWidth(), main.getHeight());
		synchronized (main.getHolder()) {
			main.vPanel.drawCanvas(canvas);
		}
		File out = new File(System.getProperty("app.png", "target/app.png"));
		try (FileOutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + ", panel at " + pos[0] + "," + pos[1]
				+ " " + main.getWidth() + "x" + main.getHeight() + ", state " + main.vPanel.state + " -> " + out.getAbsolutePath());
		controller.pause().stop().destroy();
	}

	static void idle(int times) throws InterruptedException
	{
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
