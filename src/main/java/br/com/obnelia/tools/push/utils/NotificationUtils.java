package br.com.obnelia.tools.push.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.push.R;
import br.com.obnelia.tools.push.controller.NotificationClickReceiver;
import br.com.obnelia.tools.push.model.bean.PushConfigBean;
import br.com.obnelia.tools.push.model.bean.PushPayloadBean;
import br.com.obnelia.tools.push.model.business.manager.PushManager;
import br.com.obnelia.tools.push.utils.constants.Constants;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds and posts push notifications. Each push is posted once as text only, then posted again
 * under the same id once its image has downloaded.
 */
public final class NotificationUtils {

    private static final String LOG_TAG          = NotificationUtils.class.getSimpleName();
    private static final String RESOURCE_FOLDER  = "drawable";
    private static final int    LIGHT_INTENSITY  = 1000;

    private static final int DEFAULT_LARGE_ICON_HEIGHT = 180;

    private NotificationUtils() {}

    /**
     * Sends a push notification to be displayed.
     *
     * @param pushPayloadBean Push to show.
     * @param notificationChannelId Channel ID string.
     */
    public static void createNotification(final PushPayloadBean pushPayloadBean, final String notificationChannelId) {
        // The text-only notification goes up at once. The image download then reposts it under the
        // same id, which replaces it. If the download fails, the text-only notification stays.
        if (pushPayloadBean != null) {
            buildNotification(pushPayloadBean, null, notificationChannelId);
            downloadAndSetNotificationImage(pushPayloadBean, notificationChannelId);
        }
    }

