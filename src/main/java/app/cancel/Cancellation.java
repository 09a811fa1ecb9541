/*
 * Gives one-shot cancellation: cancel() sets the cancelled flag once and runs the registered
 * listener and any held platform CancellationSignal outside the lock. setOnCancelListener blocks
 * until such a run has finished and fires a listener set after cancellation right away.
 */
package app.cancel;

import android.os.CancellationSignal;

public final class Cancellation {

	private boolean inProgress;
	private OnCancelListener listener;
	private boolean cancelled;
	private Object cancellationSignal;

	/**
	 * Caller must hold this object's monitor, since wait() requires it; the notifyAll at the end
	 * of cancel() wakes it.
	 */
	private void waitWhileInProgress() {
		while (inProgress) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
	}

	public void cancel() {
		OnCancelListener listenerSnapshot;
		Object signalSnapshot;
		synchronized (this) {
			if (cancelled) {
				return;
			}
			cancelled = true;
			inProgress = true;
			listenerSnapshot = listener;
			signalSnapshot = cancellationSignal;
		}
		try {
			if (listenerSnapshot != null) {
				listenerSnapshot.onCancel();
			}
			if (signalSnapshot != null) {
				((CancellationSignal)signalSnapshot).cancel();
			}
		} finally {
			synchronized (this) {
				inProgress = false;
				notifyAll();
			}
		}
	}

	public void setOnCancelListener(OnCancelListener listener) {
		synchronized (this) {
			waitWhileInProgress();
			if (this.listener == listener) {
				return;
			}
			this.listener = listener;
			if (!cancelled || listener == null) {
				return;
			}
		}
		// Called outside the lock, and only when the listener changed to a non-null one after
		// cancellation.
		listener.onCancel();
	}

	/**
	 * Listens for cancellation.
	 */
	public interface OnCancelListener {
		void onCancel();
	}
}
