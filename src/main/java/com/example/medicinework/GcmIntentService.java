/*
 * Handles incoming GCM intents by reading the message, type, title and reciever_id extras into
 * fields, choosing notification text by GCM message type, and posting a notification with sound,
 * vibration and lights. The fields are written in onHandleIntent and read later by
 * sendNotification, so the extras must be read before the notification is built. A tap intent is
 * built only when the type is "chat_message"; for any other type, contentIntent keeps whatever an
 * earlier chat message set in this service instance, or null if there was none.
 */
package com.example.medicinework;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalmevio.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 */

public class GcmIntentService extends IntentService {
    /**
     * Reassigned to a random value from 0 to 99 before each post; a repeated value replaces the
     * notification that already has that id.
     */
    public static int NOTIFICATION_ID = 1;
    private String reciever_id, title;
   
    private String message;

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
	PendingIntent contentIntent;
	private String type;

    public GcmIntentService() {
        super("GcmIntentService");
    }
    public static final String TAG = "GcmIntentService";

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        Log.d("GcmIntentService", "message type is" + messageType);

		// The intent must carry extras, because they are read here, before the emptiness check
		// below.
		message=extras.getString("message");
		
		Log.d(TAG, "link is "+message);
		
		type= extras.getString("type");
		
		title= extras.getString("title");
		reciever_id= extras.getString("reciever_id");
		Log.d(TAG, "type is "+type);
        // Three message types lead to a notification: send errors and deleted messages show the
        // whole extras bundle as text, and a regular message shows the "message" extra. Any other
        // type posts nothing.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             */
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " +
                        extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) {
               	sendNotification(message);

                // Post notification of received message.
                
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        else if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " +
                        extras.toString());
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) {
               	sendNotification(message);

                Log.i(TAG, "Received: " + extras.toString());
            }
        }
    }
    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
    	    	
    	mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    	
		// The current time in milliseconds, truncated to int, gives each PendingIntent its own
		// request code, so one chat notification's extras are not merged into another's.
		int requestID = (int) System.currentTimeMillis();

    	Log.d("check", "request id is " + requestID);

    	if("chat_message".equals(type))
    	{
    		Log.d("check", "inside type chat chatactivity " + reciever_id);
		// CLEAR_TOP brings an existing MainActivity to the top instead of stacking a new one; it
		// receives the receiver id and from=false. FLAG_IMMUTABLE keeps these extras fixed.
		contentIntent = PendingIntent.getActivity(this, requestID, 

                new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("reciever_id",reciever_id).putExtra("from", false), PendingIntent.FLAG_IMMUTABLE);
		
    	}
    	

    	NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this).setSmallIcon(R.drawable.gcm_icon)
    			.setColor(Color.parseColor("#2085BD")).setContentTitle(title)
    			.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        		.setContentText(msg);
        
        
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
  
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for one second right away, separately from the notification's own pattern
        // below, which waits 1 s, vibrates 1 s, pauses 1 s, vibrates 1 s and pauses 1 s.
        vibrator.vibrate(1000);
        mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000});
        // The red light is set to stay on for 3 s and off for 3 s in turn.
        mBuilder.setLights(Color.RED, 3000, 3000);

        mBuilder.setContentIntent(contentIntent);
        
		mBuilder.setSound(notification);
		mBuilder.setAutoCancel(true);
		
		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;

		NOTIFICATION_ID = new Random().nextInt(100);
 
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    
    }
}
