package com.torrilix.mobile.security.scanner;

import android.content.Context;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;
import com.torrilix.mobile.security.updater.AVDBUpdater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ScanMethod;
import unnamed.DataProvider;
import unnamed.ScanTarget;
import unnamed.ScanListener;
import unnamed.RescanViruslistTask;
import unnamed.SimpleVirusScanTask;
import unnamed.ScanSummary;

/**
 * Virus-Scanner implemented as singleton.
 * 
 * Usage:
 * 
 * <ul>
 * <li> 	VirusScanner.getInstance()	-	get VirusScanner singleton
 * <li>		addListener(ScanListener)	-	add an {@link ScanListener} implementation
 * <li>		removeListener(ScanListener) - 	remove an {@link ScanListener} implementation
 * <li>		scan(ScanMethod scanMethod) - 	Starts a scan with the provided {@link ScanMethod}.
 * <li> 	cancelScan() 				-  	Stops a running scan asynchronously. Registered
 *                   							{@link ScanListener}s get notified via
 *                   							{@link ScanListener#onScanCompleted()}.
 * <li> 	scanFiles(List) 			-	Scans the files in the provided List using {@link ScanMethod#QUICK}.
 *
 * </ul>
 * 
 */
public final class VirusScanner
{
	/**
	 * Singleton instance.
	 */
	private static final VirusScanner instance = new VirusScanner();																												

	/**
	 * The instance is created when the class loads, which also loads the engine and reads the
	 * expected scan counts from preferences.
	 */
	public static VirusScanner getInstance()
	{
		return instance;
	}

	/**
	 * True between a successful initializeScanner call and the next scan completion, cancel or
	 * rescan completion; each scan must initialize again.
	 */
	private static Boolean engineReady = false;

	/** Guards engineReady; the flag itself is reassigned, so it cannot be the lock. */
	private static final Object engineReadyLock = new Object();
	
	/** Initializes the virus scanning engine in order to scan later
	 * 
	 * @return True if the scanner was initialized by this call, false otherwise
	 */
	private boolean initializeScanner() {								
		Log.d(VirusScanner.class.getSimpleName(), "trying to initialize scanner");
		synchronized (engineReadyLock) {
			// If the flag is already set, another scan or rescan holds the engine, so this returns
			// false and no new task starts.
			if (!engineReady) {
				if (loadEngine()) {
					Log.d(VirusScanner.class.getSimpleName(), "success");	
					engineReady = true;
					return true;
				}
			}
		}
		return false;
	}
	
	private static void clearInitialized() {
		synchronized (engineReadyLock) {
			engineReady = false;
		}
	}
	
	public static boolean isInitialized() {
		synchronized (engineReadyLock) {
			return engineReady;
		}
	}

	/** Constructor.
	 * 
	 */
	private VirusScanner()
	{
		// Listeners are still empty here, so any load error reported during construction reaches
		// nobody.
		loadEngine();
	}

	/** Current outstanding scan task. */
	private SimpleVirusScanTask scanTask = null;																																
	/** Current outstanding rescan task. */
	private RescanViruslistTask rescanTask = null;

	/** If the engine was loaded successfully. */
	private boolean engineLoaded = false;																									

	/** The list of listeners that will be notified when events occur. */
	private final List listeners = new CopyOnWriteArrayList();										

	public static int getAppOnlyScanCount(VirusScanner scanner)
	{
		return scanner.appOnlyScanCount;
	}

	public static int setFullScanCount(VirusScanner scanner, int count)
	{
		return scanner.fullScanCount = count;
	}

	public static String scanFile(VirusScanner scanner, String path)
	{
		return scanner.ScanFile(path);
	}

	public static void notifyScanProgress(VirusScanner scanner, ScanSummary summary)
	{
		// This iterates a copy-on-write snapshot, so listeners may add or remove themselves during
		// the callback without breaking the loop.
		for (Iterator iterator = scanner.listeners.iterator(); iterator.hasNext();)
		{
			ScanListener listener = (ScanListener)iterator.next();
			if (listener != null) {
				// Each listener is called in its own try block, so one throwing listener does not
				// stop the others from being notified.
				try { listener.onScanProgress(summary); } catch (final Exception exc) {
					Log.d(VirusScanner.class.getSimpleName(), "onScanProgress failed", exc);
				}
			}
		}
	}

