/*
 * Extends the translating Unity activity with an ad middleware. It sets the middleware up after
 * the base onCreate and forwards resume, pause, destroy and Back key events to it with one shared
 * callback. Each touch event goes to a counter before normal dispatch. Its callJava replaces the
 * base toasts: an interstitial is acknowledged to native code at once, while inner_ad is
 * acknowledged only after the video callback reports a reward. addBtn can add a bottom-left button
 * that opens a contact dialog.
 */
package com.pritatec.sdk;

import a.b.c.MiddleADCallBack;
import a.b.c.MiddleOnCallBack;
import a.b.c.middleClass;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mig.MigCounter;
import com.pritatec.zskfsjmn.mi.R;

public class MyMainActivity extends ImplBasePluginMainActivity {

    /**
     * Shared callback passed to each lifecycle call of the middleware; both of its methods are
     * empty, so those events trigger nothing here.
     */
    MiddleOnCallBack onCallBack =new MiddleOnCallBack() {
        @Override
        public void FiveOnSet(String text, boolean isCloss) {

        }
        @Override
        public void ExitGame(boolean isNotif) {
        }
    };
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch reaches the counter before normal dispatch, whose result is returned
        // unchanged.
        MigCounter.getInstance().count(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so the Unity player, native bridge and translation timer
        // exist before the middleware is set up with this activity.
        super.onCreate(savedInstanceState);

        middleClass.getInstance().init(this,this,true,false);

    }

    @Override
    public void onResume() {
        super.onResume();
        middleClass.getInstance().onResume(this,onCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        middleClass.getInstance().onPause(this,onCallBack);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        middleClass.getInstance().onDestroy(onCallBack);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back is reported to the middleware and is then still passed on to the default key
        // handling.
        if (key == KeyEvent.KEYCODE_BACK)
        {
            middleClass.getInstance().otherExit(onCallBack);
        }
        return super.onKeyDown(key, event);
    }

    /**
     * Adds an 80 by 80 button with 20-pixel margins at the bottom left, over the existing content;
     * tapping it opens setDialog.
     */
    public void addBtn()
    {
        Button btn=new Button(this);
        FrameLayout.LayoutParams btnparam=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        btn.setBackgroundResource(R.drawable.kefu);//背景图片
        btn.setText("客服");
        btnparam.gravity=Gravity.LEFT|Gravity.BOTTOM;
        btnparam.leftMargin=20;
        btnparam.bottomMargin=20;
        btnparam.height=80;
        btnparam.width=80;

        addContentView(btn,btnparam);//添加按钮控件
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDialog();
            }
        });
    }
    void setDialog()
    {
        // The dialog can only be closed with OK, whose listener is null, so it just dismisses.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("客服联系").setCancelable(false)
                .setPositiveButton("OK",null)
                .setMessage("尊敬的玩家，您好，如果您有任何疑问或者投诉，请致电联系我们，我们将竭诚为您解答和服务。\n"+" 客服QQ：123456789\n"+" 办公时间：08:00-19:00"+" (全年)").create();
        dialog.show();
    }


    @Override
    public void callJava(String msg) {
        // The two messages are checked independently; any other message is only logged here and
        // never reaches Logger.
        Log.d("unityShowAd","position :" + msg);
        if (msg.equals("Interstitial")){
            Log.d("unityShowAd","Interstitial ok");
            middleClass.getInstance().InsertAD(false);
            // The interstitial is acknowledged right after the show request, without waiting for
            // the ad to finish.
            onACB(msg,true);
        }

        if (msg.equals("inner_ad")){
            Log.d("unityShowAd","inner_ad ok");
            // onACB is sent only when the callback reports true, so native code gets no reply for
            // an unrewarded video.
            middleClass.getInstance().Video(true, new MiddleADCallBack() {
                @Override
                public void ADreward(boolean b) {
                    if (b){
                        Log.d("unityShowAd","inner_ad callback");
                        onACB(msg,true);
                    }
                }
            });


        }

    }
}
