/*
 * Runs as an AsyncTask that writes the first ByteArrayOutputStream given to execute into fileName
 * under the public Pictures directory, on the background thread. setFileName must be called before
 * execute. An IOException is only logged, and the task returns no result.
 */
package com.calreto.gosexyandroidlite.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes image bytes to a file in the public Pictures directory
 * 
 *
 */
public class SaveFileTask extends AsyncTask<ByteArrayOutputStream, Void, Void> {

	private Context inContext;
	private String fileName;

	public void setInContext(Context inContext) {
		this.inContext = inContext;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	protected Void doInBackground(ByteArrayOutputStream... bytes) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdirs returns false when the directory already exists, so its result is not checked.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			bytes[0].writeTo(out);
			out.close();
		} catch (IOException e) {
			Log.e("SaveFileTask", "Can't save " + fileName, e);
		}
		return null;
	}
}
