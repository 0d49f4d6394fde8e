package com.britevo.solitairechampion.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.britevo.logging.Logger;
import com.britevo.solitairechampion.ads.adapters.Admob;
import com.britevo.solitairechampion.ads.adapters.NullAdapter;

import java.util.Map;

/**
 * Runs a primary and a backup banner network, each through an Adapter attached to its own
 * container. start measures the display and starts only the primary; the backup is created lazily
 * on the first switch. A primary success shows the primary container unless a too-tall banner has
 * disabled it. Primary failures beyond a limit switch to the backup, whose own success hides the
 * primary container. setPrimaryNetwork must run before start because choosing an adapter calls
 * networkName.equals.
 */
public class MediationEngine {
    private Logger logger;

    /**
     * Static, so once a banner fails the size check, primary ads stay disabled for every engine in
     * the process.
     */
    private static boolean disablePrimaryAds = false;

    private static float MINIMUM_BANNER_ASPECT_RATIO = 5;
    /**
     * failuresCount starts at this limit, so the very first primary failure (count 2 > 1) switches
     * to the backup. Once a success resets the count to 0, two consecutive failures are needed.
     */
    private static int FAILURES_LIMIT = 1;

    public static String ADMOB = "admob";
    public static String MMEDIA = "mmedia";
    public static String MMEDIA2 = "mmedia2";
    public static String TAPJOY = "tapjoy";
    public static String MOBFOX = "mobfox";
    public static String TAPIT = "tapit";
    public static String MOPUB = "mopub";
    public static String AMAZON = "amazon";

    private String networkName;

    private Map<String, String> networkIds;

    private ViewGroup primaryContainer;
    private ViewGroup backupContainer;
    private boolean isBackupNetworkActive;
    private Adapter primaryAdapter;
    private Adapter backupAdapter;
    private Activity activity;
    private int screenWidth;
    private int maximumAdWidth;
    private boolean isHorizontal;
    private int failuresCount;


    public MediationEngine() {
        logger = Logger.getLogger(this.getClass());
    }

    public void setPrimaryNetwork(String network) {
        networkName = network;
    }

    public void start(Activity parentActivity,
                      final ViewGroup primaryViewContainer, final ViewGroup backupViewContainer, Map<String, String> networkIds) {
        activity = parentActivity;
        this.networkIds = networkIds;
        this.primaryContainer = primaryViewContainer;
        this.backupContainer = backupViewContainer;

        failuresCount = FAILURES_LIMIT;

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)parentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        this.screenWidth = dm.widthPixels;

        isHorizontal = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;


        WindowManager mWinMgr = (WindowManager)parentActivity.getSystemService(Context.WINDOW_SERVICE);
        int displayWidth  = mWinMgr.getDefaultDisplay().getWidth();

        // In landscape, ads may use three fifths of the width, computed as displayWidth*3 and then
        // divided by 5; for example, 1280 gives 768. Portrait allows the full width.
        if (isHorizontal) {
            maximumAdWidth = displayWidth * 3/5;
        } else {
            maximumAdWidth = displayWidth;
        }

