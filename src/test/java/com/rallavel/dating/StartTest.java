package com.rallavel.dating;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.dating.activity.GuideActivity;
import com.rallavel.dating.activity.SplashActivity;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
		SharePerefData.getInstance().setFirstIn(true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = launch(guide);
		ViewPager pages = (ViewPager) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
		pages.setCurrentItem(2);
		waitFor(() -> g.findViewById(R.id.iv_start) != null);
		g.findViewById(R.id.iv_start).performClick();
		Intent main = nextStarted();
		assertEquals(WJ.class.getName(), main.getComponent().getClassName());
		WJ wj = launch(main);
		assertEquals("影约", ((TextView) wj.findViewById(R.id.topbar_text)).getText().toString());
	}

	@Test
	public void loginWithPhoneAndPassword() {
		logIn("13800000001", "secret1");
		assertEquals("13800000001", App.getInstance().getCurUser().getPhone_number());
	}
}
