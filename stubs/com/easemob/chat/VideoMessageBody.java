// Stand-in for the IM SDK's video message body: a local video file, its thumbnail and length.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends MessageBody {

	private final String localUrl;
	private final String localThumb;
	private final int length;
	private final long fileLength;

	/** length in seconds, fileLength in bytes */
	public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
		this.localUrl = videoFile.getAbsolutePath();
		this.localThumb = thumbPath;
		this.length = length;
		this.fileLength = fileLength;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getLocalThumb() {
		return localThumb;
	}

	public int getLength() {
		return length;
	}

	public long getVideoFileLength() {
		return fileLength;
	}
}
