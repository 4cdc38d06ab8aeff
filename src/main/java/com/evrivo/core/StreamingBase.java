/*
 * load records the request and starts a worker thread running run. That thread fetches each
 * selected file in index order into the storage directory for mode, then posts MSG_DONE or
 * MSG_FAILED to LoadBase.handler. fetch streams over HTTP into a .part file and adds to the shared
 * loaded counter, which showProgress turns into a percent posted to the UI thread. cancel, also
 * reached through the button, sets a volatile flag that the download loop checks after each read.
 * getDownloadedSizes separately asks the server for sizes through short-lived HEAD threads.
 */
package com.evrivo.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_527b.german_english.LoadBase;
import com.evrivo.langenscheidt.base_527b.german_english.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the dictionary components from the download server (string download_url) into the
 * chosen storage, shows the progress and reports the end to LoadBase.handler. A file is written
 * under a ".part" name and renamed only when complete, so no half file is left.
 */
public class StreamingBase implements Runnable, View.OnClickListener {

	/** Message to LoadBase.handler: all selected files are loaded. */
	public static final int MSG_DONE = 1;
	/** Message to LoadBase.handler: loading failed or was cancelled, obj is the reason. */
	public static final int MSG_FAILED = 2;

	/**
	 * Milliseconds, used as the connect and read timeout and as the wait for each size request.
	 */
	private static final int TIMEOUT = 10000;

	private final Context context;
	private final TextView text;
	private final ProgressBar bar;
	private final Button button;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because the UI thread sets it while the worker thread reads it.
	 */
	private volatile boolean cancelled;

	/**
	 * mode selects storage 1 or 2 for getStoragePath; total is the byte count for 100 percent, and
	 * loaded starts at the needed argument and grows with every byte fetched.
	 */
	private int mode;
	private long total;
	private long loaded;
	private String[] files;
	private String[] labels;
	/**
	 * A raw list of Integer file indexes to skip.
	 */
	private ArrayList excluded;

	public StreamingBase(Context context, TextView text, ProgressBar bar, Button button) {
		this.context = context;
		this.text = text;
		this.bar = bar;
		this.button = button;
	}

	/** Extension of the file at index of LoadBase.allFiles: the base first, then the modules. */
	private static String extension(int index) {
		// Indexes 0 and 1 get .sdc, and every later index gets .prc.
		return index < 2 ? ".sdc" : ".prc";
	}

