/*
 * Renders a multi-node shape's merged path into the painter's bitmap on a background thread, then
 * refreshes the painter on the UI thread when rendering finishes.
 */
package com.elnovex.widget.ui.shape;

import android.graphics.Path;
import android.os.AsyncTask;

import com.elnovex.widget.ui.painter.ShapeActionPainter;

public class MultipleShape$LoadBitmapTask extends AsyncTask<Void, Void, Boolean> {

	final MultipleShape shape;
	
	public MultipleShape$LoadBitmapTask(MultipleShape shape) {
		this.shape = shape;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		Path p = shape.buildPath();
		((ShapeActionPainter) shape.painter).renderBitmap(p);
		return true;
	}

	/**
	 * AsyncTask runs this on the UI thread, and skips it when the task was cancelled.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		((ShapeActionPainter)shape.painter).refresh();
	}
}
