package com.rallavel.dating;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博Activity，需要继承WBShareCallBackActivity，为了接收微博客户端的分享回调
 */
public class WBShareActivity extends WBShareCallBackActivity{
}
