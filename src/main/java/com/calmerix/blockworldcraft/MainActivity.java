/*
 * Bridges the game engine to Android services. onCreate registers this activity as Util.platform,
 * starts the Flurry session and builds a FrameLayout that holds two hidden ad views; the IPlatform
 * methods then answer the engine's requests for network state, time, store pages, reminders,
 * purchases and ads. Methods that change views post their work with runOnUiThread. The purchase
 * methods reply to the game through UnityPlayer.UnitySendMessage on the "Platform" object, with
 * the purchase index as text. Buy, GetLastBuy and ReleaseLastBuy share the store's single owned
 * product: a paid Buy records it, GetLastBuy reports it and ReleaseLastBuy consumes it.
 */
package com.calmerix.blockworldcraft;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.vending.billing.Store;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

/**
 * The launcher Activity: installs itself as Util.platform, starts Flurry and holds the ads on its
 * content view. The engine calls from its own thread, so UI work goes through runOnUiThread.
 */
public class MainActivity extends Activity implements Util.IPlatform {
    /** Placeholder for the app's own Flurry API key. */
    static final String FLURRY_API_KEY = "FLURRY_API_KEY";

    /** The store's product id of purchase index i is PRODUCT_PREFIX + i. */
    static final String PRODUCT_PREFIX = "product";

    /**
     * Root view of the activity; AddAd adds to it, so onCreate must create it before either ad.
     */
    private FrameLayout layout;

    /**
     * Package-private, so the tests in this package read its visibility and placement directly.
     */
    AdView banner;

    AdView fullAd;

    /**
     * Null until the first ShowSmallFullAd, which IsFullScreenSmallShowing reads as not showing;
     * reused after that.
     */
    private Dialog smallFullAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here Util.platform points at this instance, as StartInstallsThePlatform checks.
        Util.platform = this;
        new FlurryAgent.Builder().build(this, FLURRY_API_KEY);
        layout = new FrameLayout(this);
        // Starts at 0x0 in the top-left corner; SetAdVisible later sets its size and uses its
        // margins as offsets from that corner.
        banner = AddAd(new FrameLayout.LayoutParams(0, 0, Gravity.LEFT | Gravity.TOP));
        // Added after the banner, so it fills the whole layout and draws over the banner when both
        // are visible.
        fullAd = AddAd(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Both ads are already in the layout and hidden, so later calls only change their
        // visibility or layout parameters.
        setContentView(layout);
    }

    /** Adds a hidden ad view to the layout. */
    private AdView AddAd(FrameLayout.LayoutParams params) {
        AdView ad = new AdView(this);
        // GONE rather than INVISIBLE, so a hidden ad takes no space in the layout.
        ad.setVisibility(View.GONE);
        layout.addView(ad, params);
        return ad;
    }

    @Override
    public void GetLastBuy() {
        String owned = Store.GetOwned();
        if (owned != null) {
            // Strips the prefix to recover the index: "product3" becomes "3", the same text Buy
            // sends, so the game sees a kept purchase as a success again. Nothing is sent when
            // nothing is owned.
            UnityPlayer.UnitySendMessage("Platform", "OnBuySuccess", owned.substring(PRODUCT_PREFIX.length()));
        }
    }

    @Override
    public boolean IsFullScreenSmallShowing() {
        return smallFullAd != null && smallFullAd.isShowing();
    }

    @Override
    public boolean IsOnline() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Null means there is no active network; a network that exists but is not connected also
        // counts as offline.
        return info != null && info.isConnected();
    }

    @Override
    public void Buy(int index) {
        // The index becomes the product id, so 2 gives "product2". The listener answers
        // OnBuySuccess or OnBuyFail with the original index, and only a paid purchase stays owned.
        Store.Purchase(PRODUCT_PREFIX + index, (productId, paid) ->
                UnityPlayer.UnitySendMessage("Platform", paid ? "OnBuySuccess" : "OnBuyFail", String.valueOf(index)));
    }

    @Override
    public long GetTime() {
        // Wall-clock milliseconds since the Unix epoch, the same clock SetNotification uses for
        // the reminder.
        return System.currentTimeMillis();
    }

    @Override
    public void Rate() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void ReleaseLastBuy() {
        String owned = Store.GetOwned();
        if (owned != null) {
            // Consumes only the product the store reports as owned; after this, GetLastBuy sends
            // nothing.
            Store.Consume(owned);
        }
    }

    @Override
    public void SetAdVisible(boolean visible, int left, int top, int width, int height) {
        // Posted to the UI thread because the engine calls from its own thread and views may only
        // change there.
        runOnUiThread(() -> {
            // Reuses the banner's params, which keep the LEFT|TOP gravity set in onCreate. For
            // example, (true, 10, 20, 320, 50) gives a 320x50 banner 10 px from the left and 20 px
            // from the top.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
            params.leftMargin = left;
            params.topMargin = top;
            params.width = width;
            params.height = height;
            // Setting the params again makes the layout pick up the new margins and size.
            banner.setLayoutParams(params);
            banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void SetFullAdVisible(boolean visible) {
        runOnUiThread(() -> fullAd.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /** On: a reminder from NotificationReceiver one day ahead; off: cancels it. */
    @Override
    public void SetNotification(boolean notification) {
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 with an Intent for the same receiver gives a matching PendingIntent on
        // every call, so the off branch cancels the alarm an earlier on call set.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReceiver.class), 0);
        if (notification) {
            // RTC does not wake the device, so the reminder fires at now plus 24 hours or at the
            // next wake after that. Setting it again replaces the earlier alarm.
            alarms.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder);
        } else {
            alarms.cancel(reminder);
        }
    }

    @Override
    public void ShowMessage(String msg) {
        // A toast must be created on the UI thread, hence the post.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void ShowMoreGame() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Calmerix")));
    }

    /** The small full-screen ad: a Dialog holding an AdView, closed with the back key. */
    @Override
    public void ShowSmallFullAd() {
        runOnUiThread(() -> {
            // Built once; later calls show the same dialog again after the back key has dismissed
            // it.
            if (smallFullAd == null) {
                smallFullAd = new Dialog(this);
                smallFullAd.setContentView(new AdView(this));
            }
            smallFullAd.show();
        });
    }
}