	/**
	 * Sizes of a component: [0] its size on the server (the given size when the server does not
	 * answer), [1] and [2] the bytes of it already in storage 1 and 2.
	 */
	public final long[] getDownloadedSizes(String[] names, int[] sizes, boolean dict) {
		long[] result = new long[3];
		for (int i = 0; i < names.length; i++) {
			// Empty names are skipped and add nothing to any sum.
			if (names[i].length() == 0)
				continue;
			String name = names[i] + (dict ? ".sdc" : ".prc");
			SizeRequest request = new SizeRequest(context.getString(R.string.download_url) + name);
			request.start();
			try {
				// Waits at most TIMEOUT ms for the HEAD request to finish.
				request.join(TIMEOUT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// A size of -1, from a failure, a timeout or a missing Content-Length, falls back to
			// sizes[i].
			long size = request.size < 0 ? sizes[i] : request.size;
			result[0] += size;
			for (int place = 1; place < 3; place++) {
				File file = new File(StartThread.getStoragePath(context, place), name);
				// A local file counts for at most the server size, e.g. 120 bytes on disk against
				// 100 on the server add 100.
				if (file.exists())
					result[place] += Math.min(file.length(), size);
			}
		}
		return result;
	}

	/** Free and total bytes of storage 1 (external) or 2 (internal). */
	public static long[] getStorageSpace(int place) {
		// Any place other than 1 reads the data directory.
		File dir = place == 1 ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		return new long[] {dir.getUsableSpace(), dir.getTotalSpace()};
	}

	/** Starts loading every file of allFiles whose index is not excluded into storage mode. */
	public final void load(int mode, long total, long needed, String[] allFiles, String[] labels, ArrayList excluded) {
		this.mode = mode;
		this.total = total;
		this.loaded = needed;
		this.files = allFiles;
		this.labels = labels;
		this.excluded = excluded;
		// Reset so that a load after a cancelled one can run.
		cancelled = false;
		// From now on the button cancels this load.
		button.setOnClickListener(this);
		new Thread(this).start();
	}

	/** Stops a running load; its unfinished file is deleted. */
	public final void cancel() {
		cancelled = true;
	}

	@Override
	public void onClick(View view) {
		cancel();
	}

	@Override
	public void run() {
		File dir = new File(StartThread.getStoragePath(context, mode));
		String address = context.getString(R.string.download_url);
		try {
			// A directory that neither exists nor can be created fails the whole load, with its
			// path as the reason.
			if (!dir.isDirectory() && !dir.mkdirs())
				throw new IOException(dir.getPath());
			for (int i = 0; i < files.length; i++) {
				// Null or empty names and excluded indexes are skipped; excluded holds Integer
				// objects, so the index is boxed to match.
				if (files[i] == null || files[i].length() == 0 || excluded.contains(Integer.valueOf(i)))
					continue;
				String name = files[i] + extension(i);
				fetch(address + name, new File(dir, name), labels[i]);
			}
			// Reached only when every selected file was fetched without an exception.
			LoadBase.handler.sendEmptyMessage(MSG_DONE);
		} catch (IOException e) {
			// A cancel surfaces as the InterruptedIOException from fetch, and the flag picks the
			// cancel text over the exception text.
			String reason = cancelled ? context.getString(R.string.load_cancelled) : e.toString();
			LoadBase.handler.obtainMessage(MSG_FAILED, context.getString(R.string.load_error, reason)).sendToTarget();
		}
	}

	private void fetch(String address, File target, String label) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		File part = new File(target.getPath() + ".part");
		try {
			// Any status other than 200 fails with the status code and the address.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(connection.getResponseCode() + " " + address);
			// -1 when the server gives no length; then the early return never matches and the
			// length check at the end is skipped.
			long length = connection.getContentLength();
			// A stored file with exactly the server's length is kept and not fetched again.
			if (target.exists() && target.length() == length)
				return;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int count;
				while ((count = in.read(buffer)) > 0) {
					// Checked only after a read returns, so a cancel takes effect at the next
					// chunk or after the read timeout.
					if (cancelled)
						throw new InterruptedIOException();
					out.write(buffer, 0, count);
					done += count;
					loaded += count;
					// The text shows this file's bytes, while the percent uses loaded across all
					// files.
					showProgress(label + " " + LoadBase.formatSize(done));
				}
				out.close();
				// The part is renamed only when its length matches the server's, so a short
				// download never replaces the target.
				if ((length >= 0 && done != length) || !part.renameTo(target))
					throw new IOException(target.getPath());
			} finally {
				in.close();
				out.close();
			}
		} finally {
			// After a successful rename the .part no longer exists, so this delete only removes
			// what a failed or cancelled fetch left.
			part.delete();
			connection.disconnect();
		}
	}

	private void showProgress(final String message) {
		// Computed on the worker thread, e.g. 50 MB loaded of a 200 MB total gives 25, and a total
		// of zero shows 100; the views are changed only on the UI thread.
		final int percent = total > 0 ? (int) (loaded * 100 / total) : 100;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				text.setText(message);
				bar.setProgress(percent);
			}
		});
	}

	/** Asks the server for the size of one file. */
	private static final class SizeRequest extends Thread {
		private final String address;
		/**
		 * Volatile because the caller reads it from another thread after join; -1 means unknown.
		 */
		volatile long size = -1;

		SizeRequest(String address) {
			this.address = address;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
				connection.setRequestMethod("HEAD");
				// Not kept alive: a server that sends a body anyway must not spoil the next request.
				connection.setRequestProperty("Connection", "close");
				connection.setConnectTimeout(TIMEOUT);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					size = connection.getContentLength();
				connection.disconnect();
			} catch (IOException e) {
				size = -1;
			}
		}
	}
}
