/*
 * Home-screen widget provider for the horizontal search layout. On each update, onUpdate calls
 * updateWidget, which builds the layout as RemoteViews and binds five tappable views to
 * PendingIntents from createPendingIntent. Each PendingIntent opens MainActivity in a new task
 * with one WidgetModule action string as its data Uri, so the tapped view decides which action the
 * app receives. The text search action is bound to two views.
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
 * 横向搜索小部件
 */
public class SearchHorizontalWidget extends AppWidgetProvider {

    /**
     * 处理 pendingIntent 创建
     *
     * @param context   应用上下文
     * @param requestId 请求码
     * @param action    点击动作
     * @return 延迟触发
     */
    private PendingIntent createPendingIntent(Context context, int requestId, String action) {
        // 1. 用 MainActivity 作为启动入口组件
        Intent intent = new Intent(context, MainActivity.class);
        // 2. 以新任务方式启动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 3. 把你的动作字符串塞进 Intent 的“data Uri”里，让 MainActivity 在 getIntent() 里拿到
        intent.setData(Uri.parse(action));

        // Both branches pass the same Intent and request code and differ only in the flag. From
        // Android 12 a mutability flag is required, so FLAG_MUTABLE is used there, while older
        // versions use FLAG_UPDATE_CURRENT to refresh an existing matching PendingIntent.
        PendingIntent pendingIntent;
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE;
            pendingIntent = PendingIntent.getActivity(context, requestId, intent, flag);
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(context, requestId, intent, flag);
        }
        return pendingIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 当有新的 广播消息来时，该方法会被调用
        // (Intent intent) 是采用了 广播机制
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // 当小部件更新时，会调用该方法
        for (int appWidgetId : appWidgetIds) {
            // updateWidget pushes the views by component name, so every instance of this provider
            // gets the same layout on each pass.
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
        ComponentName thisWidget = new ComponentName(context, SearchHorizontalWidget.class);
        // 使用 RemoteViews 构建小部件视图，并绑定到视图。所这些视图是可以被远程更新的，可以跨进程更新
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_search_horizontal);

        // 文字搜索
        PendingIntent textPendingIntent = createPendingIntent(context, 200, WidgetModule.TEXT_SEARCH);
        // rl_text_search and ll_text_search_action both carry TEXT_SEARCH, so only their request
        // codes 200 and 203 keep them from resolving to one PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.rl_text_search, textPendingIntent);


        // 拍照搜索
        PendingIntent takePhotoPendingIntent = createPendingIntent(context, 201, WidgetModule.TAKE_PHOTO_SEARCH);
        remoteViews.setOnClickPendingIntent(R.id.ll_take_photo_action, takePhotoPendingIntent);

        // 语音搜索
        PendingIntent voicePendingIntent = createPendingIntent(context, 202, WidgetModule.VOICE_SEARCH);
        remoteViews.setOnClickPendingIntent(R.id.ll_voice_search_action, voicePendingIntent);

        // 文字搜索
        PendingIntent searchTextPendingIntent = createPendingIntent(context, 203, WidgetModule.TEXT_SEARCH);
        remoteViews.setOnClickPendingIntent(R.id.ll_text_search_action, searchTextPendingIntent);

        // 创建题库
        PendingIntent createQuestionBankPendingIntent = createPendingIntent(context, 204, WidgetModule.CREATE_QUESTION_BANK);
        // Codes 200 to 204 stay apart from 101 and 301 to 304, which the other providers use with
        // the same action Uris.
        remoteViews.setOnClickPendingIntent(R.id.ll_create_question_bank_action, createQuestionBankPendingIntent);

        // 调用服务，更新 Widget
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }
}
