/*
 * Keeps the device awake and the lock screen dismissed while an alarm shows, using static locks
 * shared by the whole process. acquireScreenWakeLock turns the screen on bright and disables the
 * keyguard, while acquireCpuWakeLock holds only the processor awake. Each acquire has a matching
 * release method that also clears the stored lock, so the next acquire builds a fresh one.
 */
package com.weldalia.score.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class AlarmAlertWakeLock
{

    private static PowerManager.WakeLock screenWakeLock;

    private static PowerManager.WakeLock cpuWakeLock;

    private static KeyguardManager keyguardManager;

    private static KeyguardManager.KeyguardLock keyguardLock;

    public static void acquireScreenWakeLock(Context context)
    {
        Log.v("AlarmAlertWakeLock", "Acquiring screen wake lock");
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // An existing lock is reused; ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time
        // instead of only keeping an already lit screen on.
        screenWakeLock = screenWakeLock != null ? screenWakeLock : powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AlarmClock");
        screenWakeLock.acquire();
        // With reference counting off, a single release frees the lock however many acquires came
        // before it.
        screenWakeLock.setReferenceCounted(false);

        keyguardManager = keyguardManager != null ? keyguardManager : (KeyguardManager)context
                .getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardLock != null ? keyguardLock : keyguardManager.newKeyguardLock("KeyguardLock");
        // Disabling the keyguard lets the alarm appear over the lock screen; releaseScreenLock
        // re-enables it.
        keyguardLock.disableKeyguard();
    }

    public static void acquireCpuWakeLock(Context context)
    {
        Log.v("AlarmAlertWakeLock", "Acquiring cpu wake lock");
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        cpuWakeLock = cpuWakeLock != null ? cpuWakeLock : powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "AlarmClock");
        cpuWakeLock.acquire();
        cpuWakeLock.setReferenceCounted(false);
    }

    public static void releaseScreenLock()
    {
        if (screenWakeLock != null)
        {
            screenWakeLock.release();
            // Clearing the field turns a second release into a no-op and makes the next acquire
            // create a new lock.
            screenWakeLock = null;
        }
        if (keyguardLock != null)
        {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    public static void releaseCpuLock()
    {
        if (cpuWakeLock != null)
        {
            cpuWakeLock.release();
            cpuWakeLock = null;
        }
    }

}
