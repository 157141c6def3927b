// Stand-in for Unity's engine class, which no registry serves: it holds the activity that Unity
// would set and logs each message that the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;
	
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.d("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
