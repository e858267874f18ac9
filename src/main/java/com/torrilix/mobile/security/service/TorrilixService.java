package com.torrilix.mobile.security.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.scanner.VirusScanner;
import com.torrilix.mobile.security.suite.R;
import com.torrilix.mobile.security.updater.AVDBUpdater;

import java.io.File;
import java.util.Collections;

import unnamed.AlarmTimeoutRunnable;
import unnamed.AlertNotification;
import unnamed.BackgroundThread;
import unnamed.DataProvider;
import unnamed.DeviceAdminManager;
import unnamed.Infection;
import unnamed.InfectedRescanRunnable;
import unnamed.LocationTracker;
import unnamed.Notifier;
import unnamed.PeriodicLicenseCheck;
import unnamed.AlarmRepeatRunnable;
import unnamed.QuarantineUploadThread;
import unnamed.QueuedTargetsScanRunnable;
import unnamed.ScanListener;
import unnamed.ScanMethod;
import unnamed.ScanSummary;
import unnamed.ScanTarget;
import unnamed.ServiceBinder;
import unnamed.SmsSenderRunnable;
import unnamed.StorageWatchers;
import unnamed.UpdateListener;
import unnamed.UpdateMode;
import unnamed.UploadResultNotification;
import unnamed.WakeLockMap;

/**
 * Background service of the app. Every intent to it is explicit and its action selects the work:
 * scans, database updates, applying the settings (real-time watchers, scheduled scan and update),
 * infection removal, uploads to the lab, licence rechecks and the remote SMS commands. As scan and
 * update listener it drives the status-bar notifications.
 */
public class TorrilixService extends Service implements ScanListener, UpdateListener {

    public static final String ACTION_SCAN = "com.torrilix.mobile.security.action.SCAN";
    /** Int extra: the ScanMethod ordinal; without it the method from the preferences is used. */
    public static final String EXTRA_SCAN_METHOD = "scanMethod";
    public static final String ACTION_SCAN_FILE = "com.torrilix.mobile.security.action.SCAN_FILE";
    /** Parcelable extra: the ScanTarget to scan. */
    public static final String EXTRA_SCAN_TARGET = "scanTarget";
    public static final String ACTION_UPDATE = "com.torrilix.mobile.security.action.UPDATE";
    public static final String ACTION_START_UPDATE = "com.torrilix.mobile.security.action.START_UPDATE";
    public static final String ACTION_APPLY_SETTINGS = "com.torrilix.mobile.security.action.APPLY_SETTINGS";
    public static final String ACTION_CHECK_LICENSE = "com.torrilix.mobile.security.action.CHECK_LICENSE";
    public static final String ACTION_HANDLE_INFECTION = "com.torrilix.mobile.security.action.HANDLE_INFECTION";
    /** Parcelable extra: the Infection to remove or send. */
    public static final String EXTRA_INFECTION = "infection";
    /** Removes all infections. */
    public static final String ACTION_DELETE = "com.torrilix.mobile.security.action.DELETE";
    public static final String ACTION_SEND_TO_LAB = "com.torrilix.mobile.security.action.SEND_TO_LAB";
    /** String extra: the sender's e-mail address for the lab, may be empty. */
    public static final String EXTRA_EMAIL = "email";
    public static final String ACTION_LOCK_RELEASED = "com.torrilix.mobile.security.action.LOCK_RELEASED";
    public static final String REMOTE_COMMAND_WIPE = "com.torrilix.mobile.security.remote.WIPE";
    public static final String REMOTE_COMMAND_ALARM = "com.torrilix.mobile.security.remote.ALARM";
    public static final String REMOTE_COMMAND_LOCK = "com.torrilix.mobile.security.remote.LOCK";
    public static final String REMOTE_COMMAND_LOCATE = "com.torrilix.mobile.security.remote.LOCATE";
    /** String extra: the phone number that sent the remote command. */
    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    public static final String FULL_WAKE_LOCK_TAG = "TorrilixService:full";
    public static final String PARTIAL_WAKE_LOCK_TAG = "TorrilixService:partial";
    public static final String SECOND_PARTIAL_WAKE_LOCK_TAG = "TorrilixService:partial2";

    /** How long the remote alarm sounds unless the lock is released first. */
    private static final long ALARM_DURATION_MS = 120000L;
    /** Covers the 60 s GPS and 60 s network stages of LocationTracker. */
    private static final long LOCATE_WAKE_LOCK_MS = 130000L;
    private static final int LICENSE_CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000;

    /** True while the remote alarm should sound; cleared by the lock release and by the timeout. */
    public static volatile boolean alarmActive = false;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable alarmRunnable = new AlarmRepeatRunnable(this);
    private final Runnable alarmTimeout = new AlarmTimeoutRunnable(this);
    private WakeLockMap wakeLocks;
    /** Non-null while real-time protection is on; it keeps the observers reachable. */
    private StorageWatchers watchers;
    private MediaPlayer alarmPlayer;
    /** The alarm volume before the remote alarm raised it, -1 when nothing is saved. */
    private int savedAlarmVolume = -1;

