/*
 * Stand-in for Google Play services' GoogleCloudMessaging: push delivery is not rebuilt here. It
 * reads the message type carried by a received intent, and deliver() hands a message to the app as
 * GCM does: it starts the app's service that handles "com.google.android.c2dm.intent.RECEIVE".
 */
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * Delivers a message whose data are the given extras to the app's service declared for
	 * "com.google.android.c2dm.intent.RECEIVE". Returns the service started, or null if the app
	 * declares none.
	 */
	public static ComponentName deliver(Context context, Bundle data) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
		ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
		if (service == null) {
			return null;
		}
		intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name).putExtras(data);
		return context.startService(intent);
	}

	/** The intent's "message_type" extra; a plain message when it has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
