package a.b.c;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK, which is not here: only the members the app calls; each call is logged,
 * and a rewarded video reports a finished view.
 */
public class middleClass {
    private static final String TAG = "middleClass";
    private static final middleClass instance = new middleClass();

    public static middleClass getInstance() {
        return instance;
    }

    public void init(Activity activity, Context context, boolean a, boolean b) {
        Log.d(TAG, "init " + activity.getClass().getSimpleName() + " " + a + " " + b);
    }

    public void onResume(Activity activity, MiddleOnCallBack callBack) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity, MiddleOnCallBack callBack) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public void onDestroy(MiddleOnCallBack callBack) {
        Log.d(TAG, "onDestroy");
    }

    public void otherExit(MiddleOnCallBack callBack) {
        Log.d(TAG, "otherExit");
    }

    public void InsertAD(boolean b) {
        Log.d(TAG, "InsertAD " + b);
    }

    public void Video(boolean b, MiddleADCallBack callBack) {
        Log.d(TAG, "Video " + b);
        callBack.ADreward(true);
    }
}
