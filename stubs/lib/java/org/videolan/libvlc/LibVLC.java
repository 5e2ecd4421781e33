/*
 * Stand-in for LibVLC (org.videolan.libvlc), whose served build is native code that cannot run on
 * the JVM: a plain decoder of one stream at a time. play() opens the stream URL on a thread, reads
 * the video's width and height from the MP4 header (the tkhd box inside moov/trak) and reports
 * OPENING, then PLAYING and VOUT, or ERROR when the stream cannot be opened or has no video track;
 * stop() reports STOPPED. No picture is decoded.
 */
package org.videolan.libvlc;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LibVLC {

	public static final int OPENING = 0;
	public static final int PLAYING = 1;
	public static final int VOUT = 2;
	public static final int STOPPED = 3;
	public static final int ERROR = 4;

	public interface EventListener {
		/** Called on the decoder thread, or on the thread that called stop(). */
		void onEvent(int event);
	}

	private static LibVLC instance;

	private Thread decoder;
	private EventListener listener;
	private int videoWidth;
	private int videoHeight;

	public static synchronized LibVLC getInstance() {
		if (instance == null) {
			instance = new LibVLC();
		}
		return instance;
	}

	/** The instance made by getInstance(), null when none is alive. */
	public static synchronized LibVLC getExistingInstance() {
		return instance;
	}

	public void destroy() {
		stop();
		synchronized (LibVLC.class) {
			instance = null;
		}
	}

	/** Stops what plays and opens url. */
	public synchronized void play(final String url, EventListener listener) {
		stop();
		this.listener = listener;
		videoWidth = 0;
		videoHeight = 0;
		decoder = new Thread("LibVLC decoder") {
			@Override
			public void run() {
				decode(this, url);
			}
		};
		decoder.start();
	}

	public synchronized void stop() {
		if (decoder != null) {
			decoder = null;
			listener.onEvent(STOPPED);
		}
	}

	public synchronized int getVideoWidth() {
		return videoWidth;
	}

	public synchronized int getVideoHeight() {
		return videoHeight;
	}

	private void decode(Thread self, String url) {
		report(self, OPENING);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			DataInputStream in = new DataInputStream(connection.getInputStream());
			try {
				readVideoSize(self, in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			report(self, ERROR);
			return;
		}
		report(self, PLAYING);
		report(self, VOUT);
	}

	/**
	 * Walks the boxes (32-bit size, 4-letter type) down moov and trak to tkhd, whose last 8 bytes
	 * are the width and height in 16.16 fixed point.
	 */
	private void readVideoSize(Thread self, DataInputStream in) throws IOException {
		while (true) {
			long size = in.readInt() & 0xFFFFFFFFL;
			byte[] type = new byte[4];
			in.readFully(type);
			String name = new String(type, "ISO-8859-1");
			long body = size - 8;
			if (size == 1) {
				body = in.readLong() - 16;
			}
			if (name.equals("moov") || name.equals("trak")) {
				continue;
			}
			if (name.equals("tkhd")) {
				byte[] box = new byte[(int) body];
				in.readFully(box);
				int width = readInt(box, box.length - 8) >>> 16;
				int height = readInt(box, box.length - 4) >>> 16;
				synchronized (this) {
					if (decoder == self) {
						videoWidth = width;
						videoHeight = height;
					}
				}
				return;
			}
			in.skipNBytes(body);
		}
	}

	private static int readInt(byte[] b, int at) {
		return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
	}

	/** Reports an event of the decoder self unless it was stopped meanwhile. */
	private synchronized void report(Thread self, int event) {
		if (decoder == self) {
			listener.onEvent(event);
		}
	}
}
