package com.a.a;

import android.content.Context;

/**
 * Stand-in for the outside crash-report library that PicassoActivity starts with its key. The
 * library can't be had here: this stand-in takes the call and reports nowhere.
 */
public final class f {
	
	public static void a(Context context, String key) {
	}
}
