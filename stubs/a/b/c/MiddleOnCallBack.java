package a.b.c;

/**
 * Stand-in for the ad SDK's life-cycle callback (the SDK is not here).
 */
public interface MiddleOnCallBack {
    void FiveOnSet(String text, boolean isCloss);

    void ExitGame(boolean isNotif);
}
