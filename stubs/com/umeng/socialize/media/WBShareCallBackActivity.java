// Stand-in for the share SDK's Weibo callback screen: a plain Activity base class.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
