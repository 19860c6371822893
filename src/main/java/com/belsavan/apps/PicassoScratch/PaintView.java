package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Custom view for painting.
 * 
 * Handles touch-to-path (brush stroke) conversion and scaling
 * 
 */
public final class PaintView extends View implements View.OnFocusChangeListener {
	
	// selected zoom level
	static float zoomScale = 1f;
	
	// whether the view is currently zooming or not
	static boolean scaling = false;
	
	// whether or not to render strokes live
	static boolean liveRender = false;
	
	// canvas for flatten and save operations
	Canvas canvas;
	// current in-progress PaintView bitmap
	Bitmap canvasBitmap;
	
	// whether or not painting is enabled
	private boolean paintMode;
	
	/* custom gestures */
	// whether or not scale gestures are enabled
	boolean scaleEnabled = false;
	// scaling gesture detector
	private ScaleGestureDetector scaleDetector;

	// paths and associated modes and widths
	private ArrayList paths = new ArrayList();
	/**
	 * paths, pathWidths and pathModes are parallel lists: index i of each describes the same
	 * stroke, so they must always grow and shrink together. The redo lists follow the same rule.
	 */
	private ArrayList redoPaths = new ArrayList();
	
	/**
	 * pathWidths holds each stroke's brush width as an Integer, and onDraw reads it as one.
	 */
	private ArrayList pathWidths = new ArrayList();
	private ArrayList redoWidths = new ArrayList();
	
	/**
	 * Holds the paintMode Boolean at stroke start; false means the stroke is replayed with
	 * clearMode.
	 */
	private ArrayList pathModes = new ArrayList();
	private ArrayList redoModes = new ArrayList();
	
	private Paint pathPaint;
	
	// cached image, color
	protected int backgroundColor = Color.WHITE;
	
	/**
	 * bitmapHistory starts with a null placeholder, and colorHistory gets one entry per
	 * saveHistory call. Both are trimmed from the head once more than 6 saves are held.
	 */
	protected LinkedList bitmapHistory = new LinkedList();
	protected LinkedList colorHistory = new LinkedList();
	int historySize = 0;
	
	// drawing properties
	private BrushPaint brush;
	
	/* stamps */
	StampPath currentPath;
	PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	/**
	 * Maps a stamp resource id to a map of brush size (Float) to scaled bitmap. onDraw looks
	 * stamps up by exact scale, so every stamp scale used must equal a brushSizes entry.
	 */
	HashMap stampBitmaps = new HashMap();
	int stampResId = R.drawable.stamp_android;
	float stampScale = 2f;
	Integer paintSize;
	Integer eraserSize;		
	float[] brushSizes = { 1f, 1.5f, 2f, 2.5f, 3f };
	boolean stampMode = false;
	
	/* tap-handling */
	private float lastX;
	private float lastY;
	
	// set to true on a single finger down event, and back to false once the finger moves
	private boolean tapPending = false;
	
	/* bitmap-related */
	protected Context context;
	
	private int mode;
	
	private boolean strokeActive = false;
	/**
	 * false means the newest history entry may be dropped by the next scale gesture end, which
	 * then sets this back to true.
	 */
	boolean historyPending = true;

	static Bitmap cachedBitmap;
	
	// constructor for main drawing canvas
	public PaintView(Context ctx) {
		
		super(ctx);

		this.context = ctx;
		
		stampMode = false;
		
		// mode is only set here, and onDraw and ACTION_DOWN test it.
		mode = 77;
		
		// Placeholder so the first real history entry is never at the head.
		bitmapHistory.add(null);
		
		brush = new BrushPaint();
		
		// Both sizes start at 20, the same width setEraser forces.
		eraserSize = paintSize = 20;
		
		loadStampBitmaps();
		
		/* for rendered strokes */
		this.canvasBitmap = Bitmap.createBitmap(PicassoActivity.width, PicassoActivity.height, Bitmap.Config.ARGB_8888);
		// canvasBitmap is sized from PicassoActivity.width and height, which must both be positive
		// or createBitmap throws. This canvas draws into it.
		this.canvas = new Canvas(canvasBitmap);

		pathPaint = new Paint(Paint.DITHER_FLAG);
				
		/* scaling is off by default */
		if (scaleEnabled) {
			
			// onTouchEvent calls scaleDetector whenever scaleEnabled is true, so the detector must
			// exist before the flag is turned on.
			scaleDetector = new ScaleGestureDetector(context, 
				new PaintViewScaleListener(this));
		}
		
		this.resetAlpha();
		this.resetXfermode();
	}
	
