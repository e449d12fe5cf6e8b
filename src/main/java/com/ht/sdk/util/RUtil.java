/*
 * Resolves resource ids by name at runtime from the calling context's own package, with one helper
 * per resource type plus getRInfo, which takes the type string. getIdentifier returns 0 for a name
 * that does not exist, so callers must handle 0.
 */
package com.ht.sdk.util;

import android.content.Context;

public class RUtil {
	public static final String STYLE = "style";
	public static final String ID = "id";
	public static final String STRING = "string";
	public static final String LAYOUT = "layout";
	public static final String DRAWABLE = "drawable";
	public static final String COLOR = "color";

	public static int getLayout(Context ctx, String name){
		return  ctx.getResources().getIdentifier(name, LAYOUT, ctx.getPackageName());
	}
	public static int getColor(Context ctx, String name){
		return  ctx.getResources().getIdentifier(name, COLOR, ctx.getPackageName());
	}
	public static int getDrawable(Context ctx, String name){
		return  ctx.getResources().getIdentifier(name, DRAWABLE, ctx.getPackageName());
	}
	public static int ID(Context ctx, String name){
		return  ctx.getResources().getIdentifier(name, ID, ctx.getPackageName());
	}
	public static int getStyle(Context ctx, String name){
		return  ctx.getResources().getIdentifier(name, STYLE, ctx.getPackageName());
	}
	public static int getRInfo(Context ctx, String name,String type){
		return  ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getStrID(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, STRING, ctx.getPackageName());
	}

	/**
	 * A missing name gives id 0, and getString(0) throws Resources.NotFoundException.
	 */
	public static final String getString(Context ctx, String name) {
		return ctx.getResources().getString(getStrID(ctx, name));
	}

}
