package a.b.c;

/**
 * Stand-in for the ad SDK's rewarded-video callback (the SDK is not here).
 */
public interface MiddleADCallBack {
    void ADreward(boolean b);
}
