/*
 * Stand-in for the game engine, which is not rebuilt here: UnitySendMessage only logs what the
 * game would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unity would call the method on the game object; this stub only logs the call.
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
