package com.belsavan.apps.PicassoScratch;

import android.view.ScaleGestureDetector;

/**
 * Pins the view to a zoom clamped to 1..20 around the gesture focus, storing it in PaintView's
 * static zoomScale.
 */
final class PaintViewScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	
	final PaintView owner;
	
	PaintViewScaleListener(PaintView view) {
		
		this.owner = view;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
	
		float scaleFactor = detector.getScaleFactor();
		
		owner.setPivotX(detector.getFocusX());
		owner.setPivotY(detector.getFocusY());
		
		// scale bounds
		float scale = PaintView.getZoomScale() * scaleFactor;
		
		// Example: zoom 18 × factor 1.2 = 21.6 clamps to 20, and 0.8 × 1 clamps to 1.
		scale = scale < 1f ? 1f : scale;
		scale = scale > 20f ? 20f : scale;
		
		owner.setScaleX(scale);
		owner.setScaleY(scale);
		
		// cache the detected zoom scale
		PaintView.setZoomScale(scale);
		
		// Returning true has the detector measure the next factor from this span, which the zoom
		// already holds.
		return true;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {

		/* immediately reset current path */
		owner.currentPath.reset();
		owner.invalidate();
		
		// always return true to continue detecting
		return true;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		
		// Drops at most one newest history entry per stroke, and only while historyPending is
		// false.
		if (!owner.bitmapHistory.isEmpty() && !owner.historyPending) {
			 
			 owner.bitmapHistory.removeLast();
			 owner.colorHistory.removeLast();
			 
			 owner.historySize--;
			 
			 owner.historyPending = true;
		 }
	}
}
