// Stand-in for the IM SDK's video message body: a local video file and its length.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends MessageBody {

	private final String localUrl;
	private final int length;

	/** length in seconds */
	public VideoMessageBody(File videoFile, int length) {
		this.localUrl = videoFile.getAbsolutePath();
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}

}