	static float getZoomScale() { return zoomScale; }
	
	static void setZoomScale(float val) {
		
		zoomScale = val;
	}
	
	// parse the stamp list to grab all stamp bitmap variations
	private void loadStampBitmaps() {
		
		// Every stamp is decoded once per brush size, so memory grows with stamps × sizes.
		for (int i=0;i<Stamps.resourceIds.length;i++) {
			
			HashMap map = new HashMap();
			
			for (int j=0;j<brushSizes.length;j++) {
				
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Stamps.resourceIds[i]);

				// resize to configured scale
				int dx = (int)(bitmap.getWidth() * brushSizes[j]);
			
				// The output is square, with both sides taken from the source width. Example: a
				// 40px-wide stamp at size 2.5 becomes 100×100.
				Bitmap scaledbitmap = Bitmap.createScaledBitmap(bitmap, dx, dx, false);
				
				map.put(brushSizes[j], scaledbitmap);
			}
			
			stampBitmaps.put(Stamps.resourceIds[i], map);
		}
	}
	
	final void setEraserSize(int value) {
		
		eraserSize = value;
		brush.setWidth(value);
	}
	
	/**
	 * scale must be one of brushSizes, or onDraw finds no bitmap for the stamp.
	 */
	final void setStamp(int stampId, float scale) {
		
		stampMode = true;
		
		stampResId = stampId;
		stampScale = scale;
	}
	
	/* Paint-specific drawing behavior. */
	// enable paint mode 
	protected final void setPaintMode(boolean value, int sizeValue) {

		// When disabling, sizeValue is ignored; stashPaths relies on that by passing 0.
		if (!value) {
			
			paintMode = false;
			
			brush.setWidth(eraserSize);
			brush.setXfermode(clearMode);
		}
		else {
			
			paintMode = true;
			
			paintSize = sizeValue;
			brush.setWidth(sizeValue);
			
			brush.setXfermode(null);
			
			brush.setColor(Color.BLACK);
		}
	}
		
	// clear image
	protected final void clearCanvas() {
		
		// This fills the offscreen bitmap only; stored strokes are untouched, and onDraw paints
		// backgroundColor under them.
		canvas.drawColor(Color.BLACK);
		
		backgroundColor = Color.BLACK;
		
		brush.commit(paintMode);
		
		invalidate();
	}
	
	/**
	 * The request code picks the dialog, and unknown codes do nothing. context must be an Activity
	 * or the casts throw.
	 */
	protected final void openToolDialog(int requestCode) {
		
		/* open the eraser, brush or stamp selection dialog */
		switch (requestCode) {
		
		case PicassoActivity.ERASER_RESULT: 
			
			Intent intent = new Intent(context, EraserDialog.class);
			((Activity) context).startActivityForResult(intent, requestCode);
			break;
			
		case 20:
			
			intent = new Intent(context, BrushDialog.class);
			((Activity) context).startActivityForResult(intent, requestCode);
			break;
			
		case PicassoActivity.STAMP_RESULT:
			
			intent = new Intent(context, StampDialog.class);
			intent.putExtra("stamp", stampResId);
			intent.putExtra("stamp_scale", stampScale);
			((Activity) context).startActivityForResult(intent, requestCode);
			break;

		default: break;
		}
	}
	
	// query background color
	protected final int getBackgroundColor() {
		
		return backgroundColor;
	}
	
	// reset the brush xfermode
	public final Xfermode resetXfermode() { 
		
		return brush.setXfermode(null); 
	}
	
	public final void resetAlpha() { brush.setAlpha(255); }
	
	public final void undo() {
		
		// paths could be reverted
		if (paths.size() > 0) {
			
			// All three lists are trimmed together to keep their indexes aligned.
			paths.remove(paths.size()-1);
			pathWidths.remove(pathWidths.size()-1);
			pathModes.remove(pathModes.size()-1);
			
			// restore correct paint configuration after undo
			if (paintMode) {
				
				brush.setWidth(paintSize);
			}
			else {
				
				brush.setWidth(eraserSize);
			}
			
			invalidate();
			
			/* once no strokes remain, stash them so a further undo restores them */
			if ((paths.size() == 0) && (redoPaths.size() == 0)) { 
				
				stashPaths(); 
			}
			
			return;
		}
		
		// with no paths left, restore the stashed ones
		if (redoPaths != null && redoPaths.size() > 0) {
			
			// The redo lists are moved, not copied, and fresh lists replace them so the live and
			// redo sets never share a list.
			this.paths = redoPaths;
			this.pathModes = redoModes;
			this.pathWidths = redoWidths;
			
			this.redoPaths = new ArrayList();
			this.redoWidths = new ArrayList();
			this.redoModes = new ArrayList();
			
			this.invalidate();

			return;
		}
		
		stashPaths();
	}
	
	// cache bitmap and color
	public final void saveHistory() {
		
		// colorHistory and historySize grow even when no bitmap is added, so the two histories can
		// differ in length.
		if (getDrawingCache() != null) {
			
			destroyDrawingCache();
			
			cachedBitmap = getDrawingCache();
			
			bitmapHistory.add(Bitmap.createBitmap(cachedBitmap));
		}
		
		this.colorHistory.add(new Integer(backgroundColor));
		
		this.historySize++;
		
		// Example: the 7th save drops the oldest entry of each list; the first such trim removes
		// the null placeholder, and bitmapHistory is left alone once it is empty.
		if (historySize > 6) {
			
			bitmapHistory.poll();
			colorHistory.remove();
			
			historySize--;
		}
	}
	
	protected final BrushPaint getBrush() { return brush; }
	
	/**
	 * The width is fixed at 20 regardless of eraserSize, and paintMode is not changed, so the next
	 * onDraw restores width and mode from paintMode.
	 */
	protected final void setEraser() {
		
		brush.setWidth(20);
		brush.setAlpha(255);
		
		brush.clearStroke();
		
		brush.setXfermode(clearMode);
	}
	
	final void stashPaths() {
		
		// backup and reset
		redoPaths = (ArrayList) paths.clone();
		// The clones are shallow, so redo holds the same Path objects. The view ends in erase
		// mode.
		redoWidths = (ArrayList) pathWidths.clone();
		redoModes = (ArrayList) pathModes.clone();

		paths = new ArrayList();
		pathModes = new ArrayList();
		pathWidths = new ArrayList();
			
		invalidate();

		// restore eraser mode
		setPaintMode(false, 0);
	}
	
	final boolean hasNoPaths() {	

		return (paths.size() == 0);
	}
	
	// switch eraser mode to DST_OUT
	final void resetClearMode() {
		
		// This replaces the instance; a brush already holding the old mode keeps it until
		// setXfermode is called again, which onDraw does every frame.
		clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	}
	
	final void clearStampMode() { stampMode = false; }
	
	// view handling
	@Override
	protected final void onDraw(Canvas canvas) {
		
		if (mode == 55) {
			
			canvas.drawColor(Color.BLACK);
		}
		else {
			
			canvas.drawColor(this.backgroundColor);
		}
		
		if (mode != 55) {

			// redraw all stored path stubs
			for (int i=0;i<paths.size();i++) {
				
				// if path was drawn in erase mode, use clear
				if (!(Boolean) pathModes.get(i)) {
					
					// The brush is shared across all strokes, so mode and width are set per stroke
					// before each draw.
					brush.setXfermode(clearMode);
				}
				else {
					
					brush.setXfermode(null);
				}
				
				if (!(((StampPath) paths.get(i)).isStamp())) {
					
					brush.setWidth((Integer)pathWidths.get(i));
					canvas.drawPath((Path) paths.get(i), brush);
				}
				else {
					
					// This is a lookup by stamp id, then exact scale. A scale missing from
					// brushSizes yields null and getWidth throws.
					Bitmap stampBitmap = (Bitmap)
							((HashMap) stampBitmaps.get(((StampPath) paths.get(i)).getStampId()))
							.get(((StampPath) paths.get(i)).getStampScale());
					
					// center the stamp on resolved x and y
					int dx = stampBitmap.getWidth() / 2;
					// Stamps are square, so one half-width centers both axes. Example: a 100px
					// stamp at (300,400) is drawn at (250,350).
					canvas.drawBitmap(stampBitmap, 
							((StampPath) paths.get(i)).stampX - dx, 
							((StampPath) paths.get(i)).stampY - dx, brush);
				}
			}
		
			// reset paint after drawing
			if (paintMode) {
				
				// Restores the live brush, or the last replayed stroke's width and mode would
				// apply to the next stroke.
				brush.setWidth(paintSize);
				brush.setXfermode(null);
			}
			else {
				
				brush.setWidth(eraserSize);
				brush.setXfermode(clearMode);
			}
		}
		else {

			canvas.drawPath(currentPath, pathPaint);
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
		
        // Any multi-pointer event goes only to the scale detector. scaling is static, so it is
        // shared by all PaintView instances.
        if (scaleEnabled && (event.getPointerCount() > 1)) {
        	
        	scaling = true;
        	
        	invalidate();

        	scaleDetector.onTouchEvent(event);
        }
        else {
	        
	        // getAction() is unmasked, so secondary-pointer down and up events fall into default.
	        switch (event.getAction()) {
	        
		        case MotionEvent.ACTION_DOWN:
		        	
		        	// don't allow new strokes during scaling gesture
		        	if (!scaling) {
			        	
		        		tapPending = true;
		        		
		        		if (stampMode) {
		        			
		        			currentPath = new StampPath(stampResId, stampScale, x, y);
		        		}
		        		else {
		        			
		        			// path stub
		        			currentPath = new StampPath();
		        		}
		        		
		        		// A stroke is recorded at finger-down, even if it ends as a tap.
		        		paths.add(currentPath);
			        	pathWidths.add(brush.getWidth());
						pathModes.add(paintMode);
			        	
						if (mode == 77) {
		
							historyPending = false;
						}

		        		// random color for emboss brushes
		        		if (brush.isEmbossEnabled()) {
		        			
		        			// Each channel is truncated to 0..254, so 255 is never picked.
		        			int color = Color.argb(255,
		        					(int) (Math.random() * 255), 
		                			(int) (Math.random() * 255), 
		                			(int) (Math.random() * 255));
		        			
		        			brush.setColor(color);
		        			// Both the paint color and the color field are set so they stay equal.
		        			brush.color = color;
		        		}
		        		
			        	// lastX and lastY feed both the move smoothing and the tap dot on
			        	// ACTION_UP.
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
		        	
			        	if (!stampMode) {
			        	
			        		float dx = Math.abs(x - lastX);
			            	float dy = Math.abs(y - lastY);
			            	
			            	float midx = (lastX + x) / 2;
			            	float midy = (lastY + y) / 2;
			            	
			        		tapPending = false;
			        		
			        		/* skip moves below the touch threshold */
			        		if ((dx >= 4) || (dy >= 4)) {
			        		
			        			// The previous point is the control point and the midpoint is the
			        			// end point. Example: last (10,10), now (20,14) gives control
			        			// (10,10) and end (15,12).
			        			currentPath.quadTo(lastX, lastY, midx, midy);
			        			
			        			// cache drawing cursor position
			        			lastX = x;
			            		lastY = y;
			            		
			            		// The path is flattened into canvasBitmap and restarted at the
			            		// midpoint, where the next curve begins.
			            		if (liveRender) {
			            			
			            			canvas.drawPath(currentPath, brush);
			            			
			            			currentPath.reset();
			            			currentPath.moveTo(midx, midy);
			            		}
			            	}
			        	}
		
			    		invalidate();
		        	}
		    		break;
		    		
		        case MotionEvent.ACTION_UP:
		        	
		        	if (scaling) {
		        		
			        	/* turn scale off and put current path on the accepted path list, unless finger-down did */
		        		scaling = false;
		        		
		        		if (!paths.contains(currentPath)) {
		        			paths.add(currentPath);
		        			pathWidths.add(brush.getWidth());
		        			pathModes.add(paintMode);
		        		}

		        		invalidate();
		        	}
		        	else {
		        		
			        	if (!stampMode) {
			        		
				        	if (tapPending) {
				        		
				        		// a tap draws a dot
				        		brush.setStyle(Paint.Style.FILL);
				        		
				        		// Integer halving makes width 1 give radius 0, so radius 1 is used
				        		// instead. Width 20 gives radius 10.
				        		int dx = brush.width/2, 
				        			hw = (brush.width == 1) ? brush.width : dx;
				        		
				        		currentPath.addCircle(lastX, lastY, hw, Path.Direction.CW);
				        		
				        		brush.setStyle(Paint.Style.STROKE);
				        	}
				        	else {
				        		
				        		// The stroke ends at the last accepted point; trailing moves under
				        		// 4px are not added.
				        		currentPath.lineTo(lastX, lastY);
				        	}
			        	}
		
		        		historyPending = false;
		        		
			        	invalidate();
		        	}
		    		break;
		    		
		    	default: break;
			
	        } // switch end
	    }
        
        // Always true, so this view keeps receiving the rest of each gesture.
        return true;
    }
}
