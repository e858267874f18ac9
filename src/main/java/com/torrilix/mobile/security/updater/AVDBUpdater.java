/*
 * Holds the single updater for the VDB file, which wraps native engine calls and keeps a set of
 * update listeners. Creating the instance at class load builds the URL provider from the suite
 * factory and stores the VDB file's version and creation time in preferences. A static running
 * flag, guarded by its own lock, admits one update at a time: startUpdate claims it and hands
 * itself and the mode to a VdbUpdateTask, and finishUpdate clears it. Static helpers that take the
 * updater expose its native calls, engine and listener fan-out to code holding an instance.
 */
package com.torrilix.mobile.security.updater;

import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.SuiteFactory;
import unnamed.UpdateListener;
import unnamed.UpdateMode;
import unnamed.UpdateUrlProvider;
import unnamed.VdbUpdateTask;

/**
 * AVDBUpdater - JNI bridge to native library.
 * 
 */
public final class AVDBUpdater {
    /**
     * Shared by every caller of tryAcquire, isRunning and finishUpdate; true from a successful
     * tryAcquire until finishUpdate.
     */
    private static Boolean running = false;
    /** Guards running; the flag itself is reassigned, so it cannot be the lock. */
    private static final Object runningLock = new Object();
    /**
     * Raw set, so adding the same listener twice keeps one entry and the notify loops visit
     * entries in no fixed order.
     */
    private final Set listeners = new HashSet();

    /**
     * Built eagerly when the class initialises, so the constructor's factory call and VDB read
     * happen on first use of the class.
     */
    private static AVDBUpdater instance = new AVDBUpdater();
    private final UpdateUrlProvider engine;

    private AVDBUpdater() {
      engine = SuiteFactory.getInstance().createUpdateUrlProvider();
      // The boolean result is dropped here; a missing or malformed file only leaves the stored
      // version and date as they were.
      loadVdbInfo();
    }

    public final void addListener(final UpdateListener listener)
    {
      // Checked only when assertions are enabled; otherwise a null is stored, and the notify loops
      // catch and log its NullPointerException.
      assert listener != null;
      listeners.add(listener);
    }

    public final void removeListener(final UpdateListener listener)
    {
      assert listener != null;
      listeners.remove(listener);
    }

    public static AVDBUpdater getInstance()
    {
      return instance;
    }

    /**
     * Sets running and returns true only if no update was running, so one caller gets the slot
     * until finishUpdate.
     */
    private static boolean tryAcquire()
    {
        synchronized (runningLock)
        {
            if (!running)
            {
                running = true;
                return true;
            }
            return false;
        }        
    }

    public final void startUpdate(final UpdateMode updateMode)
    {
        // A second call while an update runs returns without starting a task or notifying
        // listeners.
        if (!tryAcquire())
        {
            Log.d(AVDBUpdater.class.getSimpleName(), "NOT started");
            return;
        }
        Log.d(AVDBUpdater.class.getSimpleName(), "started");
        // The mode travels to the task as a one-element array; the task also receives this
        // updater.
        new VdbUpdateTask(this).execute(new UpdateMode[]{updateMode});
    }

    public static void updateEngineInfo()
    {
      // Skips the engine query while an update holds the running flag.
      if (instance.isRunning()) return;
      final String engineInfo = GetEngineInfo(TorrilixApplication.getContext().getApplicationInfo().dataDir + "/");
      // Results of three characters or fewer leave the stored engine version unchanged; otherwise
      // the last two characters are cut off, so a 7-character result stores its first 5.
      if (engineInfo.length() > 3) 
      {
          final String version = engineInfo.substring(0, engineInfo.length() - 2);
          PreferencesManager.getInstance().setEngineVersion(version);
      }
    }
    
    /**
     * Reads the flag under runningLock, so it sees writes made by tryAcquire and finishUpdate on
     * other threads.
     */
    public final synchronized boolean isRunning()
    {
      synchronized (runningLock) {
        return running;
      }
    }
    
    public final boolean isVdbReady()
    {
        // Reports ready during an update without touching the file; otherwise it re-parses the
        // file, which also rewrites the stored version and date.
        if (instance.isRunning())
        {
            return true;
        }
    
        return loadVdbInfo();
    }
    
