/*
 * Path subclass that also records whether it is a stamp and, for stamps, the resource id, scale
 * and center point. The no-argument constructor makes a plain stroke; the four-argument one marks
 * a stamp.
 */
package com.belsavan.apps.PicassoScratch;

import android.graphics.Path;

/* custom paths for storing stamp info */
public final class StampPath extends Path {
	
	int stampId;
	float stampX;
	float stampY;
	
	float stampScale;
	
	boolean isStamp;
	
	StampPath() {
		
		super();
		
		// plain path, not a stamp
		isStamp = false;
	}
	
	StampPath(int id, float size, float x, float y) {
		
		super();
		
		this.stampId = id;
		
		this.stampScale = size;
		
		this.stampX = x;
		this.stampY = y;
		
		isStamp = true;
	}
	
	public final boolean isStamp() { 
		
		return isStamp; 
	}
	
	public final int getStampId() { 
		
		// Plain paths report -1 here and from getStampScale, whatever the fields hold.
		return !isStamp ? -1 : stampId; 
	}
	
	public final float getStampScale() {
		
		return !isStamp ? -1 : stampScale;
	}
}
