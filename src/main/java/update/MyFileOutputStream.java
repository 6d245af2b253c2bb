/*
 * Wraps a FileOutputStream, creating missing parent folders first, and reports progress either as
 * a raw byte count on a progress bar or as a percentage of size on a label. Only write(byte[]) and
 * writeStream add to the count; the other writes pass straight through.
 */
package update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class MyFileOutputStream extends OutputStream {
	FileOutputStream fos;
	JProgressBar mypb;
	int buffsize = 8192;
	/**
	 * size is the expected total for the percentage; while it is zero the label shows 0.
	 */
	long totalWrite = 0, size;
	JLabel percentRead;

	public MyFileOutputStream(String filename) throws IOException {
		File parent = new File(filename).getParentFile();
		if (parent != null) {parent.mkdirs();} // Create the path if it does not exist.
		fos = new FileOutputStream(filename);
		percentRead = null;
	}

	public MyFileOutputStream(String filename, JProgressBar pb) throws IOException {
		File parent = new File(filename).getParentFile();
		if (parent != null) {parent.mkdirs();} // Create the path if it does not exist.
		fos = new FileOutputStream(filename);
		mypb = pb;
	}

	public MyFileOutputStream(String filename, JLabel percent, int bufferSize) throws IOException {
		File parent = new File(filename).getParentFile();
		if (parent != null) {parent.mkdirs();} // Create the path if it does not exist.
		fos = new FileOutputStream(filename);
		percentRead = percent;
		buffsize = bufferSize > 0 ? bufferSize : 8192;
	}

	/**
	 * Reports a failed close as false rather than throwing.
	 */
	public boolean Close() {
		try {
			fos.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public void write(int c) throws IOException {
		fos.write(c);
	}
	
	public void write(byte[] b) throws IOException {
		fos.write(b);
		// This overload and writeStream count bytes and report progress; the offset form does
		// neither.
		totalWrite += b.length;
		ShowProgress();
	}
	public void write(byte[] b, int off, int len) throws IOException {
		fos.write(b, off, len);
	}

	public void writeStream(InputStream is) throws IOException {
		int read;
		byte[] buff = new byte[buffsize];
		// Copies until read returns zero or -1; the input stream is left open.
		while ((read = is.read(buff)) > 0) {
			write(buff, 0, read);
			totalWrite += read;
			ShowProgress();
		}
	}

	public void ShowProgress() {
		try {
			if (mypb != null) {
				// The bar gets bytes written, so its maximum must be set in bytes.
				mypb.setValue((int) totalWrite);
			} else {
				int i = 0;
				if (size > 0) {
					// Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
					// 51200 / 2048 = 25.
					i = (int) ((totalWrite * 100) / size);
				}
				percentRead.setText(Integer.toString(i));
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
