/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification;
 * tapping it opens an activity that gets the message's fields as intent extras. onMessageReceived
 * passes the data map to sendNotification, which switches on the "bildirim-turu" value.
 * "gunun-sorusu" opens GununSorusuActivity and is posted only while the stored "gunun_sorusu"
 * boolean is true. "1", "2" and "3" open DuyuruActivity, each with its own set of extras. Each
 * type uses a fixed notification ID, so a new message of a type replaces that type's earlier
 * notification instead of stacking beside it.
 */
package com.altevia.ucteuctarih.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.altevia.ucteuctarih.DuyuruActivity
import com.altevia.ucteuctarih.GununSorusuActivity
import com.altevia.ucteuctarih.R
import com.altevia.ucteuctarih.Shared

/**
 * The messaging library calls this service once for each incoming message, and its fields live as
 * long as the service instance does.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private const val  TAG = "MyFirebaseMsgService"
    }


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // Only the data payload is read, so the title and text shown come from the "baslik" and
        // "icerik" data keys.
        val data =remoteMessage?.data as Map<String, String>
        sendNotification(data)
    }
    /**
     * Read in sendNotification to get the user's setting for question notifications.
     */
    val shared = Shared(this)
    /**
     * Holds the last value read from shared; sendNotification overwrites the initial true before
     * it is ever checked.
     */
    var gununSorusu =true
    private fun sendNotification(data:Map<String, String>) {
        // Read again on every message so a changed setting applies to the next message; a missing
        // key counts as enabled.
        gununSorusu = shared.getBool("gunun_sorusu", true)

        // toString turns a missing key into the text "null", which matches no branch; with no else
        // branch, an absent or unknown type posts nothing.
        when(data["bildirim-turu"].toString()){
            "gunun-sorusu"->{
                // When the setting is off, the message is dropped without any notification; the
                // announcement types below are not gated by this setting.
                if(gununSorusu) {
                    val intent = Intent(this, GununSorusuActivity::class.java)
                    // toString means a missing field arrives as the string "null", not as an
                    // absent extra; for example, a message without "odul" gives an "odul" extra of
                    // "null".
                    intent.putExtra("soru",data["soru"].toString())
                    intent.putExtra("a",data["a"].toString())
                    intent.putExtra("b",data["b"].toString())
                    intent.putExtra("c",data["c"].toString())
                    intent.putExtra("d",data["d"].toString())
                    intent.putExtra("dogru",data["dogru"].toString())
                    intent.putExtra("odul",data["odul"].toString())
                    // If the activity is already in the task, CLEAR_TOP finishes the activities
                    // above it and brings that instance forward instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // FLAG_ONE_SHOT lets this PendingIntent fire only once, so a second tap after
                    // the first cannot relaunch it. Each type has its own request code, and
                    // FLAG_UPDATE_CURRENT gives a waiting one the newest message's extras.
                    val pendingIntent = PendingIntent.getActivity(
                        this, 123 /* Request code: the notification's ID */, intent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    // On Android 8.0 and later the channel decides the sound, so this builder
                    // setting only takes effect on older versions.
                    val defaultSoundUri =
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    // The same string is used as the channel ID here and as the channel's visible
                    // name below.
                    val channelId = "Günün Sorusu"
                    val notificationBuilder = NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.applogo)
                        .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.applogo))
                        .setContentTitle(data["baslik"])
                        .setContentText(data["icerik"])
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)

                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // Since android Oreo notification channel is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Creating a channel that already exists does not reset its importance, so
                        // repeating this call for every message keeps any changes the user made.
                        val channel = NotificationChannel(
                            channelId,
                            "Günün Sorusu",
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        notificationManager.createNotificationChannel(channel)
                    }

                    // Every question uses ID 123, so a newer question replaces one that is still
                    // showing.
                    notificationManager.notify(123 /* ID of notification */, notificationBuilder.build())
                }
            }
            "1"->{
                // Type "1" is a plain announcement; the type itself goes into the extras so
                // DuyuruActivity can tell which other extras to expect.
                val intent = Intent(this, DuyuruActivity::class.java)
                intent.putExtra("bildirim-turu",data["bildirim-turu"].toString())
                intent.putExtra("baslik",data["baslik"].toString())
                intent.putExtra("icerik",data["icerik"].toString())
                // Same task behaviour as the question branch: an existing DuyuruActivity is reused
                // with the activities above it cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(
                    this, 456 /* Request code: the notification's ID */, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val defaultSoundUri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // Types "1", "2" and "3" all post to this one "Duyuru" channel, so one user
                // setting for the channel affects all three.
                val channelId = "Duyuru"
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.applogo)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.applogo))
                    .setContentTitle(data["baslik"])
                    .setContentText(data["icerik"])
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Duyuru",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(channel)
                }

                // ID 456 differs from 789 and 545, so one notification of each announcement type
                // can be visible at the same time.
                notificationManager.notify(456 /* ID of notification */, notificationBuilder.build())
            }
            "2"->{
                val intent = Intent(this, DuyuruActivity::class.java)
                intent.putExtra("bildirim-turu",data["bildirim-turu"].toString())
                intent.putExtra("baslik",data["baslik"].toString())
                intent.putExtra("icerik",data["icerik"].toString())
                // Type "2" adds a button label, a link and an image address to the plain
                // announcement extras; missing ones become "null" like the rest.
                intent.putExtra("url-button",data["url-button"].toString())
                intent.putExtra("url",data["url"].toString())
                intent.putExtra("resim-url",data["resim-url"].toString())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request code 789 keeps this PendingIntent separate from types "1" and "3", so
                // UPDATE_CURRENT does not overwrite their extras.
                val pendingIntent = PendingIntent.getActivity(
                    this, 789 /* Request code: the notification's ID */, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val defaultSoundUri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val channelId = "Duyuru"
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.applogo)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.applogo))
                    .setContentTitle(data["baslik"])
                    .setContentText(data["icerik"])
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Duyuru",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(channel)
                }

                // Replaces any earlier type "2" notification still showing, because the ID is the
                // same.
                notificationManager.notify(789 /* ID of notification */, notificationBuilder.build())
            }
            "3"->{
                val intent = Intent(this, DuyuruActivity::class.java)
                intent.putExtra("bildirim-turu",data["bildirim-turu"].toString())
                intent.putExtra("baslik",data["baslik"].toString())
                intent.putExtra("icerik",data["icerik"].toString())
                // Type "3" carries a multiple-choice question inside an announcement; unlike the
                // "gunun-sorusu" branch it sends no "odul" extra and opens DuyuruActivity.
                intent.putExtra("soru",data["soru"].toString())
                intent.putExtra("a",data["a"].toString())
                intent.putExtra("b",data["b"].toString())
                intent.putExtra("c",data["c"].toString())
                intent.putExtra("d",data["d"].toString())
                intent.putExtra("dogru",data["dogru"].toString())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request code 545 is unique among the four branches, so each type's pending
                // extras stay apart.
                val pendingIntent = PendingIntent.getActivity(
                    this, 545 /* Request code: the notification's ID */, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val defaultSoundUri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val channelId = "Duyuru"
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.applogo)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.applogo))
                    .setContentTitle(data["baslik"])
                    .setContentText(data["icerik"])
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId,
                        "Duyuru",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(channel)
                }

                // ID 545 means a newer type "3" message replaces an earlier one but leaves the
                // question and the other announcement notifications in place.
                notificationManager.notify(545 /* ID of notification */, notificationBuilder.build())
            }
        }


    }
}
