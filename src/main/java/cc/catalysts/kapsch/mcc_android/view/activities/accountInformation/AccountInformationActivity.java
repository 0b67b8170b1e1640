/*
 * Sets up the account-information screen as a swipeable pager of named fragments: user info,
 * contact data and, only when an active contract exists, contract info. init runs once the views
 * are bound. It registers this activity as edit-mode listener on every editable fragment, both
 * those already attached to the fragment manager and the newly built ones, then installs the
 * adapter and picks the starting tab. While a fragment reports editing, onEditModeChanged locks
 * paging on both the pager and the tab strip.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.graphics.Typeface;
import android.view.WindowManager;

import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.view.activities.NamedEditableFragment;
import cc.catalysts.kapsch.mcc_android.view.activities.NamedFragment;
import cc.catalysts.kapsch.mcc_android.view.activities.NavigationDrawerActivity;
import cc.catalysts.kapsch.mcc_android.view.controls.AdvancedPagerTabStrip;
import cc.catalysts.kapsch.mcc_android.view.controls.AdvancedViewPager;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Activity presenting user account information.
 */
@EActivity(R.layout.account_information_activity)
public class AccountInformationActivity extends NavigationDrawerActivity implements NamedEditableFragment.EditModeListener {

	/**
	 * -1 means no tab was requested; an intent extra under the same key replaces it before init
	 * runs.
	 */
	@Extra("tabNumber")
	int tabNumber = -1;

	public static String tabNumberExtraKey() {
		return "tabNumber";
	}

	@ViewById(R.id.viewPager)
	AdvancedViewPager viewPager;

	@ViewById(R.id.pagerTabStrip)
	AdvancedPagerTabStrip pagerTabStrip;

	@Bean
	protected ToastMessages toastMessages;

	NamedFragmentPagerAdapter pagerAdapter;


	@AfterViews
	public void init() {
		NamedFragment[] fragments;
		// The soft keyboard stays hidden when the screen opens, even if a fragment holds a focused
		// text field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//Init Contract Fragment based on contract availability
		if (app.getContractRepository().getActiveContract() != null) {
			// Array order fixes the tab indices: 0 user info, 1 contact data, 2 contract info; a
			// tabNumber extra refers to these positions.
			fragments = new NamedFragment[]{new AccountInformationUserInfoFragment_(), new AccountInformationContactDataFragment_(), new AccountInformationContractInfoFragment_()};
		} else {
			// Without an active contract only two tabs exist, so a requested tabNumber of 2 has no
			// matching page.
			fragments = new NamedFragment[]{new AccountInformationUserInfoFragment_(), new AccountInformationContactDataFragment_()};
		}

		// Get all currently attached fragments to register EditModeChangedListener
		if (this.getSupportFragmentManager().getFragments() != null) {
			// Attached fragments, such as instances the manager restored after recreation, are not
			// the ones in the new array, so they get the listener here too. The cast assumes every
			// attached fragment is a NamedFragment.
			for (int i = 0; i < this.getSupportFragmentManager().getFragments().size(); i++) {
				registerEditableListener((NamedFragment) this.getSupportFragmentManager().getFragments().get(i));
			}
		}
		//track screen
		app.trackScreen("Account Information");

		//register edit mode changes to all fragments supporting editing
		registerEditableListeners(fragments);

		pagerAdapter = new NamedFragmentPagerAdapter(getSupportFragmentManager(), this, fragments);
		viewPager.setAdapter(pagerAdapter);
		// With no requested tab the pager opens on the adapter's middle page; otherwise the given
		// index is used unchanged.
		if (tabNumber == -1) {
			viewPager.setCurrentItem(pagerAdapter.getMiddleIndex());
		} else {
			viewPager.setCurrentItem(tabNumber);
		}

		pagerTabStrip.setTypeFace(Typeface.DEFAULT);
		pagerTabStrip.setViewPager(viewPager);
	}

	private void registerEditableListeners(NamedFragment[] fragments) {
		for (NamedFragment fragment : fragments) {
			if (fragment instanceof NamedEditableFragment) {
				((NamedEditableFragment) fragment).addEditModeListener(this);
			}
		}
	}

	private void registerEditableListener(NamedFragment fragment) {
		if (fragment != null && fragment instanceof NamedEditableFragment) {
			((NamedEditableFragment) fragment).addEditModeListener(this);
		}
	}

	@Override
	public void onEditModeChanged(boolean editingActive) {
		// Both controls are locked because a swipe on the pager or a tap on the strip would each
		// leave the page being edited.
		if (editingActive) {
			viewPager.setPagingEnabled(false);
			pagerTabStrip.setPagingEnabled(false);
		} else {
			viewPager.setPagingEnabled(true);
			pagerTabStrip.setPagingEnabled(true);
		}
	}
}