	public static void notifyVirusFound(VirusScanner scanner, String signature, String path, String virusName, String packageName)
	{
		// A null last argument becomes an empty string, so neither DataProvider nor any listener
		// receives null for it.
		packageName = packageName == null ? "" : packageName;																					
		// The value returned by addInfection is passed unchanged to every listener.
		int infectionId = DataProvider.getInstance().addInfection(signature, virusName, path, packageName);															
		for (Iterator iterator = scanner.listeners.iterator(); iterator.hasNext();)
		{
			ScanListener listener = (ScanListener)iterator.next();
			if (listener != null) {
				try
				{
					listener.onVirusFound(signature, path, virusName, packageName, infectionId);
				}
				catch (Exception exception)
				{
					Log.d(VirusScanner.class.getSimpleName(), exception.toString());
				}
			}
		}
	}

	public static int getFullScanCount(VirusScanner scanner)
	{
		return scanner.fullScanCount;
	}

	public static int setAppOnlyScanCount(VirusScanner scanner, int count)
	{
		return scanner.appOnlyScanCount = count;
	}

	public static void notifyScanError(VirusScanner scanner, String error)
	{
		scanner.reportScanError(error);
	}

	public static boolean hasQueuedTargets(VirusScanner scanner)
	{
		return scanner.hasPendingQueuedTargets();
	}

	public static List takeQueuedTargets(VirusScanner scanner)
	{
		return scanner.takeQueuedTargetList();
	}

	public static boolean isEngineLoaded(VirusScanner scanner)
	{
		// This is not a plain getter: it runs loadEngine, which may attempt a native load and
		// report errors to listeners.
		return scanner.loadEngine();
	}

	public static String getTag()
	{
		return VirusScanner.class.getSimpleName();
	}

	public static void notifyScanStarted(VirusScanner scanner)
	{
		for (Iterator iterator = scanner.listeners.iterator(); iterator.hasNext();)
		{
			ScanListener listener = (ScanListener)iterator.next();
			if (listener != null) {
				try
				{
					listener.onScanStarted();
				}
				catch (final Exception exc)
				{
					Log.d(VirusScanner.class.getSimpleName(), "onScanStarted", exc);
				}
			}
		}
	}

	public static void finishScan(VirusScanner scanner)
	{
		scanner.notifyScanCompleted();
	}

	public static void notifyRescanCompleted(VirusScanner scanner)
	{
		// The ready flag is cleared before notifying, so a listener may start a new scan from its
		// callback.
		clearInitialized();
		for (final Iterator iterator = scanner.listeners.iterator(); iterator.hasNext(); ) {
			final ScanListener listener = (ScanListener)iterator.next();
			if (listener != null) {
				try {
					listener.onInfectedRescanCompleted();
				} catch (final Exception exc) {
					Log.d(VirusScanner.class.getSimpleName(), "onRescanCompleted failed", exc);
				}
			}
		}
	}

	/**
	 * Read from preferences once, when the singleton is created; volatile so that writes are
	 * visible to other threads.
	 */
	private volatile int appOnlyScanCount = PreferencesManager.getInstance().getExpectedScanCountAppOnly();
	private volatile int fullScanCount = PreferencesManager.getInstance().getExpectedScanCountFull();
	/**
	 * Stores the targets queued for scanning while a scan runs.
	 */
	private Set queuedTargets = new HashSet();

	/**
	 * Adds a {@link ScanListener} to the scanner to get notified about
	 * scanning related events.
	 * 
	 * @param listener
	 */
	public final void addListener(final ScanListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Removes a {@link ScanListener} from the scanner to stop the scanner
	 * to notify the listener about events.
	 * 
	 * @param listener
	 */
	public final void removeListener(final ScanListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Reports an error to the listeners.
	 * 
	 * @param error Error string
	 */
	private void reportScanError(final String error)
	{
		for (final Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
			final ScanListener listener = (ScanListener)iterator.next();
			if (listener != null) {
				try {
					listener.onScanError(error);
				} catch (final Exception exc) {
					Log.d(VirusScanner.class.getSimpleName(), "onScanError failed", exc);
				}
			}
		}
	}

	/**
	 * Returns 0 on success; any other value leaves the engine unloaded.
	 */
	private native int LoadEngine(String s);

	private native String ScanFile(String s);																																										

	/** Notifies the listeners about scan completion. 
	 * 
	 */
	private void notifyScanCompleted() {						
		// The task has ended, so a later cancel leaves a following scan or rescan alone.
		scanTask = null;
		clearInitialized();
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			ScanListener listener = (ScanListener)iterator.next();
			if (listener != null)
			{
				try
				{
					listener.onScanCompleted();
				}
				catch (Exception exception)
				{
					Log.d(VirusScanner.class.getSimpleName(), "onScanCompleted failed", exception);
				}
			}
		}

	}

	public final void notifyVirusRemoved()
	{
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			ScanListener listener = (ScanListener)iterator.next();
			if (listener != null)
			{
				try
				{
					listener.onVirusRemoved();
				}
				catch (Exception exception)
				{
					Log.d(VirusScanner.class.getSimpleName(), "onVirusRemoved failed", exception);
				}
			}
		}

	}

