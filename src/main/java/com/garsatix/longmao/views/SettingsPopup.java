/*
 * Builds its whole layout in code: one row of size choices and one row of colour swatches, each
 * choice a TextView whose position in its row is its meaning. show binds a FontConfig and marks
 * its choices; a tap writes the tapped index into that same object and marks again, so the caller
 * sees the change without a callback.
 */
package com.garsatix.longmao.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsatix.longmao.data.DanmakuManager;
import com.garsatix.longmao.model.UserInfo;

/**
 * The player's danmaku settings: a row of font sizes and a row of colours. A tap writes the choice
 * into the settings shown, so the next comments are drawn with it.
 */
public class SettingsPopup extends PopupWindow implements View.OnClickListener {

	/**
	 * SIZES and SIZE_NAMES are parallel: index 2 is 20 with the name "大".
	 */
	private static final int[] SIZES = { 12, 16, 20, 24 };
	private static final String[] SIZE_NAMES = { "小", "中", "大", "特大" };

	private Context context;
	private UserInfo.FontConfig settings;
	private LinearLayout sizeRow;
	private LinearLayout colorRow;

	public SettingsPopup(Context context) {
		super(context);
		this.context = context;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xE0303030);
		content.setPadding(16, 16, 16, 16);
		// The size choices are added in SIZES order, so a child's index in sizeRow is its index in
		// SIZES.
		sizeRow = addRow(content, "字体大小");
		for (int i = 0; i < SIZES.length; i++) {
			addChoice(sizeRow, SIZE_NAMES[i], Color.WHITE, Color.TRANSPARENT);
		}
		colorRow = addRow(content, "字体颜色");
		// Swatches follow DanmakuManager.COLORS order, so a swatch's index in colorRow is the
		// colour index stored in fontColor.
		for (int i = 0; i < DanmakuManager.COLORS.length; i++) {
			addChoice(colorRow, "", Color.BLACK, DanmakuManager.COLORS[i]);
		}
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	private LinearLayout addRow(LinearLayout content, String title) {
		TextView label = new TextView(context);
		label.setText(title);
		label.setTextColor(Color.WHITE);
		content.addView(label);
		LinearLayout row = new LinearLayout(context);
		content.addView(row);
		return row;
	}

	private void addChoice(LinearLayout row, String text, int textColor, int color) {
		TextView choice = new TextView(context);
		choice.setText(text);
		choice.setTextColor(textColor);
		choice.setBackgroundColor(color);
		choice.setMinWidth(48);
		choice.setMinHeight(48);
		choice.setGravity(Gravity.CENTER);
		choice.setOnClickListener(this);
		row.addView(choice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the settings under anchor, the current choices marked. */
	public void show(UserInfo.FontConfig settings, View anchor) {
		// show must run before any tap, because onClick and mark write to and read from settings.
		this.settings = settings;
		mark();
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View view) {
		// indexOfChild gives -1 for a view outside sizeRow, so a swatch tap falls to the else
		// branch; tapping the third size sets fontSize to 20.
		int size = sizeRow.indexOfChild(view);
		if (size >= 0) {
			settings.fontSize = SIZES[size];
		} else {
			// fontColor holds the index into COLORS, not the colour value itself.
			settings.fontColor = colorRow.indexOfChild(view);
		}
		mark();
	}

	/** Marks the chosen size in yellow and the chosen colour with a tick. */
	private void mark() {
		// A size is shown yellow only when fontSize equals it exactly; a value not in SIZES leaves
		// every size white.
		for (int i = 0; i < SIZES.length; i++) {
			((TextView) sizeRow.getChildAt(i)).setTextColor(SIZES[i] == settings.fontSize ? Color.YELLOW : Color.WHITE);
		}
		for (int i = 0; i < DanmakuManager.COLORS.length; i++) {
			((TextView) colorRow.getChildAt(i)).setText(i == settings.fontColor ? "✓" : "");
		}
	}
}
