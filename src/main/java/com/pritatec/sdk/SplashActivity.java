/*
 * Shows a full-screen splash image, then opens MyMainActivity after a fixed delay and closes
 * itself. onCreate hides the system bars, fills the window with a layout whose background is the
 * drawable, and schedules the switch on a Handler.
 */
package com.pritatec.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.pritatec.zskfsjmn.mi.R;

public class SplashActivity extends Activity {
    //启动页面，显示欢迎图片，3秒后进入主页面。
    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        hideNavigationBar();
        FrameLayout mFrameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams mFparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFrameLayout.setBackgroundResource(R.drawable.sp);
        addContentView(mFrameLayout,mFparams);
        // The no-argument Handler uses the main thread's looper, so the switch runs on the UI
        // thread after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMainActivity();
            }
        },3000);
    }

    //跳转到游戏入口
	private void gotoMainActivity(){
        Intent mIntent = new Intent(this,MyMainActivity.class);
        startActivity(mIntent);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }


    //清屏 隐藏导航栏 虚拟键
    @SuppressLint("ObsoleteSdkInt")
    public void hideNavigationBar() {
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Sticky immersive mode needs API 19; older devices get low-profile, which only dims the
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }
}
