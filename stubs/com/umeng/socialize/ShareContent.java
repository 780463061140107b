// Stand-in for the share SDK's share content: title, target link and media of a share.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {

	public String mTitle;
	public String mTargetUrl;
	public UMImage mMedia;
}