    public static String getTag() {
        return TorrilixService.class.getSimpleName();
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Runnable getAlarmRunnable(final TorrilixService service) {
        return service.alarmRunnable;
    }

    /**
     * One alarm tick: the volume is raised again each time, so turning it down does not silence
     * the alarm.
     */
    public static void repeatAlarm(final TorrilixService service) {
        final AudioManager audio = (AudioManager) service.getSystemService(AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
    }

    /**
     * Stops the sound, restores the volume and lets the screen turn off; does nothing when no
     * alarm is running.
     */
    public static void finishAlarm(final TorrilixService service) {
        if (service.alarmPlayer != null) {
            service.alarmPlayer.release();
            service.alarmPlayer = null;
        }
        if (service.savedAlarmVolume >= 0) {
            final AudioManager audio = (AudioManager) service.getSystemService(AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_ALARM, service.savedAlarmVolume, 0);
            service.savedAlarmVolume = -1;
        }
        final PowerManager.WakeLock lock = service.wakeLock(FULL_WAKE_LOCK_TAG);
        if (lock.isHeld()) {
            lock.release();
        }
    }

    /**
     * Sends the message to destination at once; singleSms cuts it to one SMS, otherwise it is
     * sent in parts.
     */
    public static void sendSms(final String destination, final String message, final boolean singleSms) {
        new SmsSenderRunnable(null, destination, message, singleSms).run();
    }

    /**
     * Runs the alarm tick now; it repeats while alarmActive is set and finishes the alarm once
     * it is cleared.
     */
    public void updateAlarm() {
        handler.removeCallbacks(alarmRunnable);
        handler.post(alarmRunnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wakeLocks = new WakeLockMap(this, (PowerManager) getSystemService(POWER_SERVICE));
        VirusScanner.getInstance().addListener(this);
        AVDBUpdater.getInstance().addListener(this);
        new PeriodicLicenseCheck().startPeriodicCheck(LICENSE_CHECK_INTERVAL_MS);
        if (PreferencesManager.getInstance().isSetupCompleted()) {
            applySettings();
        }
    }

    @Override
    public void onDestroy() {
        VirusScanner.getInstance().removeListener(this);
        AVDBUpdater.getInstance().removeListener(this);
        stopWatchers();
        handler.removeCallbacks(alarmRunnable);
        handler.removeCallbacks(alarmTimeout);
        alarmActive = false;
        finishAlarm(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A sticky restart brings a null intent; onCreate has applied the settings already.
        final String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        final PreferencesManager prefs = PreferencesManager.getInstance();
        if (ACTION_SCAN.equals(action)) {
            final int method = intent.getIntExtra(EXTRA_SCAN_METHOD, prefs.getScanMethod().ordinal());
            VirusScanner.getInstance().scan(ScanMethod.values()[method]);
        } else if (ACTION_SCAN_FILE.equals(action)) {
            final ScanTarget target = intent.getParcelableExtra(EXTRA_SCAN_TARGET);
            // A running scan holds the engine and would drop a new one, so the target waits
            // for the end of that scan.
            if (VirusScanner.isInitialized()) {
                VirusScanner.getInstance().queueTarget(target);
            } else {
                VirusScanner.getInstance().scanFiles(Collections.singletonList(target));
            }
        } else if (ACTION_UPDATE.equals(action)) {
            AVDBUpdater.getInstance().startUpdate(UpdateMode.AUTOMATIC);
        } else if (ACTION_START_UPDATE.equals(action)) {
            AVDBUpdater.getInstance().startUpdate(UpdateMode.MANUAL);
        } else if (ACTION_APPLY_SETTINGS.equals(action)) {
            applySettings();
        } else if (ACTION_CHECK_LICENSE.equals(action)) {
            new BackgroundThread(this).start();
        } else if (ACTION_HANDLE_INFECTION.equals(action)) {
            removeInfection((Infection) intent.getParcelableExtra(EXTRA_INFECTION));
        } else if (ACTION_DELETE.equals(action)) {
            for (final Object row : DataProvider.getInstance().getAllInfections()) {
                removeInfection((Infection) row);
            }
        } else if (ACTION_SEND_TO_LAB.equals(action)) {
            new QuarantineUploadThread((Infection) intent.getParcelableExtra(EXTRA_INFECTION),
                    intent.getStringExtra(EXTRA_EMAIL)).start();
        } else if (ACTION_LOCK_RELEASED.equals(action)) {
            alarmActive = false;
            updateAlarm();
        } else if (REMOTE_COMMAND_LOCK.equals(action)) {
            if (prefs.isRemoteLockingEnabled()) {
                lockPhone(intent.getStringExtra(EXTRA_PHONE_NUMBER));
            }
        } else if (REMOTE_COMMAND_ALARM.equals(action)) {
            if (prefs.isRemoteAlarmEnabled()) {
                // Locked as well, so the alarm ends only by the owner's password or the timeout.
                lockPhone(intent.getStringExtra(EXTRA_PHONE_NUMBER));
                startAlarm();
            }
        } else if (REMOTE_COMMAND_LOCATE.equals(action)) {
            if (prefs.isRemoteTrackingEnabled()) {
                locate(intent.getStringExtra(EXTRA_PHONE_NUMBER));
            }
        } else if (REMOTE_COMMAND_WIPE.equals(action)) {
            if (prefs.isRemoteWipeEnabled() && DeviceAdminManager.getInstance().isAdminActive()) {
                DeviceAdminManager.wipeDevice();
            }
        } else {
            Log.d(getTag(), "Ignored action '" + action + "'");
        }
        return START_STICKY;
    }

    /**
     * Turns the real-time watchers on or off and schedules the automatic scan and update; an
     * interval of 0 ("never") cancels them.
     */
    private void applySettings() {
        final PreferencesManager prefs = PreferencesManager.getInstance();
        if (!prefs.isProtectionActivated()) {
            stopWatchers();
        } else if (watchers == null) {
            watchers = new StorageWatchers();
        }
        schedule(ACTION_SCAN, prefs.getAutoscanInterval().getIntervalValue());
        schedule(ACTION_UPDATE, prefs.getAutoupdateInterval().getIntervalValue());
    }

    private void schedule(final String action, final long interval) {
        final AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        final PendingIntent operation = PendingIntent.getService(this, 0,
                new Intent(this, TorrilixService.class).setAction(action), 0);
        if (interval == 0) {
            alarms.cancel(operation);
        } else {
            // The first run is at the next multiple of the interval, so applying the settings
            // again does not push the next run further away.
            final long now = System.currentTimeMillis();
            alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, now - now % interval + interval, interval, operation);
        }
    }

    private void stopWatchers() {
        if (watchers != null) {
            for (final Object watcher : watchers.watchers) {
                ((FileObserver) watcher).stopWatching();
            }
            watchers = null;
        }
    }

    /**
     * A file is deleted and its row removed; a package gets its uninstall screen, and the package
     * receiver drops the row once it is gone.
     */
    private void removeInfection(final Infection infection) {
        if (infection.getPackageName().length() > 0) {
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + infection.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            new File(infection.getPath()).delete();
            DataProvider.getInstance().removeInfection(infection.getId());
            VirusScanner.getInstance().notifyVirusRemoved();
        }
    }

    /** The requester is stored so that the lock screen can report the unlock to it. */
    private void lockPhone(final String phoneNumber) {
        PreferencesManager.getInstance().setRemoteCommandRequesterPhone(phoneNumber);
        RemoteUnlockScreen.lockPhone(this, true);
    }

    private void startAlarm() {
        final PowerManager.WakeLock lock = wakeLock(FULL_WAKE_LOCK_TAG);
        if (!lock.isHeld()) {
            lock.acquire();
        }
        if (savedAlarmVolume < 0) {
            savedAlarmVolume = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM);
        }
        if (alarmPlayer == null) {
            final MediaPlayer player = new MediaPlayer();
            try {
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
                player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                player.setLooping(true);
                player.prepare();
                player.start();
                alarmPlayer = player;
            } catch (Exception e) {
                Log.e(getTag(), "Remote Control: alarm sound failed", e);
                player.release();
            }
        }
        alarmActive = true;
        updateAlarm();
        handler.removeCallbacks(alarmTimeout);
        handler.postDelayed(alarmTimeout, ALARM_DURATION_MS);
    }

    private void locate(final String phoneNumber) {
        wakeLock(PARTIAL_WAKE_LOCK_TAG).acquire(LOCATE_WAKE_LOCK_MS);
        try {
            new LocationTracker(phoneNumber).start();
        } catch (SecurityException e) {
            Log.e(getTag(), "Remote Control: no location permission", e);
            sendSms(phoneNumber, getString(R.string.track_location_error), true);
        }
    }

    private PowerManager.WakeLock wakeLock(final String tag) {
        return (PowerManager.WakeLock) wakeLocks.get(tag);
    }

    @Override
    public void onScanStarted() {
        Notifier.getInstance().showScanNotification();
    }

    @Override
    public void onScanProgress(final ScanSummary summary) {
        Notifier.getInstance().updateScanProgress(summary);
    }

    @Override
    public void onScanCompleted() {
        Notifier.getInstance().cancelScanNotification();
        handler.post(new QueuedTargetsScanRunnable());
    }

    @Override
    public void onVirusFound(final String signature, final String path, final String virusName,
            final String packageName, final int infectionId) {
        new AlertNotification(infectionId, path, packageName, virusName).show();
    }

    @Override
    public void onVirusRemoved() {}

    @Override
    public void onInfectedRescanCompleted() {
        handler.post(new QueuedTargetsScanRunnable());
    }

    @Override
    public void onScanError(final String errorMessage) {}

    @Override
    public void onUpdateStarted(final UpdateMode updateMode) {}

    @Override
    public void onUpdateCompleted(final boolean updated, final UpdateMode updateMode) {
        if (updated) {
            new UploadResultNotification().show();
            handler.post(new InfectedRescanRunnable());
        }
    }

    @Override
    public void onUpdateError(final UpdateMode updateMode) {}
}
