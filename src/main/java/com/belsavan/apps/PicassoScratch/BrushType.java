/*
 * Lists the four brush kinds that BrushPaint stores as its active and pending brush types.
 */
package com.belsavan.apps.PicassoScratch;

public enum BrushType{
	NORMAL, EMBOSS, SPRAY, GLOW
}
