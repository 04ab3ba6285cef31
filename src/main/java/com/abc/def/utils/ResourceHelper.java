/*
 * Looks up resource ids by name and type in the calling app's own package.
 */
package com.abc.def.utils;

import android.content.Context;

public class ResourceHelper {

	public static int getIdByName(Context context, String className, String name) {
		// Only the seven listed types are resolved; any other className, or a name that does not
		// exist, leaves id at 0. For example, ("style", "mht_dialog_style") returns that style's
		// id.
		int id = 0;
		if ("layout".equals(className)) {
			id = context.getResources().getIdentifier(name, "layout",
					context.getPackageName());
		}
		if ("drawable".equals(className)) {
			id = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
		}
		if ("id".equals(className)) {
			id = context.getResources().getIdentifier(name, "id",
					context.getPackageName());
		}
		if ("style".equals(className)) {
			id = context.getResources().getIdentifier(name, "style",
					context.getPackageName());
		}
		if ("string".equals(className)) {
			id = context.getResources().getIdentifier(name, "string",
					context.getPackageName());
		}
		if ("color".equals(className)) {
			id = context.getResources().getIdentifier(name, "color",
					context.getPackageName());
		}
		if ("raw".equals(className)) {
			id = context.getResources().getIdentifier(name, "raw",
					context.getPackageName());
		}
		return id;
	}

	public static String getStringById(Context context, String name) {
		// If the name is missing, getIdByName gives 0 and getString throws
		// Resources.NotFoundException.
		return context.getString(getIdByName(context, "string", name));
	}
}
