/*
 * Shares one process-wide factory that binds to a recognition engine service and hands out
 * recognizers, index builders and searchers. Each product wraps a deferred handle whose fetch runs
 * on a single low-priority worker thread and waits until onServiceConnected stores the service
 * proxy and wakes waiters. Callers pair initialize with release, and the count of initialize calls
 * decides when release shuts the worker down and unbinds. On disconnect every registered handle is
 * restarted, and a background thread retries the bind until the service returns or the factory is
 * closed.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Log;

import com.elnovex.recognizer.latest.BackgroundRecognizer;
import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.SimpleRecognizer;
import com.elnovex.recognizer.latest.impl.remote.search.IndexBuilderImpl;
import com.elnovex.recognizer.latest.impl.remote.search.SearcherImpl;
import com.elnovex.recognizer.latest.search.IndexBuilder;
import com.elnovex.recognizer.latest.search.Searcher;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RecognizerFactoryImpl implements RecognizerFactory {
	private static RecognizerFactory instance;
	static {
		// Created when the class loads, so getInstance returns the same object on every call; the
		// action string is what queryIntentServices matches engine services against.
		instance = new RecognizerFactoryImpl("elnovex.intent.action.GET_RECOGNIZER");
	}

	private final String action;
	private Context context;

	ExecutorService executor;
	final ArrayList<RecognizerFactoryImpl$FutureRemoteObject> futures = new ArrayList<RecognizerFactoryImpl$FutureRemoteObject>();

    private RecognizerFactoryImpl(String action) {
    	this.action = action;
    }
    
	public static RecognizerFactory getInstance() {
		return instance;
	}
	
	IRecognizerFactory service;
	
	private final AtomicInteger clientCount = new AtomicInteger();
	boolean bound;
	boolean closed;
	
	@Override
	public final void initialize(Context context) {
		// Counted before the bound check, so every initialize, including one that finds the
		// factory already bound, needs a matching release.
		clientCount.incrementAndGet();
		
		if (bound) return;
		closed = false;
		this.context = context.getApplicationContext();
		
		// release shuts the executor down, so a later initialize needs a fresh one.
		if (executor == null || executor.isShutdown())
			executor = Executors.newSingleThreadExecutor(threadFactory);
		
		bindService();
		if (!bound) {
			Log.e("RemoteRecognizerFactory", "Failed to connect to recognition service.");
		}
	}
	
	final void bindService() {
		try {
			Intent intent = new Intent(action);
			// Android 5 and later bind only explicit service intents: name the engine's service. Only
			// an engine signed with this app's key gets the strokes, not any app that declares the
			// action.
			PackageManager packageManager = context.getPackageManager();
			for (ResolveInfo resolved : packageManager.queryIntentServices(intent, 0)) {
				ServiceInfo service = resolved.serviceInfo;
				// The first matching service wins; if none match, bound is left false and
				// initialize logs the failure.
				if (packageManager.checkSignatures(context.getPackageName(), service.packageName) == PackageManager.SIGNATURE_MATCH) {
					intent.setClassName(service.packageName, service.name);
					bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (RecognizerFactoryImpl.this) {
				// Stored and announced under the factory lock, the same monitor each handle's task
				// waits on, so queued fetches resume.
				RecognizerFactoryImpl.this.service = IRecognizerFactory$Stub.asInterface(service);
				RecognizerFactoryImpl.this.notifyAll();	
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			service = null;
			bound = false;
			if (closed) return;
			if (service == null) {
				synchronized (RecognizerFactoryImpl.this) {
					// Each handle drops its stale object and queues a new fetch that blocks until
					// the next connection.
					for (RecognizerFactoryImpl$FutureRemoteObject future : futures) {
						future.restart();
					}	
				}
				// keep retrying the bind until the service is back or the factory is released
				new Thread() {
					public void run() {
						while (!closed && service == null) {
							bindService();
    						try {
    							sleep(1000);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
    					}
					}
				}.start();
			}
		}
	};
	
	// recognition client thread
	private final ThreadFactory threadFactory = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Recognition Client");
			// One below Thread.NORM_PRIORITY, which is 5.
			t.setPriority(4);
			return t;
		}
	};

	@Override
	public final SimpleRecognizer createSimpleRecognizer() {
		warnIfNotBound();
    	// Returns at once; the recognizer object is fetched in the background, and the base
    	// context constructor registers a callback that pushes its settings when it arrives.
    	return new SimpleRecognizerImpl(new RecognizerFactoryImpl$FutureRecognizer(this));
	}
	
	@Override
	public final BackgroundRecognizer createBackgroundRecognizer() {
		warnIfNotBound();
		return new BackgroundRecognizerImpl(new RecognizerFactoryImpl$FutureRecognizer(this));
	}

	@Override
	public final IndexBuilder createIndexBuilder() {
		warnIfNotBound();
		return new IndexBuilderImpl(new RecognizerFactoryImpl$FutureIndexBuilder(this));	
	}
	
	@Override
	public final Searcher createSearcher() {
		warnIfNotBound();
		return new SearcherImpl(new RecognizerFactoryImpl$FutureSearcher(this));	
	}
	
	private void warnIfNotBound() {
		if (!bound) {
			Log.e("RemoteRecognizerFactory", "Please make sure the engine's been properly installed.");
		}
	}

	@Override
	public final void release() {
		// Only the release that matches the last outstanding initialize tears down. Example: two
		// initialize calls and one release leave the count at 1 and the binding in place.
		if (clientCount.decrementAndGet() <= 0){
			bound = false;
			closed = true;
			ExecutorService service = this.executor;
			service.shutdown();
			// With no service connected a queued task may be parked in owner.wait, so the worker
			// is interrupted now rather than after the timeout.
			if (this.service == null) service.shutdownNow();
			try {
		         // Up to 60 seconds for queued fetches to finish, then an interrupt and another 60
		         // seconds.
		         if (!service.awaitTermination(60, TimeUnit.SECONDS)) {
		        	 service.shutdownNow();
		        	 if (!service.awaitTermination(60, TimeUnit.SECONDS))
		        		 System.err.println("Pool did not terminate");
		        }
		      } catch (InterruptedException ie) {
		        service.shutdownNow();
		        Thread.currentThread().interrupt();
		      }
		      // closed is already true here, so the retry loop stops at its next check.
		      this.service = null;
			  context.unbindService(connection);
		}
	}
}
