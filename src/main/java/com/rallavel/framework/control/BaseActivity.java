/*
 * Base Android activity that hides the soft keyboard, gives subclasses a handler that does not
 * keep the activity alive, and lets toasts be requested from any thread. onCreate builds mHandler
 * before calling registerDataListener. onDestroy clears the handler queue before calling
 * unregisterDataListener, so subclasses that override those hooks can rely on mHandler. Messages
 * sent to mHandler come back through WeakHandler to the overridable handleMessage on the activity,
 * as long as the activity still exists.
 */
package com.rallavel.framework.control;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.InstanceContext;

import java.lang.ref.WeakReference;

public class BaseActivity extends Activity {

    /**
     * Null until onCreate runs; showToast and onDestroy dereference it, so they must not run
     * before onCreate.
     */
    protected WeakHandler mHandler = null;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The WeakHandler constructor calls no Handler constructor explicitly, so the no-argument
        // one runs and binds to the calling thread's looper. Here that is the main thread, and
        // showToast compares against it.
        mHandler = new WeakHandler(this);
        registerDataListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here. On ACTION_DOWN the keyboard is
        // dismissed if a focused view is attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                hideSoftKeyboard();
            }
        }
        return super.onTouchEvent(event);
    }

    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Passing null removes every pending message and runnable, so no queued toast or message
    	// runs after destruction.
    	mHandler.removeCallbacksAndMessages(null);
    	unregisterDataListener();
    }

    /**
     * A static nested class holds no implicit reference to the activity. The weak reference lets a
     * finished activity be garbage-collected even while messages are still queued.
     */
    public static class WeakHandler extends Handler {

        WeakReference<BaseActivity> mActivityReference;

        public WeakHandler(BaseActivity activity) {
            mActivityReference = new WeakReference<BaseActivity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mActivityReference.get();
            // Once the activity has been collected, the message is silently dropped.
            if (activity != null) {
                activity.handleMessage(msg);// 调用到子类的这个方法了

            }
        }

    }

    /**
     * Hook for subclasses; by default messages are ignored.
     */
    public void handleMessage(Message msg) {

    }

    public void showToast(final int stringid) {
        // Off the handler's looper thread, the toast is posted to mHandler instead of being shown
        // from this thread.
        if (Looper.myLooper() != mHandler.getLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance().showToast(stringid);
                }
            });
        } else {
            ToastUtils.getInstance().showToast(stringid);
        }
    }

    /**
     * Same thread routing as the int overload. It is synchronous on the main looper and
     * asynchronous from any other thread.
     */
    public void showToast(final String string) {
        if (Looper.myLooper() != mHandler.getLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance().showToast(string);
                }
            });
        } else {
            ToastUtils.getInstance().showToast(string);
        }
    }

    /**
     * Empty hooks that subclasses override. registerDataListener runs at the end of onCreate and
     * unregisterDataListener at the end of onDestroy.
     */
    public void unregisterDataListener() {

    }

    public void registerDataListener() {

    }

    /**
     * login with rallavel service?
     */
    private boolean isLoginRallavelService() {
        return InstanceContext.getInstance().isLoginRallavel();
    }

    /**
     * login with huanxin?
     */
    private boolean isLoginHuanXinService() {
        return InstanceContext.getInstance().isLoginHuanXin();
    }
    
    /**
     * Takes a View so it can serve as a click handler; it only finishes the activity.
     */
    public void onLeftBack(View view) {
    	this.finish();
    }
}