	/** Loads the scanner binary. */
	private boolean loadEngine()
	{
		boolean wasLoaded = engineLoaded;
		Context context = TorrilixApplication.getContext();
		boolean vdbReady = AVDBUpdater.getInstance().isVdbReady();																						
		// Without a ready virus database, the engine counts as unloaded on every call, even after
		// an earlier successful load.
		if (!vdbReady) {																																														
			reportScanError((String) context.getText(R.string.scan_error_no_avdb_available));
			engineLoaded = false;
		} else																																														
		if (!wasLoaded) {
			// While an update is running the load is refused, and engineLoaded keeps its false
			// value.
			if (AVDBUpdater.getInstance().isRunning()) {																														
				reportScanError((String) context.getText(R.string.scan_error_no_avdb_available));
			} else {
				// The native loader gets the app data directory with a trailing slash; for
				// example, dataDir "/data/x" gives "/data/x/".
				String dataDirPath = context.getApplicationInfo().dataDir + "/";						
				try																																													
				{
					int result = LoadEngine(dataDirPath);																																							
					Log.w(VirusScanner.class.getSimpleName(), "Loading Engine " + result);
					engineLoaded = result == 0;
				}
				catch (Exception exception)
				{
					reportScanError((String) context.getText(R.string.error_scan_engine_load));																				
					engineLoaded = false;
				}
			}
		}
		return engineLoaded;
	}

	
	/** Executes a scan task using the provided {@link ScanMethod} and List of files to scan.
	 * 
	 * The List of files to scan is optional.
	 * 
	 * @param method the method to use when scanning
	 * @param files the list of files to scan
	 * @return true if started, false otherwise
	 */
	private boolean runScan(final List files, final ScanMethod method)
	{
		assert method != null;
		
		boolean started = false;
		
		if (initializeScanner()) {																

			scanTask = new SimpleVirusScanTask(this, method);																
			// A null list is passed as an empty argument array rather than a one-element array
			// holding null.
			if (files == null) {
				scanTask.execute(new List[0]);																						
			} else {
				scanTask.execute(new List[] { files });																			
			}
			
			started = true;
		}
		return started;
	}																			

	public final void scan(final ScanMethod method) {																		
		assert method != null;
		
		// The started flag is dropped, so callers cannot tell whether a scan began.
		runScan(null, method);
	}

	
	/** Start an Async task for scanning a list of files.
	 * @param files list of file names to scan 
	 */
	public final void scanFiles(final List files) {											
		runScan(files, ScanMethod.QUICK);
	}

	/**
	 * Starts an asynchronous rescan of the current viruslist.
	 * 
	 * @return true if the rescan was started successfully
	 */
	public final boolean startRescan() {																				
		boolean started = false;
		if (initializeScanner()) { 
			rescanTask = new RescanViruslistTask(this);													
			rescanTask.execute(new String[0]);																			
			started = true;					
		}
		
		return started;
	}

	/** Cancels the scan task, if one is running. */
	public final void cancelScan() {														
		if (scanTask != null) {
			// cancel(false) does not interrupt a running task; listeners are told the scan
			// completed right away, before the task stops.
			scanTask.cancel(false);
			notifyScanCompleted();
			clearInitialized();
		}
	}																																																

	/**
	 * Adds a target to the queue.
	 * 
	 * @param target
	 */
	public final synchronized void queueTarget(final ScanTarget target) {
		// This is a set, so adding the same target twice keeps one entry, according to
		// ScanTarget's equals.
		queuedTargets.add(target);
	}

	/** Returns the queued targets and empties the queue. 
	 * 
	 * @return the queued targets
	 */
	private synchronized List takeQueuedTargetList() {
		// Copy and clear happen under the same lock, so a file added concurrently is returned
		// exactly once and never lost.
		final List targets = new ArrayList(queuedTargets);
		queuedTargets.clear();
		return targets;
	}

	private synchronized boolean hasPendingQueuedTargets() {
		return !queuedTargets.isEmpty();
	}
}
