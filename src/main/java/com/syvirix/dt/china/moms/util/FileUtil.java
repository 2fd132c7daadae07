/*
 * Gives callers a one-call close that never throws, so a failed close cannot hide an earlier
 * exception.
 */
package com.syvirix.dt.china.moms.util;

import java.io.Closeable;
import java.io.IOException;

public class FileUtil {

	/**
	 * Closes the stream, if any, and only logs a failure.
	 */
	public static void safeClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
