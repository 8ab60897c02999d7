/*
 * Static facade that passes game requests (ads, purchases, rating, messages, notifications,
 * connectivity checks and time) to the IPlatform implementation stored in the platform field. It
 * also logs analytics events through FlurryAgent. The platform field must be assigned before any
 * forwarding method runs, or the call throws NullPointerException. The two FlurryEvent helpers do
 * not use platform.
 */
package com.calmerix.blockworldcraft;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Util {
    /**
     * Shared by every forwarding method below. As a static field it stays null until code outside
     * this class assigns it.
     */
    public static IPlatform platform;

    /**
     * Operations that the host platform supplies. Util adds no logic of its own and passes
     * arguments and return values straight through.
     */
    public interface IPlatform {
        void GetLastBuy();

        boolean IsFullScreenSmallShowing();

        boolean IsOnline();

        void Buy(int index);

        long GetTime();

        void Rate();

        void ReleaseLastBuy();

        void SetAdVisible(boolean visible, int left, int top, int width, int height);

        void SetFullAdVisible(boolean visible);

        void SetNotification(boolean notification);

        void ShowMessage(String msg);

        void ShowMoreGame();

        void ShowSmallFullAd();
    }

    public static void SetAdVisible(boolean visible, int left, int top, int width, int height) {
        platform.SetAdVisible(visible, left, top, width, height);
    }

    public static void SetFullAdVisible(boolean visible) {
        platform.SetFullAdVisible(visible);
    }

    public static void ShowMoreGame() {
        platform.ShowMoreGame();
    }

    public static void Rate() {
        platform.Rate();
    }

    public static boolean IsOnline() {
        return platform.IsOnline();
    }

    public static long GetTime() {
        return platform.GetTime();
    }

    public static void ShowSmallFullAd() {
        platform.ShowSmallFullAd();
    }

    public static void Buy(int index) {
        platform.Buy(index);
    }

    public static boolean IsFullScreenSmallShowing() {
        return platform.IsFullScreenSmallShowing();
    }

    public static void SetNotification(boolean notification) {
        platform.SetNotification(notification);
    }

    public static void ShowMessage(String msg) {
        platform.ShowMessage(msg);
    }

    public static void FlurryEvent(String tag) {
        FlurryAgent.logEvent(tag);
    }

    /**
     * Builds a new map on each call holding just this one key/value pair, so each logged event
     * carries a single parameter.
     */
    public static void FlurryEvent(String tag, String key, String value) {
        Map<String, String> param = new HashMap<String, String>();
        param.put(key, value);
        FlurryAgent.logEvent(tag, param);
    }

    public static void GetLastBuy() {
        platform.GetLastBuy();
    }

    /**
     * The name differs from the interface. It forwards to ReleaseLastBuy, the counterpart of
     * GetLastBuy.
     */
    public static void ReleaseBuy() {
        platform.ReleaseLastBuy();
    }
}
