// Stand-in for the IM SDK's image message body: a local image file.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private final String localUrl;

	public ImageMessageBody(File localFile) {
		this.localUrl = localFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
