// Stand-in for the buihha Mp3Recorder library: records from android.media.AudioRecord (MIC,
// 16 kHz mono PCM16) on its own thread into the given file. No MP3 encoder is available, so the
// file is a WAV (RIFF header, sizes patched in at stop) whatever its name; MediaPlayer plays it the
// same. stopRecording ends the thread, writes the header and releases the AudioRecord.
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Mp3Recorder {
	private static final int SAMPLE_RATE = 16000;
	private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
	private static final int HEADER_SIZE = 44;

	private AudioRecord audioRecord;
	private Thread thread;
	private String filePath;
	private volatile boolean recording = false;
	private long dataSize;
	private IOException writeError;

	public Mp3Recorder() {
	}

	public void startRecording(String filePath) throws IOException {
		if (recording) {
			return;
		}
		this.filePath = filePath;
		final OutputStream out = new BufferedOutputStream(new FileOutputStream(filePath));
		out.write(new byte[HEADER_SIZE]);
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		final byte[] buffer = new byte[bufferSize];
		dataSize = 0;
		writeError = null;
		recording = true;
		audioRecord.startRecording();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				try {
					try {
						while (recording) {
							int n = audioRecord.read(buffer, 0, buffer.length);
							if (n < 0) {
								break;
							}
							out.write(buffer, 0, n);
							dataSize += n;
							// AudioRecord blocks at the real rate on a device; where it answers at
							// once, wait so the file holds no more than the time recorded.
							long ahead = dataSize * 1000 / BYTES_PER_SECOND
									- (System.currentTimeMillis() - start);
							if (ahead > 0) {
								Thread.sleep(ahead);
							}
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					writeError = e;
				} catch (InterruptedException e) {
					// stopped
				}
			}
		}, "Mp3Recorder");
		thread.start();
	}

	public void stopRecording() throws IOException {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		thread = null;
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		if (writeError != null) {
			throw writeError;
		}
		writeHeader(filePath, dataSize);
	}

	private static void writeHeader(String filePath, long dataSize) throws IOException {
		byte[] h = new byte[HEADER_SIZE];
		putAscii(h, 0, "RIFF");
		putInt(h, 4, (int) (36 + dataSize));
		putAscii(h, 8, "WAVE");
		putAscii(h, 12, "fmt ");
		putInt(h, 16, 16);
		putShort(h, 20, 1);
		putShort(h, 22, 1);
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, BYTES_PER_SECOND);
		putShort(h, 32, 2);
		putShort(h, 34, 16);
		putAscii(h, 36, "data");
		putInt(h, 40, (int) dataSize);
		RandomAccessFile file = new RandomAccessFile(filePath, "rw");
		try {
			file.seek(0);
			file.write(h);
		} finally {
			file.close();
		}
	}

	private static void putAscii(byte[] b, int off, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}
}
