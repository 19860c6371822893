/*
 * Turns single-finger touches into smoothed quadratic paths, draws the path in progress over an
 * offscreen bitmap and, on finger up, renders the finished stroke into that bitmap. The
 * constructor's kind picks the setup: kind 77 gets a full-size bitmap, pinch zoom through
 * SketchViewScaleListener and the brush for live strokes, while other kinds get a 1x1 bitmap and a
 * plain paint. For kind 77, each finger down pushes a history entry, and the scale listener pops
 * one when a pinch ends.
 */
package com.belsavan.apps.PicassoScratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.LinkedList;

/**
 * Custom view for painting.
 * 
 * Handles touch-to-path (brush stroke) conversion and scaling
 * 
 */
public final class SketchView extends View implements View.OnFocusChangeListener {
	
	// selected zoom level
	static float zoomScale = 1f;
	
	// whether the view is currently zooming or not
	static boolean scaling = false;
	
	// whether or not to render strokes live
	static boolean liveRender = false;
	
	// canvas for flatten and save operations
	Canvas canvas;
	// current in-progress SketchView bitmap
	Bitmap canvasBitmap;
	
	private boolean fillStroke;
	
	/* custom gestures */
	// whether or not scale gestures are enabled
	boolean scaleEnabled = false;
	// scaling gesture detector
	private ScaleGestureDetector scaleDetector;

	/**
	 * Draws canvasBitmap for every kind and the live path for kinds other than 77; kinds 55 and 66
	 * replace it in initPaint.
	 */
	private Paint paint;
	
	// cached image, color
	protected int backgroundColor = Color.WHITE;
	
	/**
	 * Filled in ACTION_DOWN for kind 77 and popped from the tail by onScaleEnd; bitmapHistory
	 * starts with a null entry and gets a bitmap only when a drawing cache exists, so the two
	 * sizes can differ.
	 */
	protected LinkedList bitmapHistory = new LinkedList();
	protected LinkedList colorHistory = new LinkedList();
	int historySize = 0;
	
	// drawing properties
	private BrushPaint brush;
	
	Path currentPath;
	private int mode;
	
	/* tap-handling */
	private float lastX;
	private float lastY;
	
	// set to true on a single finger down event, and back to false once the finger moves
	private boolean tapPending = false;
	
	/* bitmap-related */
	protected Context context;
	
	private boolean strokeActive = false;
	/**
	 * Cleared when a stroke starts or ends; onScaleEnd pops history only while it is false and
	 * then sets it, so one pinch removes at most one entry.
	 */
	boolean historyPending = true;

	static Bitmap cachedBitmap;
	
	public SketchView(Context context, int kind) {
		
		super(context);
		
		this.context = context;
		this.mode = kind;
		
		bitmapHistory.add(null);
		
		brush = new BrushPaint();
		
		// Only kind 77 renders into a screen-size bitmap and allows pinch zoom.
		if (kind == 77) {
		
			/* for rendered strokes */
			this.canvasBitmap = Bitmap.createBitmap(PicassoActivity.width, PicassoActivity.height, Bitmap.Config.ARGB_8888);
			this.canvas = new Canvas(canvasBitmap);
			scaleEnabled = true;
		}
		else {
			
			scaleEnabled = false;
			// onDraw always draws canvasBitmap, so other kinds still need a non-null one; their
			// strokes go to a Canvas with no bitmap.
			this.canvasBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			
			this.canvas = new Canvas();
		}
		
		// sketch properties
		currentPath = new Path();
		paint = new Paint(Paint.DITHER_FLAG);
		
		if (kind == 55) {
			
			initPaint();
		}
		
		if (kind == 66) {
			
			initPaint();
		}
		
		if (scaleEnabled) {
			
			scaleDetector = new ScaleGestureDetector(context, new SketchViewScaleListener(this));
		}
	}
	
	private void initPaint() {
		
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		
		paint.setStyle(Paint.Style.STROKE);
		
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		paint.setStrokeWidth(brush.sprayRadius);
	}
	
	protected final BrushPaint getBrush() { return brush; }
	
	protected final void setBrush(BrushPaint brush) { this.brush = brush; }
	
	protected final void setStrokeSize(int size) { paint.setStrokeWidth(size); }
	
