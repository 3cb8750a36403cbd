package com.cn.elvitor.mfl.tools;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成的背景和文字颜色: shapes, pressed selectors
 */
public class DrawableUtils {

	/** a shape (GradientDrawable.RECTANGLE ...) with rounded corners, a stroke and a fill */
	public static GradientDrawable getShape(int shape, int radius, int strokeWidth, int strokeColor, int fillColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setCornerRadius(radius);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setColor(fillColor);
		return drawable;
	}

	/** normal, or pressed while pressed */
	public static StateListDrawable getSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		selector.addState(new int[]{}, normal);
		return selector;
	}

	/** a text colour: normalColor, or pressedColor while pressed */
	public static ColorStateList getColorSelector(int normalColor, int pressedColor) {
		return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
				new int[]{pressedColor, normalColor});
	}
}