        startPrimaryNetwork(activity);
    }

    private ViewGroup primaryContainer() {
        return primaryContainer;
    }

    private ViewGroup backupContainer() {
        return backupContainer;
    }

    public void stop() {
        if (primaryAdapter != null)
            primaryAdapter.stop();

        if (backupAdapter != null)
            backupAdapter.stop();
    }

    /**
     * primaryAdapter is only set by start, so pause and resume must follow start. The backup is
     * touched only while it is the active network.
     */
    public void pause() {
        Log.d("KissMediation", "Pausing ads");
        primaryAdapter.pause();
        if (isBackupNetworkActive)
            backupAdapter.pause();
    }

    public void resume() {
        Log.d("KissMediation", "Resuming ads");
        primaryAdapter.resume();
        if (isBackupNetworkActive)
            backupAdapter.resume();
    }

    /**
     * Exactly one of the two adapters is a real Admob adapter. With admob as primary the backup is
     * a NullAdapter; otherwise the primary is a NullAdapter and Admob serves as backup.
     */
    private Adapter createBackupAdapter() {
        return networkName.equals(ADMOB) ? new NullAdapter() : new Admob();
    }

    private Adapter createPrimaryAdapter() {
        return networkName.equals(ADMOB) ? new Admob() : new NullAdapter();
    }

    /**
     * Runs on the UI thread since it changes view visibility. It leaves the backup in place when
     * primary ads are disabled; otherwise it pauses a started backup, hides its container and
     * shows the primary one.
     */
    private void switchToPrimary() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("KissMediation", "Switching to primary network");
                if (disablePrimaryAds) {
                    Log.d("KissMediation", "Primary ads disabled, not switching");
                    return;
                }

                isBackupNetworkActive = false;
                if (backupAdapter != null) {
                    backupAdapter.pause();
                    backupContainer().setVisibility(ViewGroup.GONE);
                }
                primaryContainer().setVisibility(ViewGroup.VISIBLE);
            }
        });
    }

    /**
     * The backup adapter is started on the first switch only; later switches just resume it. The
     * backup container is shown only when the backup reports an ad.
     */
    private void switchToBackup() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (backupAdapter == null) {
                    startBackupNetwork(activity);
                }

                Log.d("KissMediation", "Switching to backup network");
                isBackupNetworkActive = true;
                backupAdapter.resume();
            }
        });
    }

    private void startBackupNetwork(Activity activity) {
        backupAdapter = createBackupAdapter();

        // A missing ID is logged and the adapter is started with an empty one.
        String networkId = "";
        if (networkIds.containsKey(backupAdapter.networkName())) {
            networkId = networkIds.get(backupAdapter.networkName());
        } else {
            Log.e("KissMediation", "Network ID for network " + backupAdapter.networkName() + " is not defined.");
        }

        backupAdapter.start(
                activity,
                networkId,
                maximumAdWidth,
                isHorizontal, new KissAdListener() {
                    @Override
                    public void onReceivedAd() {
                        Log.d("KissMediation", "Received backup ad");
                        primaryContainer().setVisibility(ViewGroup.GONE);
                        backupContainer().setVisibility(ViewGroup.VISIBLE);
                    }

                    @Override
                    public void onFailedAd(String error) {
                        Log.d("KissMediation", "Failed to receive backup ad, error: " + error);
                    }
                });

        backupAdapter.attach(backupContainer());
    }

    // Banners that are too tall for the screen width disable the primary network
    private void verifyAdConstraints() {
        // Banner height must be at most a fifth of the screen width. With a 720-pixel screen, a
        // 150-pixel banner gives 750 > 720 and disables primary ads, while a 100-pixel banner
        // gives 500 and passes.
        int height = primaryContainer().getHeight();
        if (height * MINIMUM_BANNER_ASPECT_RATIO > screenWidth) {
            Log.e("KissMediation", "Height of banner > 120px, disabling ads. Height: " + primaryContainer().getHeight());
            disablePrimaryAds = true;

            switchToBackup();
        }
    }

    public void startPrimaryNetwork(Activity activity) {
        primaryAdapter = createPrimaryAdapter();
        String networkId = "";

        if (networkIds.containsKey(primaryAdapter.networkName())) {
            networkId = networkIds.get(primaryAdapter.networkName());
        } else {
            Log.e("KissMediation", "Network ID for network " + primaryAdapter.networkName() + " is not defined.");
        }

        // On success the size check runs before switchToPrimary, so a banner that fails it leaves
        // the backup showing; failuresCount is then reset to 0.
        primaryAdapter.start(activity, networkId,
                maximumAdWidth,
                isHorizontal, new KissAdListener() {
                    @Override
                    public void onReceivedAd() {
                        Log.d("KissMediation", "Received primary ad");

                        verifyAdConstraints();
                        switchToPrimary();

                        failuresCount = 0;
                    }

                    @Override
                    public void onFailedAd(String error) {
                        Log.d("KissMediation", "Failed to receive primary ad, error: " + error);

                        failuresCount++;

                        if (failuresCount > FAILURES_LIMIT) {
                            switchToBackup();
                        }
                    }
                });

        primaryAdapter.attach(primaryContainer());
    }
}