    private static boolean loadVdbInfo()
    {
        final String vdbInfo = GetVDBInfo(TorrilixApplication.getContext().getApplicationInfo().dataDir + "/android.vdb");
        final String[] tokens = vdbInfo.split(" ");
        // Anything but exactly two space-separated tokens, or a second token not 16 characters
        // long, returns false with preferences untouched.
        if (tokens.length != 2 || tokens[1].length() != 16) return false;

        try
        {
            // VDB info: version number followed by a 16-digit hex-encoded creation timestamp
            final int version = Integer.parseInt(tokens[0]);

            // Each field is cut at a fixed position and read as hex: year 0-3, month 4-5, day 6-7,
            // hour 10-11, minute 12-13, second 14-15. Date.UTC wants year minus 1900 and a
            // zero-based month, so a month field of "0C" gives 12 and is passed as 11.
            final long ms = Date.UTC(
                  Integer.parseInt(tokens[1].substring(0, 4), 16) - 1900,
                  Integer.parseInt(tokens[1].substring(4, 6), 16) - 1,
                  Integer.parseInt(tokens[1].substring(6, 8), 16),
                  Integer.parseInt(tokens[1].substring(10, 12), 16),
                  Integer.parseInt(tokens[1].substring(12, 14), 16),
                  Integer.parseInt(tokens[1].substring(14, 16), 16));
            
            // Both values are written only after every field parsed; a NumberFormatException from
            // any of them, including the version, leaves both unchanged.
            PreferencesManager.getInstance().setVDBCreationDate(ms);
            PreferencesManager.getInstance().setVDBVersion(version);
        }
        catch (final NumberFormatException e)
        {
            Log.e(AVDBUpdater.class.getSimpleName(), "updateVdbInfo failed due to malformed VDB file", e);
            return false;
        }

        return true;
    }
    
    /**
     * Gets engine info.
     *
     * @param configFileName the config file name
     * @return the engine info
     */
    private static native String GetEngineInfo(String configFileName);

    /**
     * Gets vDB info.
     *
     * @param file the file
     * @return the vDB info
     */
    private static native String GetVDBInfo(String file);

    /**
     * Update vdb.
     *
     * @param engine the engine
     * @param saveTo the save to
     * @return the int
     */
    private native int UpdateVDB(String engine, String saveTo);

    /**
     * Reload vdb.
     *
     * @return the int
     */
    private static native int ReloadVDB();

    /**
     * Must run once after each started update; until it does, every later startUpdate is refused.
     */
    public static void finishUpdate(AVDBUpdater updater)
    {
        synchronized (runningLock)
        {
            running = false;
        }
        Log.d(AVDBUpdater.class.getSimpleName(), "ended");
    }

    public static int updateVdbFile(AVDBUpdater updater,
                                    String engine,
                                    String saveTo)
    {

        return updater.UpdateVDB(engine, saveTo);
    }

    public static boolean readVdbInfo(AVDBUpdater updater)
    {

        // Re-reads the VDB file and refreshes the stored version and creation date, returning
        // false if the file is malformed.
        return AVDBUpdater.loadVdbInfo();
    }

    public static void notifyUpdateCompleted(AVDBUpdater updater, boolean updated, UpdateMode updateMode){

        // A listener that throws is logged and the remaining listeners are still notified.
        for (Iterator iterator = updater.listeners.iterator(); iterator.hasNext();)
        {
          final UpdateListener listener = (UpdateListener)iterator.next();
          try
          {
            assert listener != null;
            listener.onUpdateCompleted(updated, updateMode);
          }
          catch (Exception e)
          {
            Log.e(AVDBUpdater.class.getSimpleName(), "onUpdateCompleted failed", e);
          }
        }
    }

    public static void notifyUpdateError(AVDBUpdater updater, String error, UpdateMode updateMode){

        // The error text is only logged; listeners receive just the mode.
        Log.e(AVDBUpdater.class.getSimpleName(), "onUpdateError: " + error);
        for (Iterator iterator = updater.listeners.iterator(); iterator.hasNext();)
        {
          final UpdateListener listener = (UpdateListener)iterator.next();
          try
          {
            assert listener != null;
            listener.onUpdateError(updateMode);
          }
          catch (Exception e)
          {
            Log.e(AVDBUpdater.class.getSimpleName(), "onUpdateError failed", e);
          }
        }
    }

    public static void notifyUpdateStarted(AVDBUpdater updater, UpdateMode updateMode){

        for (Iterator iterator = updater.listeners.iterator(); iterator.hasNext();)
        {
          final UpdateListener listener = (UpdateListener)iterator.next();
          try
          {
            assert listener != null;
            listener.onUpdateStarted(updateMode);
          }
          catch (Exception e)
          {
            Log.e(AVDBUpdater.class.getSimpleName(), "onUpdateStarted failed", e);
          }
        }
    }

    public static UpdateUrlProvider getEngine(AVDBUpdater updater)
    {

        return updater.engine;
    }

    public static int reloadVdb()
    {

        return AVDBUpdater.ReloadVDB();
    }
}
