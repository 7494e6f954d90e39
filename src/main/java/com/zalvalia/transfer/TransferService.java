/*
 * Foreground service that keeps transfers going in the background: each start command shows the
 * prepared notification, or an empty one, and the first start also takes a partial wake lock and a
 * high-performance Wi-Fi lock. Both locks are released in onDestroy if they are still held.
 */
package com.zalvalia.transfer;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.Utils;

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

        // Runs as a data-sync foreground service under notification id 7, and every start command
        // posts the current notification again.
        this.startForeground(7, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);

        // The locks are taken only on the first start command, so repeated starts do not stack
        // locks.
        if (this.wakeLock == null) {
            PowerManager manager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // partial wake lock, released after six hours at the latest
            PowerManager.WakeLock lock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fernlink:drop");
            lock.acquire(21600000L);
            this.wakeLock = lock;

            WifiManager manager2 = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager.WifiLock lock2 = manager2.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "fernlink:drop");
            lock2.acquire();
            this.wifiLock = lock2;
        }

        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null) {
            // The timed wake lock may have already expired after six hours, and releasing a lock
            // that is not held throws, so only held locks are released.
            if (!lock.isHeld()) {
                lock = null;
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
