/*
 * Base class for FragmentActivity screens. onCreate creates a WeakHandler bound to this activity
 * and registers the activity with App. Subclasses receive handler messages by overriding
 * handleMessage. The static activity field records the most recently started screen. onStart sets
 * it and makes sure the App location client runs, while onDestroy stops the client only if this
 * screen is still the recorded one, then drops pending handler messages. It also offers toast
 * helpers, a keyboard-hiding helper and private login-state reads from InstanceContext.
 */
package com.rallavel.dating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.application.InstanceContext;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class BaseFragActivity extends FragmentActivity {
    /**
     * Stays null until onCreate runs, so messages can only be sent after creation.
     */
    protected WeakHandler mHandler = null;
    /**
     * Static, so one value is shared by every subclass; it holds a strong reference until
     * onDestroy of that same screen clears it.
     */
    public static BaseFragActivity activity;
    /**
     * killAll finishes every referent still alive and skips references whose activity has been
     * collected.
     */
    private List<WeakReference<Activity>> mActivities = new LinkedList<WeakReference<Activity>>();
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new WeakHandler(this);
        App.getInstance().addActivity(this);
    }


    protected void killAll() {
        // killAll and onDestroy both lock the list itself, so neither changes or walks it while
        // the other is inside.
        synchronized (mActivities) {
            for (WeakReference<Activity> wactivity : mActivities) {
                Activity activity = wactivity.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * A static nested class holding only a weak reference, so queued messages do not keep the
     * activity alive; once the activity is collected, its messages are dropped.
     */
    public static class WeakHandler extends Handler {
        WeakReference<BaseFragActivity> mActivityReference;

        public WeakHandler(BaseFragActivity activity) {
            mActivityReference = new WeakReference<BaseFragActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start overwrites the field. For example, if A opens B, B's onStart records B, so A
        // being destroyed later does not stop location.
        activity = this;

        if (!App.getmLocationClient().isStarted()) {
            App.getmLocationClient().start();
        }
        App.getmLocationClient().start();
    }

    @Override
    protected void onDestroy() {
        synchronized (mActivities) {
            this.mActivities.remove(this);
        }
        super.onDestroy();
        // Stops location updates unless a newer screen has started; the next started screen restarts them in onStart.
        if (activity == this) {
            App.getmLocationClient().stop();
            activity = null;
        }
        // A null token removes every pending callback and message, so handleMessage is not called
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 子类重写此方法来处理消息
     *
     * @param msg
     */
    public void handleMessage(final Message msg) {

    }

    /**
     * 显示toast
     *
     * @param resId
     */
    public void showToast(int resId) {
        // The resource-id version builds a Toast directly, while the string version below goes
        // through ToastUtils.
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示toast
     *
     * @param message
     */
    public void showToast(String message) {
        ToastUtils.getInstance().showToast(message);
    }

    void hideSoftKeyboard() {
        // Nothing happens when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or no view
        // has focus, since the focused view supplies the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                if (inputMethodManager == null) {
                    // The service is fetched on first use and cached for later calls.
                    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                }
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Both login checks read flags held by the InstanceContext singleton rather than state on this
     * activity.
     */
    private boolean isLoginRallavelService() {
        return InstanceContext.getInstance().isLoginRallavel();
    }

    private boolean isLoginHuanXinService() {
        return InstanceContext.getInstance().isLoginHuanXin();
    }

}