    /**
     * Creates the Push Notification.
     *
     * @param pushPayloadBean Push object with the information.
     * @param image Image to be displayed in the push notification.
     * @param notificationChannelId Channel ID string.
     */
    private static void buildNotification(final PushPayloadBean pushPayloadBean, final Bitmap image, final String notificationChannelId) {
        if (pushPayloadBean != null) {

            Context context = UOLSingleton.getInstance().getApplicationContext();

            Intent intentNotification = createIntentNotification(context, pushPayloadBean);

            PushConfigBean pushConfigBean = PushManager.getInstance().getSharedConfigBean();

            // With no context or no shared config, nothing is posted and the call returns
            // silently.
            if (context != null && pushConfigBean != null) {
                //Get a notification manager to notify the user.
                NotificationManager mNotifyMgr = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
                // The request code and the notification id both come from the push id's hashCode,
                // so a repost replaces the earlier notification. FLAG_UPDATE_CURRENT refreshes the
                // extras of the existing PendingIntent. Pushes whose ids share a hash replace each
                // other.
                PendingIntent pendingIntentNotification = PendingIntent.getBroadcast(context,
                       pushPayloadBean.getId().hashCode(), intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

                // Create the notification and set its properties.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId);

                int resourceSmallIcon;
                int resourceLargeIcon;

                /* On Android 5.0, a new notification design was adopted to enforce the use of white icons,
                   so different icons are used from that version on. */
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    resourceSmallIcon = getResource(R.string.notification_lolipop_small_icon);
                    resourceLargeIcon = getResource(R.string.notification_lolipop_large_icon);
                }
                else {
                    resourceSmallIcon = getResource(R.string.notification_small_icon);
                    resourceLargeIcon = getResource(R.string.notification_large_icon);
                }

                /* The small and large icons are configured through the strings.xml resource
                   in order to allow their configuration externally. */
                Bitmap bitmapLargeIcon = BitmapFactory.decodeResource(context.getResources(), resourceLargeIcon);

                notificationBuilder.setSmallIcon(resourceSmallIcon);
                notificationBuilder.setLargeIcon(bitmapLargeIcon);

                // With a single argument this is true only for a non-null, non-empty title.
                // Otherwise no title is set.
                if(StringUtils.isNoneEmpty(pushPayloadBean.getTitle())) {
                    notificationBuilder.setContentTitle(pushPayloadBean.getTitle());
                }

                notificationBuilder.setContentText(pushPayloadBean.getMessage());

                /* by default the large icon and the image are imediatelly displayed in a compact way
                   until the user expands the notification. However if only BigTextStyle is informed instead
                   of the image it is not possible to display the large icon in its compact view and it is
                   only diplayed when the notification is expanded. So we set the BigTextStyle only
                   if there is no image to be displayed. */
                if (image != null) {
                    setNotificationImage(notificationBuilder, image, bitmapLargeIcon);
                }
                else {
                    notificationBuilder.setStyle(
                        new NotificationCompat.BigTextStyle().bigText(pushPayloadBean.getMessage()));
                }

                // The subtext from the shared config is shown only up to API 23.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    notificationBuilder.setSubText(pushConfigBean.getContentTitle());
                }

                notificationBuilder.setColor(ContextCompat.getColor(context, R.color.notification_color));

                notificationBuilder.setTicker(pushPayloadBean.getMessage());
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pendingIntentNotification);

                //Note: The most modern devices do not use LED notifications anymore.
                notificationBuilder.setLights(Color.YELLOW, LIGHT_INTENSITY, LIGHT_INTENSITY);

                Notification notification = notificationBuilder.build();

                //Adds by default a sound notification.
                notification.defaults |= Notification.DEFAULT_SOUND;

                // This id must match the request code above so that both refer to the same push.
                mNotifyMgr.notify(pushPayloadBean.getId().hashCode(), notification);
            }
        }
    }

    /**
     * Set the image notification.
     *
     * @param notificationBuilder NotificationCompat Builder.
     * @param image Bitmap to set the notification.
     * @param bitmapLargeIcon Large icon shown in the expanded notification.
     */
    private static void setNotificationImage(NotificationCompat.Builder notificationBuilder, Bitmap image, Bitmap bitmapLargeIcon) {

        Context context = UOLSingleton.getInstance().getApplicationContext();

        //Determines the maximum height supported by the application for the icon.
        int iconMaxHeight = DEFAULT_LARGE_ICON_HEIGHT;
        // Without a context the 180 px default is used.
        if (context != null) {
            iconMaxHeight  = context.getResources().getDimensionPixelSize(R.dimen.notification_icon_maxHeight);
        }

        //Crop and set the image as large icon in the notification.
        Bitmap largeIcon = NotificationUtils.cropImage(image);
        largeIcon = NotificationUtils.scaleImage(largeIcon, iconMaxHeight);
        notificationBuilder.setLargeIcon(largeIcon);

        //Improves image size for use in BigPicture.
        Bitmap resizedBitmap = resizeImageIfNecessary(image);

        if (resizedBitmap != null) {
            notificationBuilder.setStyle(
                new NotificationCompat.BigPictureStyle().bigLargeIcon(bitmapLargeIcon).bigPicture(resizedBitmap));
        }
    }

    /**
     * Decreases the size of the image only if it is greater than the supported size, to avoid
     * unnecessary processing.
     *
     * @param image Bitmap image to check and resized.
     * @return The image resized only if necessary.
     */
    private static Bitmap resizeImageIfNecessary(Bitmap image) {

        // This only shrinks. Images at or below the max height are returned as they are, and a
        // null context returns null.
        Bitmap tempImage = image;
        Context context = UOLSingleton.getInstance().getApplicationContext();

        if (context != null) {
            //If it is higher, reduces the size of the image.
            int mMaxHeight  = context.getResources().getDimensionPixelSize(R.dimen.notification_image_maxHeight);
            if (image.getHeight() > mMaxHeight) {
                tempImage = scaleImage(image, mMaxHeight);
            }
        }
        else {
            tempImage = null;
        }

        return tempImage;
    }

    /**
     * Change the natural size of the image.
     *
     * @param image Bitmap from the image to be scaled.
     * @param maxHeight Maximum height of the scaled image.
     * @return Scaled Bitmap.
     */
    private static Bitmap scaleImage(Bitmap image, int maxHeight) {
        Bitmap scaledBitmap = image;
        // A maxHeight of 0 or less, or a null image, returns the input unchanged. Images shorter
        // than maxHeight are scaled up as well.
        if (image != null && maxHeight > 0) {
            // The width keeps the aspect ratio. For example, a 800x400 image with maxHeight 200
            // gives a ratio of 0.5 and a width of 400. Filtering is off, so sampling is
            // nearest-neighbour.
            float aspectRatio  = (float) image.getHeight() / image.getWidth();
            float maxWidth = maxHeight / aspectRatio;
            scaledBitmap = Bitmap.createScaledBitmap(image, Math.round(maxWidth), maxHeight, false);
        }

        return scaledBitmap;
    }

    /**
     * If the image is not a square, crop it to display only the largest center square.
     *
     * @param image Bitmap from the image to be cropped.
     * @return Cropped Bitmap.
     */
    private static Bitmap cropImage(Bitmap image) {

        Bitmap croppedBitmap = null;

        if (image != null) {
            int startWidth = 0;
            int startHeight = 0;
            int bitmapHeight = image.getHeight();
            int bitmapWidth = image.getWidth();

            // The offset centres the square using integer division. A 401x300 image gives
            // startWidth 200-150=50 and a 300 px wide crop, leaving 51 px on the right. A square
            // image keeps offset 0 and its full size.
            if (bitmapWidth >= bitmapHeight) {
                startWidth = bitmapWidth / 2 - bitmapHeight / 2;
                bitmapWidth = image.getHeight();
            } else {
                startHeight = bitmapHeight / 2 - bitmapWidth / 2;
                bitmapHeight = image.getWidth();
            }

            croppedBitmap = Bitmap.createBitmap(image, startWidth, startHeight, bitmapWidth, bitmapHeight);
        }

        return croppedBitmap;
    }

    /**
     * Get the resource to display the image.
     *
     * @param resourceId Resource key.
     * @return Drawable identifier, or 0 if not found.
     */
    private static int getResource(int resourceId) {

        // This returns 0 when there is no context, when the string is missing, or when no drawable
        // has that name in this package.
        int icon = 0;
        Context context = UOLSingleton.getInstance().getApplicationContext();

        if (context != null) {
            try {
                String iconName = context.getResources().getString(resourceId);
                icon = context.getResources().getIdentifier(iconName, RESOURCE_FOLDER, context.getPackageName());
            }
            catch (Resources.NotFoundException e) {
                Log.e(LOG_TAG, "Resource not found.", e);
            }
        }

        return icon;
    }

    /**
     * Downloads the image and sets in the Notification.
     *
     * @param pushPayloadBean Push Payload Bean.
     * @param notificationChannelId Channel ID string.
     */
    private static void downloadAndSetNotificationImage(final PushPayloadBean pushPayloadBean, final String notificationChannelId) {
        //UOLComm is used on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // This runs after createNotification returns, so the text-only notification is already
        // posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // UOLComm is initialized lazily with the application before its first use.
                if(!UOLComm.getInstance().isInitialized()) {
                    UOLComm.getInstance().initialize(UOLApplication.getInstance());
                }

                UOLComm.getInstance().loadImage(pushPayloadBean.getImageUrl(),
                    new NotificationImageListener(pushPayloadBean, notificationChannelId));
            }
        });
    }

    /**
     * ImageListener for download the Notification image.
     */
    static class NotificationImageListener implements ImageLoader.ImageListener {

        /**
         * The listener keeps the payload and channel so the rebuilt notification gets the same id
         * and channel.
         */
        private final PushPayloadBean pushPayloadBean;
        private final String notificationChannelId;

        NotificationImageListener(final PushPayloadBean pushPayloadBean, final String notificationChannelId) {
            this.pushPayloadBean = pushPayloadBean;
            this.notificationChannelId = notificationChannelId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed download is only logged, and the text-only notification remains.
            Log.e(LOG_TAG, "[PUSH] Erro ao fazer o download da imagem: ", error);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley's ImageLoader can call back right away with a null bitmap when the image is
            // not cached. That call is skipped, and the notification is rebuilt only when a real
            // bitmap arrives.
            if(response != null && response.getBitmap() != null) {
                buildNotification(pushPayloadBean, response.getBitmap(), notificationChannelId);
            }
        }
    }

    /**
     * Creates the intent to be sent when the user clicks the push.
     *
     * @param context Context to create intent.
     * @param pushPayloadBean Bean object that has the push data.
     * @return Intent with the added information to be sent.
     */
    private static Intent createIntentNotification(Context context, PushPayloadBean pushPayloadBean) {

        // This is an explicit intent to NotificationClickReceiver. The action and extras are set
        // only for a non-null payload.
        Intent intentNotification = new Intent(context, NotificationClickReceiver.class);

        if (pushPayloadBean != null) {
            intentNotification.setAction(Constants.INTENT_CLICK_ACTION);
            intentNotification.putExtra(Constants.EXTRA_PUSH_ID, pushPayloadBean.getId());
            intentNotification.putExtra(Constants.EXTRA_PUSH_MESSAGE, pushPayloadBean.getMessage());

            // The data bean extra is added only when present, so the receiver may find that key
            // absent.
            if (pushPayloadBean.getPushDataBean() != null) {
                intentNotification.putExtra(Constants.EXTRA_PUSH_DATA_BEAN, pushPayloadBean.getPushDataBean());
            }
        }

        return intentNotification;
    }
}
