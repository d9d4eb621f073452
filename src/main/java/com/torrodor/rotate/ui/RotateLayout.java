package com.torrodor.rotate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its single child turned by the display rotation (0, 90, 180 or 270), so the child
 * stays upright for the user. At 90 and 270 the child's width and height are swapped.
 */
public class RotateLayout extends ViewGroup {
	private View child;
	private int degrees = 0;

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		child = getChildAt(0);
		if (child != null) {
			child.setPivotX(0f);
			child.setPivotY(0f);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (child == null)
			return;
		int width = right - left;
		int height = bottom - top;
		if (degrees == 90 || degrees == 270)
			child.layout(0, 0, height, width);
		else
			child.layout(0, 0, width, height);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (child == null) {
			setMeasuredDimension(0, 0);
			return;
		}
		int width;
		int height;
		if (degrees == 90 || degrees == 270) {
			measureChild(child, heightSpec, widthSpec);
			width = child.getMeasuredHeight();
			height = child.getMeasuredWidth();
		} else {
			measureChild(child, widthSpec, heightSpec);
			width = child.getMeasuredWidth();
			height = child.getMeasuredHeight();
		}
		setMeasuredDimension(width, height);
		// The child turns about its top-left corner; the translation brings it back into the box.
		switch (degrees) {
		case 90:
			child.setTranslationX(0f);
			child.setTranslationY(height);
			break;
		case 180:
			child.setTranslationX(width);
			child.setTranslationY(height);
			break;
		case 270:
			child.setTranslationX(width);
			child.setTranslationY(0f);
			break;
		default:
			child.setTranslationX(0f);
			child.setTranslationY(0f);
			break;
		}
		child.setRotation(-degrees);
	}

	/**
	 * Takes the display rotation in degrees; values are folded into 0..359.
	 */
	public void setLayoutRotation(int rotation) {
		int value = ((rotation % 360) + 360) % 360;
		if (value != degrees) {
			degrees = value;
			requestLayout();
		}
	}
}
