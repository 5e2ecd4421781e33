/*
 * Draws a bitmap clipped to a circle by filling a circle with an anti-aliased paint whose shader
 * samples the bitmap. The circle's diameter is the bitmap's shorter side, and that same side is
 * reported as both intrinsic width and height, so hosts lay it out as a square.
 */
package com.garsatix.longmao.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable
{
	private Paint paint;
	private Bitmap bitmap;
	private int size;

	public CircleBitmapDrawable(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		BitmapShader shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
		paint = new Paint(); //创建一个画笔  
		paint.setAntiAlias(true);
		paint.setShader(shader); //将shader对象,设置为画笔的Shader对象 

		// The shorter side sets the diameter, so a 120x80 bitmap gives size 80 and the extra width
		// is left undrawn.
		size = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Centre and radius use integer division, so size 81 gives a circle at (40, 40) with
		// radius 40.
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);

	}

	@Override
	public int getIntrinsicWidth()
	{
		return size;
	}

	@Override
	public int getIntrinsicHeight()
	{
		return size;
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);//必须设置, 否则透明会无效
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
