// Stand-in for the share SDK's platform names: the platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, WEIXIN, WEIXIN_CIRCLE
}