	// fill image with a color
	protected final void fillBackground(int color) {
		
		// Paints over every stroke already rendered into the bitmap, and stores the color so
		// onDraw for kind 77 paints it behind the bitmap.
		canvas.drawColor(color);
		
		this.backgroundColor = color;
		brush.commit(fillStroke);
		
		invalidate();
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {

		if (mode != 77) {
			
			canvas.drawColor(Color.BLACK);
		}
		else {
			
			canvas.drawColor(this.backgroundColor);
		}
		
		canvas.drawBitmap(canvasBitmap, 0, 0, paint);
		
		if (mode != 77) {
			
			canvas.drawPath(currentPath, paint);
		}
		else { 
			
			canvas.drawPath(currentPath, brush);
			
			if (brush.isGlowEnabled()) {
									
				// inner paint
				canvas.drawPath(currentPath, brush.getInnerPaint());
			}
		}
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		
		invalidate();
	}
	  
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		float x = event.getX();
        float y = event.getY();
		
        // With scaling on, two or more pointers go only to the detector and set the static scaling
        // flag, shared by every SketchView, which blocks down and move handling until the next
        // ACTION_UP clears it.
        if (scaleEnabled && (event.getPointerCount() > 1)) {
        	
        	scaling = true;
        	
        	invalidate();

        	scaleDetector.onTouchEvent(event);
        }
        else {
	        
	        // getAction is compared unmasked, so secondary-pointer events, whose codes differ from
	        // these three, fall to the default branch.
	        switch (event.getAction()) {
	        
		        case MotionEvent.ACTION_DOWN:
		        	
		        	// don't allow new strokes during scaling gesture
		        	if (!scaling) {
			        	
		        		tapPending = true;

						if (mode == 77) {
		        			
		        			historyPending = false;
		        			
		        			// only record prior bitmap when a drawing cache exists
		        			if (getDrawingCache() != null) {
			        			
			        			// discard cached bitmap
			        			destroyDrawingCache();
			        			
								cachedBitmap = getDrawingCache();
								
								bitmapHistory.add(Bitmap.createBitmap(cachedBitmap));
			        		}
				        	
				        	this.colorHistory.add(new Integer(backgroundColor));
				        	
				        	historySize++;
				        	
				        	// Example: the seventh push makes historySize 7, so the oldest bitmap
				        	// and color are dropped and it returns to 6.
				        	if (historySize > 6) {
				        		
				        		// poll leaves an empty bitmapHistory alone
				        		bitmapHistory.poll();
				        		colorHistory.remove();
				        		
				        		historySize--;
				        	}
		        		}

		        		// random color for emboss brushes
		        		if (brush.isEmbossEnabled()) {
		        			
		        			// The int cast truncates, so each channel falls in 0 to 254; the color
		        			// goes on the paint and into brush.color.
		        			int color = Color.argb(255,
		        					(int) (Math.random() * 255), 
		                			(int) (Math.random() * 255), 
		                			(int) (Math.random() * 255));
		        			
		        			brush.setColor(color);
		        			brush.color = color;
		        		}
		        		
			        	currentPath.reset();
			        	currentPath.moveTo(x, y);
			        	
			        	// cache for ACTION_UP
			        	lastX = x;
			    		lastY = y;
			    	
			    		PicassoActivity.clearSharedImagePath();
		        	
		    			invalidate();
		        	}
		        	break;
		        	
		        case MotionEvent.ACTION_MOVE:
		        	
		        	if (!scaling) {
		        		
	        			// Example: from (10,10) a move to (12,13) gives dx 2 and dy 3, under the
	        			// 4-pixel threshold, so lastX and lastY stay put and movement builds up
	        			// until either axis reaches 4.
	        			float dx = Math.abs(x - lastX);
	            		float dy = Math.abs(y - lastY);
	            		
	            		float midx = (lastX + x) / 2;
	            		float midy = (lastY + y) / 2;
	
	            		tapPending = false;
	            		
	            		/* skip moves below the touch threshold */
	            		if ((dx >= 4) || (dy >= 4)) {
	            		
	            			// The last point is the control and the midpoint the end, which rounds
	            			// corners; from (10,10) to (20,14) the curve ends at (15,12).
	            			currentPath.quadTo(lastX, lastY, midx, midy);
	            			
	            			// cache drawing cursor position
	            			lastX = x;
	            			lastY = y;
	            			
	            			// With the static liveRender on, the curve is baked into the bitmap
	            			// and the path restarts at the midpoint, so currentPath holds only the
	            			// unrendered tail.
	            			if (liveRender) {
	            				
	            				canvas.drawPath(currentPath, brush);
	            				
	            				currentPath.reset();
	            				currentPath.moveTo(midx, midy);
	            			}
	            		}
		        		
		    			invalidate();
		        	}
		    		break;
		    		
		        case MotionEvent.ACTION_UP:
		        	
		        	if (scaling) {
		        		
		        		/* turn scale off and clear current path */
		        		scaling = false;
		        		
		        		currentPath.reset();
		        		invalidate();
		        	}
		        	else {
		        		if (tapPending) {
		        			
		        			// a tap draws a dot
		        			brush.setStyle(Paint.Style.FILL);
		        			
		        			// Integer division sets the dot radius: width 10 gives 5, and glow
		        			// adds an inner dot of 2; width 1 gives radius 0.
		        			canvas.drawCircle(lastX, lastY, brush.width/2, brush);
		        			brush.setStyle(Paint.Style.STROKE);
		        			
		        			if (brush.isGlowEnabled()) {
		        				
		        				brush.setInnerStyle(Paint.Style.FILL);
		        				canvas.drawCircle(lastX, lastY, brush.width/5, brush.getInnerPaint());
			        			brush.setInnerStyle(Paint.Style.STROKE);
		        			}
		        		}
			        	
			        	// The path ends at the last accepted point, so sub-threshold movement
			        	// after it is dropped; it is then baked into the bitmap and reset so
			        	// onDraw stops drawing it live.
			        	currentPath.lineTo(lastX, lastY);
			        	
		        		canvas.drawPath(currentPath, brush);
		        			
		        		if (brush.isGlowEnabled()) {
		        				
		        			// inner paint
		        			canvas.drawPath(currentPath, brush.getInnerPaint());
		        		}
		        		
		        		currentPath.reset();
		        		
		        		historyPending = false;
		        		
			        	invalidate();
		        	}
		    		break;
		    		
		    	default: break;
			
	        } // switch end
	    }
        
        return true;
    }
}
