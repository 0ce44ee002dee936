package com.ralvelor.downloadprogress.beans;

import android.graphics.Bitmap;

/**
 * One processed download; the services count these to report progress.
 */
public class RowItem {

	private Bitmap bitmap;

	public RowItem(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
