/*
 * Home-screen widget provider for the square search layout, combining four action buttons with a
 * date display. onUpdate calls updateWidget for each id. updateWidget binds the photo, voice, text
 * and question-bank views to PendingIntents that open MainActivity with the matching WidgetModule
 * action as data Uri. It then fills tv_date with the month and day, and tv_date_other with the
 * weekday and the lunar date. The date text is computed only during an update, so it stays as set
 * until the next one.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import xh.LunarCalendar;

/**
 * 正方形搜索小部件
 */
public class SearchSquareWidget extends AppWidgetProvider {
    /**
     * Built the same way as in the horizontal widget: a new-task MainActivity Intent whose data
     * Uri is the action string, made mutable from Android 12 and given FLAG_UPDATE_CURRENT below
     * it.
     */
    private PendingIntent createPendingIntent(Context context, int requestId, String action) {
        // 1. 用 MainActivity 作为启动入口组件
        Intent intent = new Intent(context, MainActivity.class);
        // 2. 以新任务方式启动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 3. 把你的动作字符串塞进 Intent 的“data Uri”里，让 MainActivity 在 getIntent() 里拿到
        intent.setData(Uri.parse(action));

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

    private String getFormattedDate() {
        // Uses the default locale and time zone, so the fifth of March formats as 03/05.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    private String getWeekdayText() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 holds an empty
        // placeholder and a Sunday reads entry 1.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weekdays = {"", "星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return weekdays[weekday];
    }

    /**
     * Calendar.MONTH is zero-based, so one is added before the solar date is converted: January
     * gives MONTH 0 and is passed as 1. The result joins fixed text with the lunar month and day
     * of the converted object.
     */
    public static String getLunarDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        LunarCalendar lunarCalendar = LunarCalendar.fromSolar(year, month, day);
        return "农历" + lunarCalendar.getLunarMonth() + "月" + lunarCalendar.getLunarDay();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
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
        ComponentName thisWidget = new ComponentName(context, SearchSquareWidget.class);
        // 使用 RemoteViews 构建小部件视图，并绑定到视图。所这些视图是可以被远程更新的，可以跨进程更新
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_search_square);

        // 拍照搜索
        PendingIntent takePhotoPendingIntent = createPendingIntent(context, 301, WidgetModule.TAKE_PHOTO_SEARCH);
        // Request codes 301 to 304 differ from those of the other providers, which send the same
        // action Uris, so each provider's PendingIntents stay separate.
        remoteViews.setOnClickPendingIntent(R.id.iv_take_photo_action, takePhotoPendingIntent);

        // 语音搜索
        PendingIntent voicePendingIntent = createPendingIntent(context, 302, WidgetModule.VOICE_SEARCH);
        remoteViews.setOnClickPendingIntent(R.id.iv_voice_search_action, voicePendingIntent);

        // 文字搜索
        PendingIntent searchTextPendingIntent = createPendingIntent(context, 303, WidgetModule.TEXT_SEARCH);
        remoteViews.setOnClickPendingIntent(R.id.iv_text_search_action, searchTextPendingIntent);

        // 创建题库
        PendingIntent createQuestionBankPendingIntent = createPendingIntent(context, 304, WidgetModule.CREATE_QUESTION_BANK);
        remoteViews.setOnClickPendingIntent(R.id.iv_create_question_bank_action, createQuestionBankPendingIntent);


        // 设置时间格式
        remoteViews.setTextViewText(R.id.tv_date, getFormattedDate());
        remoteViews.setTextViewText(R.id.tv_date_other, getWeekdayText() + '\u0020' + '\u0020' + getLunarDate());

        // 调用服务，更新 Widget
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }
}
