// Stand-in for the Google+ sign-in client: no Google server; the person is the device's first
// "com.google" account, and sign-in asks the user to choose an account when none is signed in.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {
	private static final String ACCOUNT_TYPE = "com.google";
	/** Set by clearDefaultAccount; cleared when the user is sent to choose an account again. */
	private boolean accountCleared = false;

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Person person;
	private boolean connecting = false;

	PlusClient(Builder builder) {
		context = builder.context;
		callbacks = builder.callbacks;
		failedListener = builder.failedListener;
	}

	public static class Builder {
		private final Context context;
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}

	/** Reports the outcome later on the main thread, as the service does. */
	public void connect() {
		if (isConnected() || connecting) return;
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
				if (accounts.length > 0 && !accountCleared) {
					person = new Person(accounts[0].name, accounts[0].name);
					callbacks.onConnected(null);
				} else {
					accountCleared = false;
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
							AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE},
									true, null, null, null, null)));
				}
			}
		});
	}

	public boolean isConnected() {
		return person != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void disconnect() {
		person = null;
	}

	public void clearDefaultAccount() {
		accountCleared = true;
	}

	public Person getCurrentPerson() {
		return person;
	}
}
