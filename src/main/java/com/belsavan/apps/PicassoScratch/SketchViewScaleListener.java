package com.belsavan.apps.PicassoScratch;

import android.view.ScaleGestureDetector;

/**
 * Same clamp as PaintViewScaleListener. It reads and writes PaintView's static zoom, so both view
 * types share one zoom level.
 */
final class SketchViewScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	
	final SketchView owner;
	
	SketchViewScaleListener(SketchView view) {
		
		this.owner = view;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
	
		float scaleFactor = detector.getScaleFactor();
		
		owner.setPivotX(detector.getFocusX());
		owner.setPivotY(detector.getFocusY());
		
		// scale bounds
		float scale = PaintView.getZoomScale() * scaleFactor;
		
		// Example: 0.5 × 1.5 = 0.75 clamps to 1.
		scale = scale < 1f ? 1f : scale;
		scale = scale > 20f ? 20f : scale;
		
		owner.setScaleX(scale);
		owner.setScaleY(scale);
	
		// cache the detected zoom scale
		PaintView.setZoomScale(scale);
		
		// the next factor is measured from this span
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
		
		// Undoes the snapshot taken at the gesture's first finger-down, once per pending flag.
		if (!owner.bitmapHistory.isEmpty() && !owner.historyPending) {
			 
			 owner.bitmapHistory.removeLast();
			 owner.colorHistory.removeLast();
			 
			 owner.historySize--;
			 
			 owner.historyPending = true;
		 }
	}
}
