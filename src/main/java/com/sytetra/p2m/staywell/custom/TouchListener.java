/*
 * Handles drag-to-pan and taps for a TouchImageView, reading and writing that view's matrix,
 * points, mode and bounds directly. Every event first goes to the view's scale detector. A drag
 * shifts the matrix by the finger delta, clamped so the translation stays inside the view's
 * limits. A short, small-movement release becomes a click. Down events, and events while
 * horizontal panning is blocked, also reach the view's motion event listener.
 */
package com.sytetra.p2m.staywell.custom;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener{

	/**
	 * Time of the previous ACTION_UP, used to hold back a second click within 250 ms.
	 */
	private long lastClickTime = 0;
	final TouchImageView touchImageView;
	/**
	 * Kept across events and changed only during drag moves, so later UP events still see the last
	 * move's value.
	 */
	private boolean horizontalStuck;

TouchListener(TouchImageView touchImageView) {
	this.touchImageView = touchImageView;
	horizontalStuck = false;
}

@Override
public boolean onTouch(View v, MotionEvent rawEvent) {
	TouchImageView imageView = touchImageView;
	imageView.scaleDetector.onTouchEvent(rawEvent);
	imageView.matrix.getValues(imageView.matrixValues);

	final float[] values = touchImageView.matrixValues;
	final float x = values[Matrix.MTRANS_X];
	final float y = values[Matrix.MTRANS_Y];
	PointF curr = new PointF(rawEvent.getX(), rawEvent.getY());

	switch (rawEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchImageView.lastPoint.set(rawEvent.getX(), rawEvent.getY());
			imageView.startPoint.set(touchImageView.lastPoint);
			touchImageView.mode = 1; // drag
			break;
		case MotionEvent.ACTION_MOVE:
			if (imageView.mode == 1) {
				float deltaX = curr.x - imageView.lastPoint.x;
				float deltaY = curr.y - imageView.lastPoint.y;
				float scaleWidth = Math.round(imageView.contentWidth * imageView.currentZoom);
				float scaleHeight = Math.round(imageView.contentHeight * imageView.currentZoom);
				// Narrower than the view: horizontal movement is dropped and only the vertical
				// clamp applies; the next branch does the same for height.
				if (scaleWidth < imageView.viewWidth) {
					deltaX = 0;
					if (y + deltaY > 0) {
						deltaY = -y;
					} else if (y + deltaY < -imageView.maxTransY) {
						deltaY = -(y + imageView.maxTransY);
					}
				} else if (scaleHeight < imageView.viewHeight) {
					deltaY = 0;
					if (x + deltaX > 0) {
						deltaX = -x;
					} else if (x + deltaX < -imageView.maxTransX) {
						deltaX = -(x + imageView.maxTransX);
					}
				} else {
					// Keeps x in [-maxTransX, 0]: x = -40 with deltaX = 60 gives 20 > 0, so deltaX
					// becomes 40 and x lands on 0; with maxTransX = 100, x = -90 and deltaX = -30
					// gives -120, so deltaX becomes -10.
					if (x + deltaX > 0) {
						deltaX = -x;
					} else if (x + deltaX < -imageView.maxTransX) {
						deltaX = -(x + imageView.maxTransX);
					}
					if (y + deltaY > 0) {
						deltaY = -y;
					} else if (y + deltaY < -touchImageView.maxTransY) {
						deltaY = -(y + touchImageView.maxTransY);
					}
				}

				// Set whenever no horizontal movement was applied, including when the image is
				// narrower than the view. On those events (and on every down, so a swipe is seen from
				// its start) the edge listener below receives the raw event as well.
				if (deltaX == 0)
					horizontalStuck = true;
				else
					horizontalStuck = false;

				imageView.matrix.postTranslate(deltaX, deltaY);
				imageView.lastPoint.set(curr.x, curr.y);
			}
			break;
		case MotionEvent.ACTION_UP:
			touchImageView.mode = 0; // none
			int xDiff = (int) Math.abs(curr.x - touchImageView.startPoint.x);
			int yDiff = (int) Math.abs(curr.y - touchImageView.startPoint.y);

			long clickTime = System.currentTimeMillis();

			// lastClickTime is updated on every release, so of two releases within 250 ms only the
			// first can click.
			if (clickTime - lastClickTime > 250) {
				// a tap that barely moved counts as a click
				if (xDiff < 3 && yDiff < 3) {
					touchImageView.performClick();
				}
			}

			lastClickTime = clickTime;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			touchImageView.mode = 0; // none
			break;

	}

	if ((horizontalStuck || rawEvent.getAction() == MotionEvent.ACTION_DOWN) && touchImageView.motionEventListener != null) {
		touchImageView.motionEventListener.onMotionEvent(rawEvent);

	}
	// The matrix is applied and the view redrawn on every event, even when nothing moved.
	imageView.setImageMatrix(imageView.matrix);
	touchImageView.invalidate();
    // Consuming the DOWN makes the view keep receiving the MOVE and UP events that follow it.
    return true; // indicate event was handled
}
};
