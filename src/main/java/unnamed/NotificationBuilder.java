/*
 * Turns a PushNotification into a posted system notification. show must run first: it stores the
 * context, logger, package info and manifest meta-data (color, icon, channel name) in fields that
 * the layout helpers and createActionPendingIntent read. It then fills a NotificationCompat
 * builder, downloading the large icon, main image and animation frames on the calling thread. It
 * picks a custom RemoteViews layout from pushData.layout and wires the body tap and up to two
 * buttons to PendingIntents that route through HiddenActivity. Unless the push is silent it posts
 * the notification and, when frames exist, starts a thread that swaps them into the expanded view.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.oblazo.android.HiddenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class NotificationBuilder {
    /**
     * Source of title, body, images, buttons, id and flags. The constructor sets it and show reads
     * it throughout.
     */
    PushNotification pushData;
    private Context context;
    private NotificationCompat.Builder builder;
    private PackageManager packageManager;
    private ApplicationInfo appInfo;
    BufferedLogger logger = null;
    private Bitmap smallIconBitmap = null;
    private Bitmap largeIconBitmap = null;
    /**
     * Resource ids read from manifest meta-data. A value of 0 means absent and selects the default
     * color or the launcher foreground icon.
     */
    private int color = 0;
    private int icon = 0;
    private String channelName = null;
    /**
     * The expanded view built by setImageComposition. updateImage clones it for each animation
     * frame, so it stays null when no main image was downloaded.
     */
    private RemoteViews bigContentView = null;

    public void show(Context context) {
        this.context = context;
        this.logger = new BufferedLogger("[IND]PushNotification", context);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws NullPointerException here, which is logged. color
            // and icon then stay 0 and channelName stays null, so the defaults below apply.
            Bundle bundle = appInfo.metaData;
            color = bundle.getInt("oblazo.color");
            icon = bundle.getInt("oblazo.icon");
            channelName = bundle.getString("oblazo.channel_name");
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Error ->" + e.getMessage()).clear();
        } catch (NullPointerException e) {
            logger.error("Error ->" + e.getMessage()).clear();
        }

        if (notificationManager != null) {
            try {
                // Before Android O, sound, vibration and lights are set on the builder itself.
                // From O on they belong to a channel, which must exist before notify, so a
                // "default" channel with high importance is registered on every call.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    builder = new NotificationCompat.Builder(context, (String) null);
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    builder.setSound(uri);
                    builder.setVibrate(new long[]{100, 300});
                    builder.setLights(Color.GREEN, 300, 100);
                } else {

                    NotificationChannel mChannel = new NotificationChannel("default", channelName != null ? channelName : "default", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription("default");
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.WHITE);
                    mChannel.enableVibration(true);
                    mChannel.setShowBadge(true);
                    mChannel.setVibrationPattern(new long[]{100, 300});
                    notificationManager.createNotificationChannel(mChannel);

                    builder = new NotificationCompat.Builder(context, mChannel.getId());
                    builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                }


                // colorString starts as the string form of the default color resource and is
                // replaced by the meta-data color's string when that resource exists. It later
                // feeds Color.parseColor and BitmapTinter, so the resource must hold a string
                // parseColor accepts, e.g. "#FF5722".
                String colorString = context.getResources().getString(ResourceIds.Colors.colorNotificationDefault);
                builder.setColor(ContextCompat.getColor(context, ResourceIds.Colors.colorNotificationDefault));
                if (this.color != 0) {
                    try {
                        colorString = context.getResources().getString(color);
                        builder.setColor(ContextCompat.getColor(context, this.color));
                    } catch (Resources.NotFoundException e) {
                        this.logger.error("Error -> Color resource not found").clear();
                    }
                }
                // The small icon is set by id for the status bar and also decoded to a tinted
                // bitmap, which the custom layouts draw in their header.
                if (icon != 0) {
                    smallIconBitmap = BitmapFactory.decodeResource(context.getResources(), icon);
                    smallIconBitmap = BitmapTinter.tint(smallIconBitmap, colorString);
                    builder.setSmallIcon(this.icon);
                } else {
                    smallIconBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceIds.Mipmaps.ic_launcher_foreground);
                    smallIconBitmap = BitmapTinter.tint(smallIconBitmap, colorString);
                    builder.setSmallIcon(ResourceIds.Mipmaps.ic_launcher_foreground);
                }
                // Downloads run synchronously, so show blocks while the network responds. A failed
                // download leaves the bitmap null and no large icon is set.
                if (pushData.icon != null) {
                    largeIconBitmap = this.downloadImage(pushData.icon);
                }

                if (largeIconBitmap != null) {
                    builder.setLargeIcon(largeIconBitmap);
                }
                builder.setContentTitle(pushData.title);
                builder.setContentText(pushData.body);
                // The body tap uses button number 0 in the request code, and the two buttons use 1
                // and 2.
                PendingIntent pendingIntent = createActionPendingIntent(pushData.action, 0);
                builder.setContentIntent(pendingIntent);
                // Only the first two buttons are used; further entries in pushData.buttons are
                // ignored.
                if (pushData.buttons != null && pushData.buttons.length > 0) {
                    MessageButton[] buttonsData = pushData.buttons;
                    builder.addAction(new NotificationCompat.Action.Builder(0, buttonsData[0].label, createActionPendingIntent(buttonsData[0].action, 1)).build());
                    if (buttonsData.length > 1) {
                        builder.addAction(new NotificationCompat.Action.Builder(0, buttonsData[1].label, createActionPendingIntent(buttonsData[1].action, 2)).build());
                    }
                }
                final Bitmap[] bitmaps;
                Bitmap image = this.downloadImage(pushData.image);
                if (image != null) {
                    // With a main image, pushData.layout picks the collapsed and heads-up view,
                    // and setImageComposition then adds the expanded view and BigPictureStyle in
                    // every case. Without one, BigTextStyle is used and no custom views are set.
                    if (pushData.layout == NotificationLayout.half_width) {
                        this.setImageCompositionHalfWidth(builder, image, colorString);
                    } else if (pushData.layout == NotificationLayout.full_width) {
                        this.setImageCompositionFullWidth(builder, image);
                    } else {
                        this.setImageCompositionBasic(builder, image, colorString);
                    }
                    this.setImageComposition(builder, image, colorString);
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle());
                }

                // Frames are downloaded whether or not a main image was found. The animation only
                // changes the expanded view built by setImageComposition.
                bitmaps = downloadImages(pushData.gif);


                // Maximum priority applies to devices before O; on O and above the channel
                // importance decides.
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setAutoCancel(true);

                // A silent push still runs every download and build step, but posts nothing and
                // starts no animation.
                if (!pushData.silent) {
                    notificationManager.notify(
                            pushData.id,
                            builder.build()
                    );
                    // The animation runs only above API level 23 and only when at least one frame
                    // was obtained.
                    if (bitmaps != null && bitmaps.length > 0 && (android.os.Build.VERSION.SDK_INT > 23)) {
                        final NotificationCompat.Builder contentBuilder = builder;
                        // Cycles through the frames while the notification is still shown
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            int size = bitmaps.length;
                                            // Sound, vibration and lights are cleared and
                                            // onlyAlertOnce is set, so each frame's re-notify
                                            // updates the notification without alerting again.
                                            contentBuilder.setSound(null);
                                            contentBuilder.setVibrate(new long[0]);
                                            contentBuilder.setLights(0, 0, 0);
                                            contentBuilder.setOnlyAlertOnce(true);
                                            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                                            int pos = 0;
                                            // The loop continues while the first active
                                            // notification of this app has this push's id.
                                            // Dismissing it, or another notification heading the
                                            // list, ends the loop.
                                            while (activeNotifications.length > 0 && activeNotifications[0].getId() == pushData.id) {
                                                Bitmap bitmap = bitmaps[pos];
                                                updateImage(contentBuilder, ResourceIds.Ids.image, bitmap);
                                                notificationManager.notify(
                                                        pushData.id,
                                                        contentBuilder.build()
                                                );
                                                // pos wraps at the frame count: with 3 frames the
                                                // order is 0, 1, 2, 0, and so on, one frame every 2
                                                // seconds.
                                                pos++;
                                                if (pos >= size) {
                                                    pos = 0;
                                                }
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    logger.verbose("Gif -> sleep failure").clear();
                                                }
                                                activeNotifications = notificationManager.getActiveNotifications();
                                            }
                                        } catch (Exception e) {
                                            logger.error("Error startGif->" + e.getMessage()).clear();
                                        }
                                    }
                                }
                        ).start();
                    }
                }
            } catch (Exception e) {
                logger.error("Error ShowNotification->" + e.getMessage()).clear();
            }

        }
    }

    /**
     * Fetches and decodes one image. A null url, a network error or undecodable data each yield
     * null, and errors are logged.
     */
    private Bitmap downloadImage(String url) {
        Bitmap bitmap = null;
        if (url != null) {
            try {
                URL imgUrl = new URL(url);

                try (InputStream inputStream = imgUrl.openStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }

            } catch (Exception e) {
                try {
                    this.logger.error("Error ->" + e.getMessage()).clear();
                } catch (Exception ex) {
                    this.logger.error("Error getImage->" + ex.getMessage()).clear();
                }
            }
        }
        return bitmap;
    }

    /**
     * A single URL containing ".gif" is decoded into its frames. Otherwise each URL gives one
     * bitmap, so ["a.png","b.png"] yields two entries, and any of them may be null if its download
     * failed.
     */
    private Bitmap[] downloadImages(String[] urls) {
        Bitmap[] bitmaps = null;
        if (urls != null && urls.length > 0) {
            try {
                if (urls.length == 1 && urls[0].contains(".gif")) {
                    bitmaps = downloadGif(urls[0]);
                } else {
                    bitmaps = new Bitmap[urls.length];
                    for (int i = 0; i < urls.length; i++) {
                        bitmaps[i] = downloadImage(urls[i]);
                    }
                }
            } catch (Exception e) {
                this.logger.error("Error getGif->" + e.getMessage()).clear();
            }
        }
        return bitmaps;
    }

    /**
     * Decodes every frame of a remote GIF with GifDecoder and copies each frame into its own
     * bitmap. If the stream cannot be opened, frameCount stays 0 and an empty array is returned. A
     * failure while reading returns null, and a failure mid-loop returns a partly filled array.
     */
    private Bitmap[] downloadGif(String url) {
        Bitmap[] imageBitmaps = null;
        InputStream inputStream = null;
        try {
            inputStream = new URL(url).openStream();
        } catch (IOException e) {
            this.logger.error("Error ->" + e.getMessage()).clear();
        }
        try {
            GifDecoder gifDecoder = null;
            int frameCount = 0;
            if (inputStream != null) {
                gifDecoder = new GifDecoder();
                gifDecoder.read(inputStream);
                frameCount = gifDecoder.getFrameCount();
            }
            imageBitmaps = new Bitmap[frameCount];
            for (int i = 0; i < frameCount; i++) {
                gifDecoder.advance();
                Bitmap source = gifDecoder.getNextFrame();
                imageBitmaps[i] = Bitmap.createBitmap(source);
            }
        } catch (Exception e) {
            this.logger.error("Error decodeGif->" + e.getMessage()).clear();
        } finally {
            // Once opened, the stream is closed on every path, including after a decode failure.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    this.logger.error("Error ->" + e.getMessage()).clear();
                }
            }
        }
        return imageBitmaps;
    }

    /**
     * Builds the collapsed and heads-up view for the default layout: a header with the tinted
     * small icon, app name, time and arrow, then title, body and the large icon when one was
     * downloaded.
     */
    private void setImageCompositionBasic(NotificationCompat.Builder builder, Bitmap image, String colorString) {
        try {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), ResourceIds.Layouts.notification_custom_base);
            if (smallIconBitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.small_icon, smallIconBitmap);
            }
            remoteViews.setTextViewText(ResourceIds.Ids.app_name, packageManager.getApplicationLabel(appInfo));
            remoteViews.setTextColor(ResourceIds.Ids.app_name, Color.parseColor(colorString));
            // Above API level 23 the time view is driven by setShowRelativeTime and setTime,
            // invoked by name on the view. Earlier versions get a fixed HH:mm string in a separate
            // view.
            if (android.os.Build.VERSION.SDK_INT > 23) {
                remoteViews.setBoolean(ResourceIds.Ids.time, "setShowRelativeTime", true);
                remoteViews.setLong(ResourceIds.Ids.time, "setTime", System.currentTimeMillis());
            } else {
                String dateFormat = "HH:mm";
                String date = new SimpleDateFormat(dateFormat).format(new Date());
                remoteViews.setTextViewText(ResourceIds.Ids.sendMoment, date);
            }
            Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceIds.Drawables.ic_arrow_up);
            arrowBitmap = BitmapTinter.tint(arrowBitmap, colorString);
            // The tinted up-arrow is rotated 180 degrees for the collapsed view. The expanded view
            // in setImageComposition keeps it unrotated.
            Matrix mat = new Matrix();
            mat.postRotate(180);
            arrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), mat, true);
            if (arrowBitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.arrow, arrowBitmap);
            }
            remoteViews.setTextViewText(ResourceIds.Ids.title, pushData.title);
            remoteViews.setTextViewText(ResourceIds.Ids.body, pushData.body);
            if (largeIconBitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.large_icon, largeIconBitmap);
                remoteViews.setViewVisibility(ResourceIds.Ids.icon_content, View.VISIBLE);
            }
            builder.setCustomContentView(remoteViews);
            builder.setCustomHeadsUpContentView(remoteViews);

        } catch (Exception e) {
            this.logger.error("Error customBasic->" + e.getMessage()).clear();
        }
    }

    /**
     * Builds the expanded view: the same header and text as the collapsed view, plus the main
     * image and, when buttons exist, in-layout buttons. Their click intents use request codes 1
     * and 2, the same as the notification actions.
     */
    private void setImageComposition(NotificationCompat.Builder builder, Bitmap image, String colorString) {
        try {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), ResourceIds.Layouts.notification_custom_big_content);
            if (smallIconBitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.small_icon, smallIconBitmap);
            }
            remoteViews.setTextViewText(ResourceIds.Ids.app_name, packageManager.getApplicationLabel(appInfo));
            remoteViews.setTextColor(ResourceIds.Ids.app_name, Color.parseColor(colorString));
            if (android.os.Build.VERSION.SDK_INT > 23) {
                remoteViews.setBoolean(ResourceIds.Ids.time, "setShowRelativeTime", true);
                remoteViews.setLong(ResourceIds.Ids.time, "setTime", System.currentTimeMillis());
            } else {
                String dateFormat = "HH:mm";
                String date = new SimpleDateFormat(dateFormat).format(new Date());
                remoteViews.setTextViewText(ResourceIds.Ids.sendMoment, date);
            }
            Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceIds.Drawables.ic_arrow_up);
            arrowBitmap = BitmapTinter.tint(arrowBitmap, colorString);
            if (arrowBitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.arrow, arrowBitmap);
            }
            remoteViews.setTextViewText(ResourceIds.Ids.title, pushData.title);
            remoteViews.setTextViewText(ResourceIds.Ids.body, pushData.body);
            if (largeIconBitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.large_icon, largeIconBitmap);
                remoteViews.setViewVisibility(ResourceIds.Ids.icon_content, View.VISIBLE);
            }
            remoteViews.setImageViewBitmap(ResourceIds.Ids.image, image);
            builder.setCustomBigContentView(remoteViews);
            // Kept so that updateImage can clone it for each animation frame.
            bigContentView = remoteViews;
            builder.setStyle(new NotificationCompat.BigPictureStyle());
            if (pushData.buttons != null && pushData.buttons.length > 0) {
                MessageButton[] buttonsData = pushData.buttons;
                remoteViews.setViewVisibility(ResourceIds.Ids.buttons_content, View.VISIBLE);
                remoteViews.setViewVisibility(ResourceIds.Ids.button1, View.VISIBLE);
                remoteViews.setTextViewText(ResourceIds.Ids.text_button1, buttonsData[0].label);
                remoteViews.setTextColor(ResourceIds.Ids.text_button1, Color.parseColor(colorString));
                remoteViews.setOnClickPendingIntent(ResourceIds.Ids.button1, createActionPendingIntent(buttonsData[0].action, 1));
                if (buttonsData.length > 1) {
                    remoteViews.setViewVisibility(ResourceIds.Ids.button2, View.VISIBLE);
                    remoteViews.setTextViewText(ResourceIds.Ids.text_button2, buttonsData[1].label);
                    remoteViews.setTextColor(ResourceIds.Ids.text_button2, Color.parseColor(colorString));
                    remoteViews.setOnClickPendingIntent(ResourceIds.Ids.button2, createActionPendingIntent(buttonsData[1].action, 2));
                }

            }

        } catch (Exception e) {
            this.logger.error("Error setImageComposition->" + e.getMessage()).clear();
        }
    }

    /**
     * Half-width collapsed and heads-up view: header, rotated arrow, title, body and the image
     * beside them, with no large icon.
     */
    private void setImageCompositionHalfWidth(NotificationCompat.Builder builder, Bitmap image, String colorString) {
        try {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), ResourceIds.Layouts.notification_custom_half_width);
            if (smallIconBitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.small_icon, smallIconBitmap);
            }
            remoteViews.setTextViewText(ResourceIds.Ids.app_name, packageManager.getApplicationLabel(appInfo));
            remoteViews.setTextColor(ResourceIds.Ids.app_name, Color.parseColor(colorString));
            if (android.os.Build.VERSION.SDK_INT > 23) {
                remoteViews.setBoolean(ResourceIds.Ids.time, "setShowRelativeTime", true);
                remoteViews.setLong(ResourceIds.Ids.time, "setTime", System.currentTimeMillis());
            } else {
                String dateFormat = "HH:mm";
                String date = new SimpleDateFormat(dateFormat).format(new Date());
                remoteViews.setTextViewText(ResourceIds.Ids.sendMoment, date);
            }
            Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceIds.Drawables.ic_arrow_up);
            arrowBitmap = BitmapTinter.tint(arrowBitmap, colorString);
            Matrix mat = new Matrix();
            mat.postRotate(180);
            arrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), mat, true);
            if (arrowBitmap != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.arrow, arrowBitmap);
            }
            remoteViews.setTextViewText(ResourceIds.Ids.title, pushData.title);
            remoteViews.setTextViewText(ResourceIds.Ids.body, pushData.body);
            if (image != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.image, image);
            }
            builder.setCustomContentView(remoteViews);
            builder.setCustomHeadsUpContentView(remoteViews);

        } catch (Exception e) {
            this.logger.error("Error customHalfWidth->" + e.getMessage()).clear();
        }
    }

    /**
     * Full-width collapsed and heads-up view holding only the image, with no header or text.
     */
    private void setImageCompositionFullWidth(NotificationCompat.Builder builder, Bitmap image) {
        try {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), ResourceIds.Layouts.notification_custom_full_width);
            if (image != null) {
                remoteViews.setImageViewBitmap(ResourceIds.Ids.image, image);
            }
            builder.setCustomContentView(remoteViews);
            builder.setCustomHeadsUpContentView(remoteViews);
        } catch (Exception e) {
            this.logger.error("Error customFullWidth->" + e.getMessage()).clear();
        }
    }

    private void updateImage(NotificationCompat.Builder builder, int viewId, Bitmap image) {
        try {
            // Copies the view first set by setImageComposition and installs the copy. The change
            // reaches the screen only on the next build and notify.
            RemoteViews remoteViews =  bigContentView.clone();
            // Only the view with viewId changes; the clone keeps the texts, icons and buttons of
            // the original.
            remoteViews.setImageViewBitmap(viewId, image);
            builder.setCustomBigContentView(remoteViews);

        } catch (Exception e) {
            this.logger.error("Error updateImage->" + e.getMessage()).clear();
        }
    }


    /**
     * Wraps the action's intent in an intent for HiddenActivity that carries the app key, push id,
     * clicked button (0 for the body, 1 or 2 for buttons) and the action intent itself as an
     * extra. APP actions also receive the whole push serialised as JSON. A null action, an action
     * giving no intent, or any exception yields null, and exceptions are logged.
     */
    private PendingIntent createActionPendingIntent(ActionMessage action, int clickedButton) {
        PendingIntent pendingIntent = null;
        try {
            Intent intent = action.createIntent(context);
            if (intent != null) {
                if (action.type == ActionMessage.ActionType.APP) {
                    intent.putExtra("com.oblazo.android.EXTRA_PUSH", pushData.toString());
                }
                Intent actionIntent = new Intent(context, HiddenActivity.class);
                actionIntent.putExtra("StatisticService.EXTRA_APP_KEY", PrefsHelper.getString(context, "com.oblazo.prefs.appKey"));
                actionIntent.putExtra("StatisticService.EXTRA_PUSH_ID", pushData.id);
                actionIntent.putExtra("StatisticService.EXTRA_CLICKED_BUTTON", clickedButton);
                actionIntent.putExtra("StatisticService.EXTRA_INTENT_ACTION", intent);

                // addNextIntentWithParentStack adds HiddenActivity together with any parent
                // activities declared for it in the manifest.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(actionIntent);
                // The request code is id*10 + button, so push 7 gives 70, 71 and 72. The three
                // PendingIntents then stay distinct, and FLAG_UPDATE_CURRENT does not overwrite
                // one with another.
                pendingIntent =
                        stackBuilder.getPendingIntent(
                                (pushData.id * 10) + clickedButton,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }
        } catch (Exception e) {
            this.logger.error("Error getIntent->" + e.getMessage()).clear();
        }
        return pendingIntent;

    }

    /**
     * Only stores the push; the context and all other fields are set when show runs.
     */
    public NotificationBuilder(PushNotification pushNotification){
        this.pushData = pushNotification;
    }
}
