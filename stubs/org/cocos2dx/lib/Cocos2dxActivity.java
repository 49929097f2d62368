package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not here: a plain Activity.
 */
public class Cocos2dxActivity extends Activity {
}
