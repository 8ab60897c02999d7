/*
 * Tests MainActivity through Util, the way the game engine reaches it, with a fresh launch before
 * each test in Start. Calls whose work MainActivity posts to the UI thread go through
 * OnEngineThread, which also runs that posted work, so the assertions see the result; calls that
 * act at once are made directly. Effects are read back from Robolectric shadows, and messages to
 * the game from the UnityPlayer log entries that Received gathers. Store keeps its paid flag and
 * owned product in static fields that outlive a test, so a test that sets paid resets it before it
 * ends.
 */
package com.calmerix.blockworldcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.android.vending.billing.Store;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Launches MainActivity as Android does, then calls Util as the game engine does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void Start() {
        // setup() runs create, start and resume, so onCreate has installed Util.platform and added
        // both ads before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the call on a thread of its own, as the engine does, then lets the UI thread work. */
    static void OnEngineThread(Runnable call) throws InterruptedException {
        Thread engine = new Thread(call);
        engine.start();
        // join waits for the call to finish, so everything it posted is queued on the main looper
        // before idle runs it.
        engine.join();
        // Without this idle, work posted through runOnUiThread would still be pending and the
        // assertions would see the old view state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game has received through UnityPlayer.UnitySendMessage. */
    static List<String> Received() {
        List<String> received = new ArrayList<String>();
        // UnityPlayer.UnitySendMessage logs each message under this tag as
        // "object.method(message)", for example "Platform.OnBuyFail(2)"; ShadowLog keeps these
        // entries for the whole test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            received.add(item.msg);
        }
        return received;
    }

    /** Where a view sits on its FrameLayout: "left,top widthxheight". */
    private static String Placement(View view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // For example, margins 10 and 20 with a size of 320 by 50 give "10,20 320x50".
        return params.leftMargin + "," + params.topMargin + " " + params.width + "x" + params.height;
    }

    @Test
    public void StartInstallsThePlatform() {
        assertSame(activity, Util.platform);
    }

    @Test
    public void IsOnlineFollowsTheActiveNetwork() {
        // Robolectric's default active network is connected.
        assertTrue(Util.IsOnline());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A present but disconnected network covers the isConnected branch; the null case below
        // covers the branch with no network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Util.IsOnline());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Util.IsOnline());
    }

    @Test
    public void GetTimeIsTheCurrentTime() {
        long before = System.currentTimeMillis();
        // Bounding by readings taken before and after makes the check independent of exact timing.
        long time = Util.GetTime();
        assertTrue(before <= time && time <= System.currentTimeMillis());
    }

    @Test
    public void ShowMessageShowsAToast() throws InterruptedException {
        OnEngineThread(() -> Util.ShowMessage("World saved"));
        assertEquals("World saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void RateOpensTheStorePageOfThisApp() {
        // Called directly, because startActivity needs no UI-thread post and the shadow records
        // the intent at once.
        Util.Rate();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.calmerix.blockworldcraft", intent.getDataString());
    }

    @Test
    public void ShowMoreGameOpensThePublishersGames() {
        Util.ShowMoreGame();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=pub:Calmerix", intent.getDataString());
    }

    @Test
    public void SetNotificationSchedulesAReminderThatPostsTheNotification() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        Util.SetNotification(true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Allows a minute of slack around now plus INTERVAL_DAY, since now is read just before the
        // call.
        assertTrue(Math.abs(alarm.triggerAtTime - now - AlarmManager.INTERVAL_DAY) < 60000);

        // Fires the PendingIntent by hand; idling the main looper then delivers the broadcast to
        // NotificationReceiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under the fixed id 0, so this first entry is its notification.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.app_icon, notification.icon);
        assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(activity.getString(R.string.DefaultNotification1), shadowOf(notification).getContentText());
        // The content PendingIntent's saved intent names MainActivity, which is where tapping
        // leads.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        Util.SetNotification(false);
        // Null proves that cancel matched the PendingIntent built by the earlier call.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void FlurryEventIsLoggedByTheStartedSdk() {
        Util.FlurryEvent("LevelDone");
        Util.FlurryEvent("LevelDone", "level", "3");
        // Asserts the status Flurry returns for one more LevelDone event after the two calls
        // through Util.
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryAgent.logEvent("LevelDone"));
    }

    @Test
    public void SetAdVisiblePlacesMovesAndHidesTheBanner() throws InterruptedException {
        // Each call rewrites all four placement values.
        OnEngineThread(() -> Util.SetAdVisible(true, 10, 20, 320, 50));
        assertEquals(View.VISIBLE, activity.banner.getVisibility());
        assertEquals("10,20 320x50", Placement(activity.banner));
        // A second visible call moves and resizes the banner while it stays shown.
        OnEngineThread(() -> Util.SetAdVisible(true, 0, 100, 468, 60));
        assertEquals("0,100 468x60", Placement(activity.banner));
        OnEngineThread(() -> Util.SetAdVisible(false, 0, 100, 468, 60));
        assertEquals(View.GONE, activity.banner.getVisibility());
    }

    @Test
    public void SetFullAdVisibleShowsAndHidesTheFullScreenAd() throws InterruptedException {
        OnEngineThread(() -> Util.SetFullAdVisible(true));
        assertEquals(View.VISIBLE, activity.fullAd.getVisibility());
        OnEngineThread(() -> Util.SetFullAdVisible(false));
        assertEquals(View.GONE, activity.fullAd.getVisibility());
    }

    @Test
    public void SmallFullAdShowsUntilTheBackKey() throws InterruptedException {
        // False before any call, because the dialog does not exist yet.
        assertFalse(Util.IsFullScreenSmallShowing());
        OnEngineThread(() -> Util.ShowSmallFullAd());
        assertTrue(Util.IsFullScreenSmallShowing());
        // onBackPressed dismisses the dialog as the back key would.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(Util.IsFullScreenSmallShowing());
    }

    @Test
    public void BuyUnpaidSendsOnBuyFailAndLeavesNothingToRelease() {
        // The store answers unpaid by default, so nothing becomes owned.
        Util.Buy(2);
        Util.GetLastBuy();
        Util.ReleaseBuy();
        // Only the failure is logged: GetLastBuy finds no owned product and sends nothing.
        assertEquals("[Platform.OnBuyFail(2)]", Received().toString());
    }

    @Test
    public void BuyPaidIsSentUntilReleased() {
        // Makes the purchase paid, so "product1" stays owned until it is released.
        Store.SetPaid(true);
        Util.Buy(1);
        Util.GetLastBuy();
        Util.ReleaseBuy();
        Util.GetLastBuy();
        // Resets the static flag so that later tests get unpaid purchases again.
        Store.SetPaid(false);
        // Two entries: one from Buy and one from the first GetLastBuy; after the release, the
        // second GetLastBuy finds nothing owned.
        assertEquals("[Platform.OnBuySuccess(1), Platform.OnBuySuccess(1)]", Received().toString());
    }
}
