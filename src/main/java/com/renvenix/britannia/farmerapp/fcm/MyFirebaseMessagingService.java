/*
 * Handles Firebase Cloud Messaging callbacks: a new registration token is saved in preferences,
 * and each incoming data message becomes a NotificationInfo that is posted as a system
 * notification opening the splash screen. Nothing is handled when GlobalUtils reports that the
 * user is not subscribed to notifications. Which data keys are read depends on whether GlobalUtils
 * reports an old user: old-user payloads use "title" and "body", and new-user payloads use
 * "title", "message" and "param". After a data message reaches sendNotification, a local broadcast
 * with action "com.renvenix.pushNotification" is sent whether or not a notification was shown.
 */
package com.renvenix.britannia.farmerapp.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.activity.Act_Splash;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.NotificationInfo;
import com.renvenix.britannia.farmerapp.util.NotificationUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "@FCM";
    private NotificationUtils notificationUtils;

    @Override
    public void onNewToken(String token) {
        // The sign-in screens send it to the server as the push id.
        PreferenceHelper.putString("fcmId", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        if (!GlobalUtils.getInstance().isSubscribeNotification()) {
            Log.i(TAG, "User not subscribe..");
            return;
        }


        Log.i(TAG, "From: " + message.getFrom());

        if (message == null)
            return;

        if (message.getNotification() != null){
            Log.e(TAG, "Notification Body: " + message.getNotification().getBody());
        }

        // A message with only a notification part is logged and nothing more; only a non-empty
        // data map leads to a notification. A parsing failure, such as a non-numeric "type", is
        // caught and logged here so it does not leave the service.
        if (message.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + message.getData().get("data"));
            try {
                if (GlobalUtils.getInstance().isOldUser()) {
                    parseDataMessageForOldUser(message.getData());
                }else {
                    parseDataMessageForNewUser(message.getData());
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: "+e.getMessage());
            }
        }

    }

    /**
     * Parsing push notification message
     */
    public void parseDataMessageForOldUser(Map<String,String> data) throws Exception {
        GlobalUtils.getInstance().log(TAG, "Data:"+data);
        String title = data.get("title");
        String popup_message = data.get("body");
        // For old users, "body" fills both the popup text and the message text.
        String message = data.get("body");

        int id = 0;
        String img_url = "" + GlobalUtils.getInstance().getSelectedLanguageId();
        String url = "" + GlobalUtils.getInstance().getSelectedLanguageId();
        // "type" becomes the notification id and defaults to 0. Integer.parseInt throws
        // NumberFormatException for a non-numeric value, and onMessageReceived catches it.
        if (data.containsKey("type")) {
            id = Integer.parseInt(data.get("type"));
        }

        sendNotification(new NotificationInfo(id, title, message, popup_message, img_url, url));

    }

    public void parseDataMessageForNewUser(Map<String,String> data) throws Exception {
        GlobalUtils.getInstance().log(TAG, "Data:"+data);
        String title = data.get("title");
        String img_url = "" + GlobalUtils.getInstance().getSelectedLanguageId();
        String url = "" + GlobalUtils.getInstance().getSelectedLanguageId();
        String message = data.get("message");
        // For new users, the popup text comes from "param" instead of the message body.
        String popup_message = data.get("param");
        int id = 0;
        if (data.containsKey("type")) {
            id = Integer.parseInt(data.get("type"));
        }

        sendNotification(new NotificationInfo(id, title, message, popup_message, img_url, url));

    }

    /**
     * Send notification to device
     */
    public void sendNotification(NotificationInfo info) throws Exception {


        Intent resultIntent = new Intent(getApplicationContext(), Act_Splash.class);
        resultIntent.putExtra(Act_Main.EXTRA_FROM_NOTI, true);
        // The notification's param value is handed to the splash screen, together with a flag that
        // marks the launch as coming from a notification.
        resultIntent.putExtra(Act_Main.EXTRA_FROM_NOTI_MSG, info.getParam());

        if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // Show push even if app is in background
            showNotificationMessage(getApplicationContext(), info, resultIntent);
        } else {
            // While the app is in the foreground, no notification is shown as long as
            // Act_Main.isNotificationPageOpen is true.
            if (!Act_Main.isNotificationPageOpen)
                showNotificationMessage(getApplicationContext(), info, resultIntent); // show notification
        }

        Intent pushNotification = new Intent("com.renvenix.pushNotification");
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);


    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, NotificationInfo info, Intent intent) {
        // A new NotificationUtils is created for every message, and the field keeps only the
        // latest one.
        notificationUtils = new NotificationUtils(context);
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK also
        // removes any activities already in that task, so a tap starts again from the splash
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.send(info, intent);

    }

}
