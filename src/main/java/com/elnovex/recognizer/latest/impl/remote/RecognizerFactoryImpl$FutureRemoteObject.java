/*
 * Holds an object that a bound recognition service creates later, fetched on the factory's single
 * worker thread. Construction queues a task that waits on the factory's monitor until the service
 * is connected, asks the subclass to create the object, then stores it and runs any registered
 * callback. The factory's monitor guards every shared field, and each handle sits in the factory's
 * list so a disconnect can restart it.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class RecognizerFactoryImpl$FutureRemoteObject {
	final RecognizerFactoryImpl owner;
	FutureTask task;
	protected Object remote;
	Runnable callback;

 	public RecognizerFactoryImpl$FutureRemoteObject(RecognizerFactoryImpl owner) {
 		this.owner = owner;
		// Queuing and registering under the factory lock keeps the disconnect handler, which walks
		// the list under the same lock, from seeing this handle half set up.
		synchronized (owner) {
			submitTask();
			owner.futures.add(this);
		}
 	}
 	
 	private void submitTask() {
 		task = new FutureTask(new Runnable() {
			public void run() {
				try {
					synchronized (owner) {
						if (owner.service == null) {
							// Woken by notifyAll in the factory's onServiceConnected.
							owner.wait();
						}
					}
					
					if (task.isCancelled()) return;
					Object remote = createRemote();					
					if (remote == null) {
						Log.e("RemoteRecognizerFactory", "RecognizerService create null");
					}

					synchronized (owner) {
						// Checked again under the lock: if a close or restart came during
						// createRemote, the new object is released, not stored.
						if (task.isCancelled()) {
							release(remote);
							return;
						}
						RecognizerFactoryImpl$FutureRemoteObject.this.remote = remote;
						if (callback != null) {
							callback.run();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}, null);
		owner.executor.submit(task);
 	}
 	
 	protected abstract Object createRemote() throws RemoteException;
 	protected abstract void release(Object remote) throws RemoteException;
 	
 	public final void setCallback(Runnable callback) {
 		synchronized (owner) {
 	 		this.callback = callback;	
 	 		if (remote != null) {
 	 			this.callback.run();
 	 		}
		}
 	}
 	
	public Object get() throws ServiceNotReadyException, InterruptedException, ExecutionException {
 		awaitReady();
		return remote;
	}
 	
 	public final boolean isReady() {
 		synchronized (owner) {
 			return remote != null;	
		}
 	}
 	
 	public final void awaitReady() throws ServiceNotReadyException, InterruptedException, ExecutionException{
 		if (isReady()) {
 			return;
 		}
 		synchronized (owner) {
 			// && binds tighter than ||, so this throws when the factory is unbound, or when the
 			// caller is the main thread and no service is connected yet, instead of blocking in
 			// task.get.
 			if (!owner.bound || Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()
 					&& owner.service == null) {
 				throw new ServiceNotReadyException("Recognition");
 			}	
		}
 		
 		// Blocks until the worker finishes; a failure in createRemote surfaces here as
 		// ExecutionException, and a cancelled task throws CancellationException.
 		task.get();
 	}
 	
 	public final void close() {
 		synchronized (owner) {
 			owner.futures.remove(this);
 			if (remote != null) {
 				try {
 					release(remote);
 				} catch (RemoteException e) {
 					e.printStackTrace();
 				}
 			}
 			cancelTask();
		}
 	}
 	
 	private void cancelTask() {
 		task.cancel(true);
 		synchronized (owner) {
 			if (remote != null) {
 				remote = null;
 			}
		}		
	}

 	public final void restart() {
		synchronized (owner) {
			// The old task is interrupted and its object dropped, and a new task waits for the
			// next connection.
			cancelTask();
			submitTask();
		}
	}
}
