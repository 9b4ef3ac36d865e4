/*
 * Home-screen widget provider with a single take-photo button. For each id in an update,
 * updateWidget rebuilds the layout and points iv_take_photo at a PendingIntent. That PendingIntent
 * opens MainActivity in a new task with WidgetModule.TAKE_PHOTO_SEARCH as data Uri. The views then
 * go to every instance of this provider by component name.
 */
package com.melririx.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.melririx.app.MainActivity;
import com.melririx.app.R;

/**
 * 拍照搜索小部件
 */
public class TakePhotoSearchWidget extends AppWidgetProvider {
    // onReceive中invoke super 会触发onUpdate方法

    @Override
    public void onReceive(Context context, Intent intent) {
        // 当有新的 广播消息来时，该方法会被调用
        // (Intent intent) 是采用了 广播机制
        super.onReceive(context, intent);
    }

    /**
     * onReceive only defers to the superclass, which dispatches update broadcasts to this method.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // 当小部件更新时，会调用该方法
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }


    /**
     * 更新 Widget
     *
     * @param context          应用上下文
     * @param appWidgetManager 小部件管理器，负责管理所有该app该组件的实例
     * @param appWidgetId      该app该组件的id
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // 告诉 AppWidgetManager 应该更新哪一个组件, 提供上下文和组件的类
        ComponentName thisWidget = new ComponentName(context, TakePhotoSearchWidget.class);
        // 使用 RemoteViews 构建小部件视图，并绑定到视图。所这些视图是可以被远程更新的，可以跨进程更新
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_take_photo_search);

        //  拍照搜索按钮点击事件
        Intent takePhotoIntent = new Intent(context, MainActivity.class);
        takePhotoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getActivity 参数：上下文、请求码（区分不同请求）、要启动的 Activity 的 Intent、标志位
        PendingIntent takePhotoPendingIntent;
        // Uri 作为传参 getActivity 的参数传递给 MainActivity
        Uri uri = Uri.parse(WidgetModule.TAKE_PHOTO_SEARCH);
        // Uri.parse of the bare action string gives a Uri with no scheme. It is the same value the
        // search widgets use for their photo buttons.
        takePhotoIntent.setData(uri);

        // 根据SDK版本判断是否需要使用FLAG_MUTABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int flag = PendingIntent.FLAG_MUTABLE;
            // Request code 101 is used by no other provider, so this PendingIntent stays distinct
            // from theirs even though the Intents match.
            takePhotoPendingIntent = PendingIntent.getActivity(context, 101, takePhotoIntent, flag);
        } else {
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            takePhotoPendingIntent = PendingIntent.getActivity(context, 101, takePhotoIntent, flag);
        }

        // 将Intent设置到远程视图中的按钮点击事件
        remoteViews.setOnClickPendingIntent(R.id.iv_take_photo, takePhotoPendingIntent);

        // 更新所有使用这个小部件的 remoteViews 视图
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }
}
