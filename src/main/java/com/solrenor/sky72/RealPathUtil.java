/*
 * A file Uri yields its own path; any other Uri is queried through the content resolver for the
 * MediaStore data column, giving the first row's value, or null when the result is empty.
 */
package com.solrenor.sky72;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked file's Uri, for the file chooser below SDK 21.
 */
public class RealPathUtil {

	public static String getRealPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		try {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			return cursor.moveToFirst() ? cursor.getString(column) : null;
		} finally {
			cursor.close();
		}
	}
}
