/*
 * Wraps one picture taken from a BasicBitmap and draws it on a Canvas at posX+startX, posY+startY.
 * It can draw the prepared bitmap, a rescaled copy, or a rescaled and rotated copy. setBitmap
 * copies the bitmaps and sizes, setPosition places the picture, and containsPos hit-tests a click
 * rectangle that starts at the same point. The resize path reads the zoom setting in main.settings
 * to choose between scaling bmp by the caller's factors and scaling srcBmp by the ratio of current
 * to base size. Temporary bitmaps made for one draw are recycled right after drawing, while bmp
 * and srcBmp are never recycled here.
 */
package com.game.good.memory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class DrawBitmap {
	Main main;
	Bitmap bmp, srcBmp;
	int width, height;
	int baseWidth, baseHeight;
	int startX, startY;
	int posX, posY;
	int clickWidth, clickHeight;
	/**
	 * True while the bitmap from getBitmapResize is a temporary copy that the draw call should
	 * recycle; the three-argument getBitmapResize clears it when it hands back bmp itself.
	 */
	boolean createBmpResize;
	
	public DrawBitmap(Main m) {
		main = m;
	}
	
	public DrawBitmap(Main m, BasicBitmap bitmap) {
		main = m;
		
		if (bitmap == null) return;
		
		setBitmap(bitmap);
		startX = 0;
		startY = 0;
		posX = 0;
		posY = 0;
		createBmpResize = false;
	}
	
	public void setBitmap(BasicBitmap bitmap) {
		if (bitmap == null) return;
		
		srcBmp = bitmap.srcBmp;
		bmp = bitmap.bmp;
		baseWidth = bitmap.baseWidth;
		baseHeight = bitmap.baseHeight;
		width = bitmap.width;
		height = bitmap.height;
		
		// The click area starts equal to the drawn size, and setClickArea can later make it
		// differ.
		clickWidth = width;
		clickHeight = height;
	}

	public Bitmap getBitmap() {
		return bmp;
	}
	
	public int getBaseWidth() {
		return baseWidth;
	}
	
	public int getBaseHeight() {
		return baseHeight;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setWidth(int w) {
		width = w;
	}
	
	public void setHeight(int h) {
		height = h;
	}
	
	public int getStartX() {
		return startX;
	}
	
	public int getStartY() {
		return startY;
	}

	public void setPosX(int x) {
		posX = x;
	}

	public void setPosY(int y) {
		posY = y;
	}

	public int getPosX() {
		return posX;
	}
	
	public int getPosY() {
		return posY;
	}

	public void setPosition(int xStart, int yStart, int xPos, int yPos) {
		startX = xStart;
		startY = yStart;
		posX = xPos;
		posY = yPos;
	}
	
	public void setClickArea(int width, int height) {
		clickWidth = width;
		clickHeight = height;
	}

	public void drawBitmap(Canvas canvas) {
		canvas.drawBitmap(bmp, posX + startX, posY + startY, null);
	}

	public void drawBitmapResize(Canvas canvas, float scaleX, float scaleY, boolean bMorphing, float angle) {
		createBmpResize = true;
		Bitmap bmpTemp = getBitmapResize(srcBmp, bMorphing, angle, scaleX, scaleY);
		if (bmpTemp == null) return;

		// When morphing, the scaled copy is rotated into a second temporary bitmap, which is drawn
		// and freed at once.
		if (bMorphing) {
			Bitmap bmpMorphing = getBitmapRotate(bmpTemp, angle);

			canvas.drawBitmap(bmpMorphing, posX + startX, posY + startY, null);
			recycleBitmap(bmpMorphing);
		}
		else {
			canvas.drawBitmap(bmpTemp, posX + startX, posY + startY, null);
		}

		if (createBmpResize)	recycleBitmap(bmpTemp);
	}
	
	public void drawBitmapRotate(Canvas canvas, float angle) {
		createBmpResize = true;
		Bitmap bmpTemp = getBitmapResize(srcBmp, true, angle);
		if (bmpTemp == null) return;
		
		Bitmap bmpRotate = getBitmapRotate(bmpTemp, angle);
		
		canvas.drawBitmap(bmpRotate, posX + startX, posY + startY, null);
		recycleBitmap(bmpRotate);
		
		if (createBmpResize)	recycleBitmap(bmpTemp);
	}
	
	/**
	 * Bounds are inclusive on both edges, so with posX + startX at 10 and clickWidth 50, x from 10
	 * to 60 is inside.
	 */
	public boolean containsPos(int x, int y) {
		if ((posX + startX <= x) && (posX + startX + clickWidth >= x)
				&& (posY + startY <= y) && (posY + startY + clickHeight >= y)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns bmp unchanged for the zoom modes named below and marks it as not to be recycled. In
	 * other zoom modes it returns a new copy of bitmap scaled by the size ratios at the given
	 * angle, and it returns null when the chosen bitmap has no area.
	 */
	Bitmap getBitmapResize(Bitmap bitmap, boolean bMorphing, float angle) {
		// zoom settings 3 and 1 use the prepared bitmap as is
		if (main.settings.getZoom()==GameSettings.ZOOM_DISABLE || main.settings.getZoom()==GameSettings.ZOOM_STRETCH1) {
			if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
				createBmpResize = false;
				return bmp;
			}
			
			return null;
		}
		else {
			if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				return getBitmapResize(bitmap, bMorphing, angle, 1, 1);
			}
			
			return null;
		}
	}

	Bitmap getBitmapResize(Bitmap bitmap, boolean bMorphing, float angle, float xscale, float yscale) {
		float scaleX, scaleY;

		if (main.settings.getZoom()==GameSettings.ZOOM_DISABLE || main.settings.getZoom()==GameSettings.ZOOM_STRETCH1) {
			if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
				// In these zoom modes the caller's factors are applied to bmp directly, with no
				// size-ratio blending.
				scaleX = xscale;
				scaleY = yscale;
			}
			else {
				return null;
			}
		}
		else {
			if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				// ratio is |sin(angle)|, which blends the two axis ratios so that a card turned on
				// its side swaps them. Take width 100 over base 200 (xRatio 0.5) and height 150
				// over base 100 (yRatio 1.5). Angle 0 gives a scale of 0.5 by 1.5, angle 90 gives
				// 1.5 by 0.5, and angle 30 gives 1.0 by 1.0.
				float ratio = 0;
				if (bMorphing == true) {
					ratio = Math.abs((float)Math.sin(Math.toRadians(angle)));
				}

				float xRatio = (float)width / (float)baseWidth;
				float yRatio = (float)height / (float)baseHeight;
				scaleX = xRatio + (yRatio-xRatio) * ratio;
				scaleY = yRatio + (xRatio-yRatio) * ratio;
				scaleX *= xscale;
				scaleY *= yscale;
				// A scale that rounds either side to zero pixels returns null, which both draw
				// methods treat as nothing to draw.
				if ((int)(bitmap.getWidth() * scaleX) <= 0 || (int)(bitmap.getHeight() * scaleY) <= 0)	return null;
				
				Matrix matrix = new Matrix();
				matrix.preScale(scaleX, scaleY);
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			else {
				return null;
			}
		}
		
		if ((int)(bmp.getWidth() * scaleX) <= 0 || (int)(bmp.getHeight() * scaleY) <= 0)
			return null;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
	
	Bitmap getBitmapRotate(Bitmap bitmap, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * Only bitmaps other than the two copied from the BasicBitmap, and not already recycled, are
	 * freed.
	 */
	void recycleBitmap(Bitmap bitmap) {
		if (bitmap != srcBmp && bitmap != bmp && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
