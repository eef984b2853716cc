package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player class, which ships with the Unity engine and is not to be had here.
 * It holds the game Activity and prints each message the SDK sends to the game, one line each:
 * {@code UnitySendMessage <object> <method> <message>}.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
