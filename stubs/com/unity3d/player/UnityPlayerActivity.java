// Stand-in for Unity's player activity (not rebuilt here): a plain Activity that the plug-in's
// classes are handed as their caller.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, unlike Unity's, which creates and shows its player.
 */
public class UnityPlayerActivity extends Activity {
}
