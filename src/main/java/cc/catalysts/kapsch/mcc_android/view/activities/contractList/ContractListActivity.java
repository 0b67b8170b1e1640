package cc.catalysts.kapsch.mcc_android.view.activities.contractList;

import cc.catalysts.kapsch.mcc_android.view.activities.NavigationDrawerActivity;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.contract_list_activity_layout)
public class ContractListActivity extends NavigationDrawerActivity {

    @Extra("closeOnExitExtra")
    boolean closeOnExit;

    @FragmentById(R.id.contractListFragment)
    ContractListFragment contractListFragment;

    @Extra("calledByLogin")
    boolean calledByLogin = false;

    @AfterViews
    public void init() {
        app.trackScreen("ContractList");
    }

    @Override
    public void onBackPressed() {
        // Closing the drawer or leaving the screen falls through to the default back handling.
        // With closeOnExit set, the login state is written from settingsStore before the activity
        // finishes.
        if (drawerLayout.isDrawerOpen(drawerView)) {
            super.onBackPressed();
        } else if (closeOnExit) {
            setLoginState(settingsStore.isRememberMe());
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
