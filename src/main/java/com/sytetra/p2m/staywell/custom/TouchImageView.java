/*
 * Image view that fits its bitmap inside the view, centered, and lets the user pinch-zoom it
 * between minZoom and maxZoom, all through the image matrix. onMeasure recomputes the fit scale,
 * the centering margins and the base content size from the bitmap size captured by setImageBitmap
 * or setImageDrawable, and resets zoom to 1. ScaleListener multiplies currentZoom, applies the
 * matching scale to the matrix and, on zoom-out, pulls the translation back into range.
 * canScrollHorizontally reads the same matrix so an enclosing view can tell whether a horizontal
 * drag belongs to the image.
 */
package com.sytetra.p2m.staywell.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.util.listener.MotionEventListener;

@SuppressLint({ "NewApi", "Override" })
public class TouchImageView extends ImageView
{
	Matrix matrix = new Matrix();

	int mode = 0;

	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();

	// Zoom is relative to the fitted scale, so 1 means the whole image fits the view.
	float minZoom = 1f;
	float maxZoom = 3f;

	float	currentZoom = minZoom;
	float[] matrixValues;
	float	transY;
	float	transX;
	// Largest leftward or upward translation allowed at the current zoom, equal to zoomed content
	// size minus view size; view 1000x800 with 800x800 content at zoom 2 gives maxTransX 600 and
	// maxTransY 800.
	float	maxTransX;
	float	maxTransY;
	float	viewWidth;
	float	viewHeight;
	float	bitmapWidth;
	float	bitmapHeight;
	float	contentHeight;
	float	contentWidth;

	Context			context;
	ScaleGestureDetector scaleDetector;

	MotionEventListener motionEventListener;

	public TouchImageView(Context context)
	{
		super(context);

		init(context);
	}

	public TouchImageView(Context context, AttributeSet attr)
	{
		super(context, attr);

		init(context);
	}

	private void init(Context context)
	{
		super.setClickable(true);
		this.context = context;

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		// setScale in onMeasure resets the matrix, replacing this initial translation.
		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];

		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new TouchListener(this));
	}

	@Override
	public boolean canScrollHorizontally(int direction)
	{
		// The absolute translation is used as the distance scrolled from the left edge.
		matrix.getValues(matrixValues);

		float x = Math.abs(matrixValues[Matrix.MTRANS_X]);

		float scaleWidth= Math.round(contentWidth * currentZoom);

		// The image claims the scroll only while its zoomed width exceeds the view and neither
		// edge test below is met; at x 0 with direction 1, x minus direction is -1, so it returns
		// false.
		if (scaleWidth < viewWidth)
		{
			return false;
		}
		else if (x - direction <= 0)
		{
			return false;
		}
		else if (x + viewWidth - direction >= scaleWidth)
		{
			return false;
		}

		return true;
	}

	// Every measure pass refits the image and resets zoom to 1, so bitmap sizes must be set before
	// layout.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth	= MeasureSpec.getSize(widthMeasureSpec);
		viewHeight	= MeasureSpec.getSize(heightMeasureSpec);

		float scale_w = viewWidth / bitmapWidth;
		float scale_h = viewHeight / bitmapHeight;

		// The smaller ratio keeps the whole bitmap visible: a 500x500 bitmap in a 1000x800 view
		// gives 2 and 1.6, so scale 1.6 draws it at 800x800.
		float scale = Math.min(scale_w, scale_h);

		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
		currentZoom = 1f;

		transY = viewHeight - bitmapHeight * scale;
		transX = viewWidth - bitmapWidth * scale;

		// Half the leftover space goes on each side, centering the image: (1000 - 800) / 2 = 100
		// for x, 0 for y.
		transY = transY / 2.0f;
		transX = transX / 2.0f;

		matrix.postTranslate(transX, transY);

		// Fitted image size without margins, 800 wide in the example.
		contentWidth = viewWidth - (transX * 2);
		contentHeight = viewHeight - (transY * 2);

		maxTransX = (currentZoom * viewWidth) - viewWidth - (2 * transX * currentZoom);
		maxTransY = (currentZoom * viewHeight) - viewHeight - (2 * transY * currentZoom);

		setImageMatrix(matrix);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		super.setImageBitmap(bitmap);

		if(bitmap != null)
		{
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);

		// Only bitmap drawables update the stored size; any other drawable leaves the previous
		// bitmap's size in place.
		if(drawable instanceof BitmapDrawable)
		{
			BitmapDrawable bd = (BitmapDrawable)drawable;

			if(bd.getBitmap() != null)
			{
				bitmapWidth = bd.getBitmap().getWidth();
				bitmapHeight = bd.getBitmap().getHeight();
			}
		}
	}
	public void setMaxZoom(float max)
	{
		maxZoom = max;
	}

	public void setMotionEventListener(MotionEventListener l)
	{
		 this.motionEventListener = l;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			// Marks the pinch state in the shared mode field.
			mode = 2;
	
			return true;
		}
	
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			float scaleFactor = detector.getScaleFactor();
			float origScale = currentZoom;
	
			currentZoom *= scaleFactor;
	
			// The factor is recomputed so the matrix scales only as far as the clamp allows: zoom
			// 2.5 times 1.5 would be 3.75, so zoom becomes 3 and the factor 3 / 2.5 = 1.2.
			if (currentZoom > maxZoom)
			{
				currentZoom = maxZoom;
				scaleFactor = maxZoom / origScale;
			}
			else if (currentZoom < minZoom)
			{
				currentZoom = minZoom;
				scaleFactor = minZoom / origScale;
			}
	
			// Bounds must follow the new zoom before the clamping below uses them.
			maxTransX = (currentZoom * viewWidth) - viewWidth - (2 * transX * currentZoom);
			maxTransY = (currentZoom * viewHeight) - viewHeight - (2 * transY * currentZoom);
	
			// Taken when either dimension still fits; on zoom-out only one axis is pulled back: y
			// when the width fits, otherwise x.
			if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight)
			{
				// Content smaller than the view: scale around the view center
				matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2.0f, viewHeight / 2.0f);
	
				if (scaleFactor < 1.0f)
				{
					matrix.getValues(matrixValues);
	
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
	
					if (Math.round(contentWidth * currentZoom) < viewWidth)
					{
						if (y < -maxTransY)
							matrix.postTranslate(0, -(y + maxTransY));
						else if (y > 0)
							matrix.postTranslate(0, -y);
					}
					else
					{
						if (x < -maxTransX)
							matrix.postTranslate(-(x + maxTransX), 0);
						else if (x > 0)
							matrix.postTranslate(-x, 0);
					}
				}
	
				return true;
			}
	
			// Once both dimensions overflow the view, scaling follows the pinch focus point.
			matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
	
			matrix.getValues(matrixValues);
	
			// On zoom-out both translations are held within [-maxTrans, 0] so no gap opens at an
			// edge.
			float currentX = matrixValues[Matrix.MTRANS_X];
			float currentY = matrixValues[Matrix.MTRANS_Y];
	
			// When zooming out, keep the image inside the view bounds
			if (scaleFactor < 1.0f)
			{
				// With maxTransX 600, a translation of -700 moves +100 to -600, and a translation
				// of 50 moves -50 so the left edge meets the view.
				if (currentX < -maxTransX)
					matrix.postTranslate(-(currentX + maxTransX), 0);
				else if (currentX > 0)
					matrix.postTranslate(-currentX, 0);
	
				if (currentY < -maxTransY)
					matrix.postTranslate(0, -(currentY + maxTransY));
				else if (currentY > 0)
					matrix.postTranslate(0, -currentY);
			}
	
			return true;
		}
	}
}
