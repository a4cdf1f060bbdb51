// Stand-in for Google Play services' com.google.android.gms.common.AccountPicker (no registry serves it): the
// account chooser. The Intent it returns carries its own answer, the stand-in's Google account (key google.account
// of System.getProperty("stub.data", "stubs/data") + "/accounts.properties") under AccountManager.KEY_ACCOUNT_NAME,
// so whoever answers the request returns that Intent as the result data with RESULT_OK.
package com.google.android.gms.common;

import java.util.ArrayList;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import stubs.StubAccounts;

public final class AccountPicker {

	private static final String ACTION_CHOOSE_ACCOUNT = "stubs.google.CHOOSE_ACCOUNT";

	private AccountPicker() {
	}

	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
		// Arguments are ignored; the real picker filters accounts and prompts by them.
		Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, StubAccounts.get("google.account"));
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
		return intent;
	}
}
