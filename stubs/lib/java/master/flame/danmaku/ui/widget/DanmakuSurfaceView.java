/*
 * Stand-in for the DanmakuSurfaceView of the danmaku (flying comments) library, which is not
 * served: a plain View that keeps the comments handed to it and draws the latest ones as lines of
 * text in their size and colour. show() shows it and hide() hides it.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DanmakuSurfaceView extends View {

	private static final int LINES = 8;

	private final List<Danmaku> items = new ArrayList<Danmaku>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DanmakuSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the comments. */
	public void show() {
		setVisibility(VISIBLE);
	}

	/** Hides the comments. */
	public void hide() {
		setVisibility(INVISIBLE);
	}

	/** Adds a comment, drawn with textSize in pixels and the ARGB color. Any thread. */
	public synchronized void addDanmaku(String text, float textSize, int color) {
		Danmaku item = new Danmaku();
		item.text = text;
		item.size = textSize;
		item.color = color;
		items.add(item);
		postInvalidate();
	}

	/** The comments held, oldest first. */
	public synchronized List<String> getDanmakus() {
		List<String> texts = new ArrayList<String>();
		for (Danmaku item : items) {
			texts.add(item.text);
		}
		return texts;
	}

	/** Drops every comment. Any thread. */
	public synchronized void clear() {
		items.clear();
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float y = 0;
		for (int n = Math.max(0, items.size() - LINES); n < items.size(); n++) {
			Danmaku item = items.get(n);
			paint.setTextSize(item.size);
			paint.setColor(item.color);
			y += item.size * 1.2f;
			canvas.drawText(item.text, 0, y, paint);
		}
	}

	private static class Danmaku {
		String text;
		float size;
		int color;
	}
}
