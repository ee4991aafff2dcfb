package com.buildingcraftinggames;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which is not here: a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
