package app.ui.listeners;

/**
 * Shows the newly stored sender account in the observer settings; runs on the UI thread.
 */
public class SenderSavedRunnable implements Runnable {
	public final GmailTokenThread owner;

	public SenderSavedRunnable(GmailTokenThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Shows the summary again with what the token thread just stored.
		owner.activity.updateAutoLogSendingSummary();
	}
}
