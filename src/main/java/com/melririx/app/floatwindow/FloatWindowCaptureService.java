/*
 * Runs as a foreground service that turns the screen-capture grant in its start intent into a
 * MediaProjection, starts a ScreenCapturer on it and shows the floating button window with that
 * capturer. onCreate registers with the default EventBus and enters the foreground before
 * onStartCommand runs, so the projection is requested only while the service already holds
 * foreground status. Main-thread EventBus events then show or hide the button window. A
 * ProjectionStoppedEvent stops the service and posts a CaptureResultEvent, and onDestroy dismisses
 * the window, stops capture and unregisters from the bus.
 */
package com.melririx.app.floatwindow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.melririx.app.MainActivity;
import com.melririx.app.R;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.CaptureResultEvent;
import event.HideFloatBtnEvent;
import event.ProjectionStoppedEvent;
import event.FloatSearchEvent;

/**
 * This service class retrieves screen capture result data and creates the MediaProjection.
 * The MediaProjection can be used in subsequent steps to capture images of the screen contents.
 */
public class FloatWindowCaptureService extends Service {

    /**
     * Static, so the latest projection is shared by every instance of this class; each
     * onStartCommand overwrites it.
     */
    private static MediaProjection projection;
    private final String channelId = "shua_shua_ti_simple_search";
    private int resultCode;
    private MediaProjectionManager projectionManager;
    private Intent projectionData;
    private ScreenCapturer captureHelper;
    private FloatButtonWindow floatBtnController;
    private Handler handler = new Handler(Looper.getMainLooper());
    private EventBus eventBus;

    @Override
    public void onCreate() {
        super.onCreate();
        eventBus = EventBus.getDefault();
        // Registration must come before any event is posted or the subscriber methods below are
        // not called; it is undone in onDestroy.
        eventBus.register(this);
        // Done here rather than in onStartCommand so the service is already in the foreground when
        // getMediaProjection runs; on Android 10 and later a media projection needs a foreground
        // service of the media projection type.
        startForegroundNotification();
    }

    private void startForegroundNotification() {
        // 创建前台服务的通知栏
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE is set because Android 12 and later reject a PendingIntent without an
        // explicit mutability flag; tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 创建 通知频道
        CharSequence name = "刷刷题"; // 通道名称
        String desc = "PowerStateService"; // 通道说明
        // IMPORTANCE_LOW keeps the persistent notification silent; creating a channel with an
        // existing id does not add a second channel, so repeated starts reuse it.
        NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
        mChannel.enableLights(true); // 是否允许呼吸灯闪烁
        mChannel.setLightColor(Color.RED); // 呼吸灯颜色
        mChannel.setShowBadge(true); // 桌面长按图标时是否显示该通道信息
        mChannel.setDescription(desc); // 设置通知渠道的描述
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(mChannel);
        Notification notification = new Notification.Builder(this, channelId)
                .setContentTitle("刷刷题")
                .setContentText("一键搜索")
                .setContentIntent(contentIntent )
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .build();
        // The three-argument startForeground that declares the media projection type exists only
        // from API 29; older versions use the plain form with the same notification id.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(1245, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1245, notification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatBtnController != null) {
            floatBtnController.dismiss();
        }
        if (captureHelper != null) {
            captureHelper.stopCapture();
        }
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        // Drops every pending message on the main-thread handler so nothing queued runs against
        // the destroyed service.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Both extras come from whoever started the service, and -1 is used when resultCode is
        // absent; the returned projection can be null, and then no new capturer is created.
        resultCode = intent.getIntExtra("resultCode", -1);
        projectionData = intent.getParcelableExtra("data");
        projection = projectionManager.getMediaProjection(resultCode, projectionData);
        if (projection != null) {
            captureHelper = new ScreenCapturer(this, projection, 0, "");
            captureHelper.startCapture(true, null);
        }
        if (floatBtnController == null) {
            floatBtnController = new FloatButtonWindow(this);
        }
        // Runs even when no capturer was created, so the window can be handed a null capturer; an
        // existing window is reused instead of being built again.
        floatBtnController.show(captureHelper);
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // onStartCommand only runs with an intent supplied by a caller.
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryStart(ProjectionStoppedEvent stoppedEvent) {
        // Leaving the foreground and stopping the service leads to onDestroy, which releases the
        // window and capturer; the CaptureResultEvent with code 400 is then posted to other
        // subscribers.
        stopForeground(true);
        stopSelf();
        CaptureResultEvent resultEvent = new CaptureResultEvent();
        resultEvent.code = 400;
        EventBus.getDefault().post(resultEvent);
    }

    /**
     * 收到消息后，显示悬浮球
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFloatBtn(FloatSearchEvent event) {
        // The window is shown only once onStartCommand has created a capturer; a show request
        // before that is ignored.
        if (captureHelper == null) {
            return;
        }
        if (floatBtnController == null) {
            floatBtnController = new FloatButtonWindow(this);
        }
        floatBtnController.show(captureHelper);
    }


    /**
     * 收到消息后，隐藏悬浮球
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideFloatBtn(HideFloatBtnEvent event) {
        // Only dismisses; the window object is kept so a later FloatSearchEvent can show it again.
        if (floatBtnController != null) {
            floatBtnController.dismiss();
        }
    }
}
