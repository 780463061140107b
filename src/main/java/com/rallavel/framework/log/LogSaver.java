/*
 * Appends one timestamped line per call to a text file in the app's private files directory,
 * opening and closing the file each time.
 */
package com.rallavel.framework.log;

import com.rallavel.dating.utils.CommUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines, each with its time, to the log file in the app's files directory.
 */
public class LogSaver {

	private static final String FILE_NAME = "rallavel_log.txt";

	/**
	 * Synchronized on the class, so lines from different threads do not interleave; an I/O error
	 * is only printed and that line is not written.
	 */
	public static synchronized void writeString(String text) {
		File file = new File(CommUtils.getContext().getFilesDir(), FILE_NAME);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(time + " " + text + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
