/*
 * Paint for anti-aliased, round-capped strokes whose DST_OUT mode clears destination pixels
 * wherever it draws, plus innerPaint, a white stroke one fifth as wide. Callers stage the color
 * and pending emboss, glow and brush-type settings in fields, and commit then applies them.
 * setWidth keeps the widths of both paints in step.
 */
package com.belsavan.apps.PicassoScratch;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class BrushPaint extends Paint {
	
	 public MaskFilter maskFilter = null;
	 public MaskFilter embossFilter;
	 public  MaskFilter blurFilter;
	 public int color=Color.BLACK;
	 int sprayRadius = 20;
	 int width = 10;
	 public Paint innerPaint;
	 
	 boolean embossEnabled = false;
	 boolean glowEnabled = false;
	 boolean pendingEmboss = false;
	 boolean pendingGlow = false;
	 BrushType brushType = BrushType.NORMAL;
	 BrushType pendingBrushType = BrushType.NORMAL;
	
	public BrushPaint(){
		super();
	    setAntiAlias(true);
	    setDither(true);
	    setColor(color);
	    setStyle(Paint.Style.STROKE);
	    setStrokeJoin(Paint.Join.ROUND);
	    setStrokeCap(Paint.Cap.ROUND);
	    setStrokeWidth(width);
	    setMaskFilter(maskFilter);
	    // DST_OUT keeps the destination only where the source is transparent, so opaque stroke
	    // pixels erase what lies beneath them.
	    setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	    
		innerPaint = new Paint();
		innerPaint.setAntiAlias(true);
		innerPaint.setDither(true);
		innerPaint.setColor(Color.WHITE);
		innerPaint.setStyle(Style.STROKE);
		innerPaint.setStrokeJoin(Paint.Join.ROUND);
		innerPaint.setStrokeCap(Paint.Cap.ROUND);
		// Integer division: width 10 gives 2, and any width below 5 gives 0, which Android draws
		// as a hairline.
		innerPaint.setStrokeWidth(width/5);
		innerPaint.setMaskFilter(null);
		
		
		embossFilter = new EmbossMaskFilter(
                new float[] { 1, 1, 1 },0.4f, 6, 3.5f);
		blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}
	
	public final void setWidth(int width){
		this.width = width;
	    setStrokeWidth(width);
	    innerPaint.setStrokeWidth(width/5);
	}
	
	public Paint getInnerPaint(){
		return innerPaint;
	}
	
	public void setInnerStyle(Style style){
		innerPaint.setStyle(style);
	}
	
	/**
	 * The color is applied on every call, while the pending emboss, glow and brush type are copied
	 * to the active fields only when colorChanged is true. The width and mask filter are reapplied
	 * in that same case.
	 */
	public final void commit(boolean colorChanged) {
	    setColor(color);                    // set the color

	    if(colorChanged){
		    embossEnabled = pendingEmboss;
		    glowEnabled = pendingGlow;
		    brushType = pendingBrushType;
		    
		    setStrokeWidth(width);              // set the spread
		    setMaskFilter(maskFilter);  // set the mask filter
	    }
	}
	
	public boolean isGlowEnabled(){
		return glowEnabled;
	}
	
	public boolean isEmbossEnabled(){
		return embossEnabled;
	}
	int getWidth(){
		return width;
	}
	
	/**
	 * The color field is cleared along with the paint, so a later commit keeps the stroke
	 * transparent; glow and brush type stay as they were.
	 */
	public void clearStroke(){
		setColor(Color.TRANSPARENT);                    // set the color
	    color = Color.TRANSPARENT;
	    setStrokeWidth(width);              // set the spread
	    embossEnabled = false;
	}
}
