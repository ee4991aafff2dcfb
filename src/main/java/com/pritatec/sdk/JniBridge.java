/*
 * Callback interface: implementers receive each message string through onJniCall.
 */
package com.pritatec.sdk;

/**
 * 游戏（Unity）调用Java的入口，registerCallBack注册后由游戏回调
 */
public interface JniBridge {
    void onJniCall(String msg);
}
