/*
 * Runs when a push notification is tapped. It opens the main drawer activity if the app is
 * running, or the login screen flagged with "fromNotification" if it is not. It passes the id on
 * and sets "showCita" for active appointments or "showMensaje" for other types.
 */
package com.dalsadex.citas.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.dalsadex.citas.login.LoginActivity;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;
import com.dalsadex.citas.util.AppStatusChecker;

public class NotificationIntentService extends IntentService {

    private static final String TAG = "NotificationService";

    public NotificationIntentService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    	AppStatusChecker checker = new AppStatusChecker(this);
    	Intent activityIntent;
    	if(checker.appIsRunning()) {
    		activityIntent = new Intent(this, TopNavigationDrawerActivity.class);
    	}
    	else {
    		activityIntent = new Intent(this, LoginActivity.class);
    		activityIntent.putExtra("fromNotification", true);
    	}
    	
    	// A "C" payload with estado "B" gets neither flag, so only the id reaches the activity;
    	// every other tipo, including "T", takes the message path.
    	if(intent.getStringExtra("tipo").equals("C")) {
    		if(!intent.getStringExtra("estado").equals("B"))
    			activityIntent.putExtra("showCita", true);
    		
    	}
    	else
    		activityIntent.putExtra("showMensaje", true);
    	
    	activityIntent.putExtra("id", intent.getStringExtra("id"));
    	// NEW_TASK is required because the activity is started from a service rather than from an
    	// activity.
    	activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	this.startActivity(activityIntent);
	}
}
