/*
 * Makes each platform call from a separate thread through MainActivityTest.OnEngineThread, then
 * prints the result or an effect that the Robolectric shadows captured, such as the latest toast,
 * the next started activity, the scheduled alarm or a view's visibility. It asserts nothing, so a
 * wrong value shows only in the printed output.
 */
package com.calmerix.blockworldcraft;

import static com.calmerix.blockworldcraft.MainActivityTest.OnEngineThread;
import static com.calmerix.blockworldcraft.MainActivityTest.Received;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's example, not a test: launches MainActivity under Robolectric, then plays the
 * game engine's part, calling each job of Util once from its own thread and printing what came of it.
 * Run it with: mvn -B -q test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void Run() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prints true only if launching the activity installed it as Util.platform.
        Print("start: Util.platform is MainActivity", Util.platform == activity);
        OnEngineThread(() -> Print("IsOnline()", Util.IsOnline()));
        OnEngineThread(() -> Print("GetTime()", Util.GetTime()));
        OnEngineThread(() -> Util.ShowMessage("Hello from the engine"));
        // Read after OnEngineThread returns, when the idled main looper has already shown the
        // toast.
        Print("ShowMessage: toast", ShadowToast.getTextOfLatestToast());
        OnEngineThread(() -> Util.Rate());
        // getNextStartedActivity removes the intent it returns, so the next read sees
        // ShowMoreGame's intent and not this one.
        Print("Rate: opens", shadowOf(activity).getNextStartedActivity().getDataString());
        OnEngineThread(() -> Util.ShowMoreGame());
        Print("ShowMoreGame: opens", shadowOf(activity).getNextStartedActivity().getDataString());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        OnEngineThread(() -> Util.SetNotification(true));
        // Prints the trigger time in epoch milliseconds, about one day after the call.
        Print("SetNotification(true): reminder at", shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        OnEngineThread(() -> Util.SetNotification(false));
        // Prints null once the alarm has been cancelled.
        Print("SetNotification(false): reminder", shadowOf(alarms).peekNextScheduledAlarm());
        OnEngineThread(() -> Util.SetAdVisible(true, 0, 0, 320, 50));
        // isShown is true only when the banner and all its ancestors are visible and attached, so
        // the print after hiding shows false.
        Print("SetAdVisible(true, 0, 0, 320, 50): banner shown", activity.banner.isShown());
        OnEngineThread(() -> Util.SetAdVisible(false, 0, 0, 320, 50));
        Print("SetAdVisible(false, ...): banner shown", activity.banner.isShown());
        OnEngineThread(() -> Util.SetFullAdVisible(true));
        Print("SetFullAdVisible(true): full-screen ad shown", activity.fullAd.isShown());
        OnEngineThread(() -> Util.SetFullAdVisible(false));
        Print("SetFullAdVisible(false): full-screen ad shown", activity.fullAd.isShown());
        OnEngineThread(() -> Util.ShowSmallFullAd());
        OnEngineThread(() -> Print("ShowSmallFullAd: IsFullScreenSmallShowing()", Util.IsFullScreenSmallShowing()));
        // Dismisses the dialog as the back key would, so the next check prints false.
        ShadowDialog.getLatestDialog().onBackPressed();
        OnEngineThread(() -> Print("back key: IsFullScreenSmallShowing()", Util.IsFullScreenSmallShowing()));
        OnEngineThread(() -> Util.Buy(3));
        OnEngineThread(() -> Util.GetLastBuy());
        OnEngineThread(() -> Util.ReleaseBuy());
        // Lists every UnitySendMessage logged in this run. With the store answering unpaid, Buy(3)
        // logs OnBuyFail(3), and GetLastBuy finds nothing owned and adds nothing.
        Print("Buy(3), GetLastBuy(), ReleaseBuy(): the game received", Received());
        OnEngineThread(() -> Util.FlurryEvent("ExampleEvent"));
        OnEngineThread(() -> Util.FlurryEvent("ExampleEvent", "level", "1"));
        Print("FlurryEvent: logged to Flurry, session active", FlurryAgent.isSessionActive());
    }

    private static void Print(String what, Object result) {
        System.out.println(what + ": " + result);
    }
}
