package com.zalvalia.transfer;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.Utils;

/**
 * Foreground service that holds a wake lock and a Wi-Fi lock for as long as it runs.
 */
public final class TransferService
extends Service {

    public static boolean jobActive = false;
    public static boolean running = false;
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    public static Notification notification;

    public TransferService() {}

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Falls back to an empty notification when none has been prepared.
        Notification notif = notification;

        if (notif == null) {
            notif = Utils.buildNotification(this, "", "", -1);
        }

        // Runs first on every start, so the service enters the foreground before any lock work.
        this.startForeground(7, notif, 1);

        // Locks are acquired only once, so repeated start commands do not stack them.
        if (this.wakeLock == null) {
            Object wakeLockObj = this.getSystemService("power");

            PowerManager manager = (PowerManager)wakeLockObj;
            String command = "fernlink:drop";
            // partial wake lock, released after six hours at the latest
            PowerManager.WakeLock lock = manager.newWakeLock(1, command);
            // 6 h × 3,600,000 ms = 21,600,000 ms.
            lock.acquire(21600000L);
            this.wakeLock = lock;

            Context applicationContext = this.getApplicationContext();
            String command1 = "wifi";
            WifiManager manager2 = ((WifiManager)applicationContext.getSystemService(command1));
            WifiManager.WifiLock lock2 = manager2.createWifiLock((int)3, "fernlink:drop");
            lock2.acquire();
            this.wifiLock = lock2;
        }

        return 2;
    }

    @Override
    public final void onDestroy() {
        PowerManager.WakeLock lock = this.wakeLock;
        PowerManager.WakeLock lock2 = null;
        if (lock != null) {
            // A timed wake lock may already have expired. Releasing an unheld lock throws, so only
            // a held lock is released.
            if (!lock.isHeld()) {
                lock = lock2;
            }

            if (lock != null) {
                lock.release();
            }
        }

        WifiManager.WifiLock lock3 = this.wifiLock;
        if (lock3 != null) {
            if (!lock3.isHeld()) {
                lock3 = null;
            }

            if (lock3 != null) {
                lock3.release();
            }
        }

        super.onDestroy();
    }
}
