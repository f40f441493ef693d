// Stand-in for the Facebook SDK's CallbackManager: turns what the login screen returned into the
// current token and profile, and tells the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
	/** The request code of the login screen that LoginManager starts. */
	public static final int LOGIN_REQUEST_CODE = 64206;

	private FacebookCallback<LoginResult> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerCallback(FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * RESULT_OK carries the extras "user_id", "token" and "name"; anything else is a cancel.
	 * Returns false for results of other screens.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) return false;
		if (resultCode == Activity.RESULT_OK && data != null) {
			AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
			AccessToken.setCurrentAccessToken(token);
			Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
			if (callback != null) callback.onSuccess(new LoginResult(token));
		} else if (callback != null) {
			callback.onCancel();
		}
		return true;
	}
}
