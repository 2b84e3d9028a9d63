/*
 * Renders a vertical 24-hour ruler for one day and lets the user drag, fling or pinch it to pick a
 * second of that day. The position is held in two linked forms: timeOffset counts seconds back
 * from 86400, and currentDistance is that same offset in pixels, converted through
 * secondsPerGradation and pixelsPerMinute. The row at topMargin shows the selected time, with
 * later times above it. Touch handling changes currentDistance; notifyTimeListener then clamps it,
 * turns it back into timeOffset, reports onScrolled or onTimeChanged and redraws. onDraw paints
 * ticks and labels first, then the segments from timePartList on top.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.DateUtil;
import com.tg.appcommon.android.TGLog;

import java.util.List;

/**
 * Every field is public and can also be changed through the static accessors at the end. The scale
 * listener updates scale, scaleIndex, secondsPerGradation, pixelsPerMinute and currentDistance
 * together, so any other change to one of them must keep the rest consistent.
 */
public class TimeRuleView extends View {


    /**
     * Seconds in one day. It is the upper bound of the selectable time and the value drawn at the
     * top of the ruler when currentDistance is 0.
     */
    public final static int MAX_TIME_VALUE = 86400;

    /**
     * 时间来源：自动设置
     */
    public final static String TIME_SET_FROM_AUTO = "time_set_from_auto";
    /**
     * 时间来源：用户手动滑动设置
     */
    public final static String TIME_SET_FROM_MANUL = "time_set_from_manual";

    /**
     * drawEventParts compares TimePart.eventType against these types to choose a color. isCarEvent
     * only looks for trip_end.
     */
    public final static String EVENT_TYPE_BODY = "body";

    public final static String EVENT_TYPE_SOUND = "sound";

    public final static String EVENT_TYPE_OTHER = "other";

    public final static String EVENT_TYPE_TRIP_END = "trip_end";

    public final static String EVENT_TYPE_MOTION = "motion";

    public final static String LOG_TAG = "TimeRuleView";

    // 刻度层级及对应的间距
    public static final int[] GRADATION_INTERVALS = {10, 10, 10, 10, 60, 60, 300, 300, 900, 900, 900, 900, 900, 900};
    /**
     * Returns the shared array itself. It is indexed by scaleIndex and gives the seconds between
     * adjacent ticks at each zoom step, parallel to scaleLevels (both have 14 entries).
     */
    public static int[] getGradationIntervals() {
        return GRADATION_INTERVALS;
    }
    /**
     * Seconds between labelled ticks, indexed by scaleIndex like GRADATION_INTERVALS. Each entry
     * is a multiple of the matching tick interval, so every label falls on a drawn tick.
     */
    public static int[] LABEL_INTERVALS = { 60, 60, 120, 240, 300, 600, 1200, 1800, 3600, 7200, 10800, 14400, 18000, 21600};


    /**
     * The scroller drives flings and is polled in computeScroll. The velocity tracker is created
     * lazily on the first touch.
     */
    public Scroller scroller;
    public VelocityTracker velocityTracker;
    /**
     * linePaint is shared. drawGradations sets its color and width for ticks, and drawEventParts
     * resets both for each segment, so its state depends on which draw ran last.
     */
    public Paint linePaint, gradationPaint; // 时间轴刻度画笔
    public TextPaint textPaint; // 文本画笔

    // 类变量
    public Context context;
    /**
     * 背景色
     */
    public int bgColor;
    /**
     * onConfigurationChanged copies either the portrait or the landscape value into this field.
     */
    public int activeColor;
    public int portraitActiveColor;
    public int landscapeActiveColor;
    /**
     * 事件片段的颜色
     */
    public int currentPartColor;
    public int portraitPartColor, landscapePartColor;

    /**
     * Used as the stroke width of the segments and of the background track, and also as the
     * vertical translate in drawGradations.
     */
    public float partHeight;
    /**
     * partLine距离左边的距离
     */
    public float partLeft;
    /**
     * partLine距离上面的距离
     */
    public int topMargin;
    /**
     * Stroke width of every tick line.
     */
    public float tickWidth;
    public int gradationColor;
    public int portraitGradationColor, landscapeGradationColor;

    /**
     * These are the tick lengths, in pixels, for plain ticks, whole minutes and whole hours.
     */
    public float secondTickLength;
    public float minuteTickLength;
    public float hourTickLength;
    public int textColor;
    public int portraitTextColor;
    public int landscapeTextColor;

    public float textSize;
    /**
     * Starts at 60 seconds per tick (entry 5), matching the initial scaleIndex. After a pinch it
     * is taken from GRADATION_INTERVALS.
     */
    public int secondsPerGradation = GRADATION_INTERVALS[5];

    /**
     * 时间偏移量，用于滚动计算
     */
    @IntRange(from = 0, to = 86400)
    public volatile int timeOffset;
    /**
     * 缩放级别
     */
    public float[] scaleLevels = {6f, 3.6f, 1.8f, 1.5f, 0.8f, 0.4f, 0.25f, 0.125f, 0.07f, 0.04f, 0.03f, 0.025f, 0.02f, 0.015f};
    /**
     * Zoom multiplier. onScale clamps it between the last and the first entry of scaleLevels
     * (0.015 to 6).
     */
    public float scale = 1f;
    /**
     * Example: on a screen where 12dp is 36px this is 0.6 px per second. This field initializer
     * runs after the View constructor, so getResources is already usable.
     */
    public final float basePixelsPerSecond = dpToPx(12) / 60f; // 1倍率下每秒像素
    /**
     * 每个刻度的像素间距
     */
    public float pixelsPerMinute = basePixelsPerSecond * 60f;
    /**
     * Picks the LABEL_INTERVALS entry in drawGradations and the GRADATION_INTERVALS entry in
     * onScale.
     */
    public int scaleIndex = 5;

    // 事件管理
    public List<TimePart> timePartList;

    /**
     * One event span. startTime and endTime are seconds of the day, and endTime is drawn higher on
     * the ruler than startTime.
     */
    public static class TimePart {
        public int startTime;
        public int endTime;
        public String eventType;
        public String ossId;
        public int eventTime;

        /**
         * Two parts are equal when their start and end match, whatever their type, ossId or
         * eventTime.
         */
        @Override
        public boolean equals(Object obj) {
            TimePart timePart = (TimePart) obj;
            return timePart != null && startTime == timePart.startTime && endTime == timePart.endTime;
        }

        @Override
        public String toString() {
            return "TimePart{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", eventType='" + eventType + '\'' +
                    ", ossId='" + ossId + '\'' +
                    ", eventTime=" + eventTime +
                    '}';
        }
    }

    // 滚动状态
    public float currentDistance; // 当前滚动距离
    /**
     * lastTouchY is rewritten at the end of every touch event, so dy in ACTION_MOVE is the change
     * since the previous event. downY is the reference point for the touch-slop check.
     */
    public int lastTouchY;
    public boolean isDragging;
    public int downY;
    public boolean isFlinging = false;

    /**
     * Set by ACTION_POINTER_DOWN and onScaleBegin. While it is true, move and up events do not
     * scroll.
     */
    public boolean isScaling;
    public ScaleGestureDetector scaleDetector;

    public OnTimeChangedListener listener;

    /**
     * timeTextHalfWidth is half the width of "00:00" and is used to center labels. textHalfHeight
     * is half the font height and is used to place labels vertically.
     */
    public final float timeTextHalfWidth;
    public final float textHalfHeight;

    /**
     * Both fling limits come from ViewConfiguration and are in pixels per second.
     */
    public final int touchSlop;
    /**
     * 最小滑动速度
     */
    public final int minFlingVelocity;
    /**
     * 最大滑动速度
     */
    public final int maxFlingVelocity;

    /**
     * Set in onMeasure. drawEventParts uses viewHeight for the full-height background track.
     */
    public int viewHeight;
    public int viewWidth;

    /**
     * 当前时间的来源：自动，手动
     */
    public volatile String curTimeFrom = TIME_SET_FROM_AUTO;


    /**
     * 时间变化监听
     */
    public interface OnTimeChangedListener {
        // 用户滑动时回调，返回当前时间（秒）
        void onScrolled(int time);
        // maybe be called because of scrolled, fling end, scrolled'to time or setCurrentTime.
        void onTimeChanged(int time);
        //是否可以滑动
        boolean canScrolled();
    }

    public TimeRuleView(Context context) {
        this(context, null);
    }
    public TimeRuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read first: initPaints uses textSize, colors and partHeight, and the text
     * metrics need textPaint.
     */
    public TimeRuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化参数
        readAttributes(context, attrs);
        // 初始化画笔和列表
        initPaints(context);
        // 初始化缩放检测器
        initScaleDetector(context);

        // 计算文本的边界
        timeTextHalfWidth = textPaint.measureText("00:00") * .5f;
        textHalfHeight = (-textPaint.ascent() + textPaint.descent()) / 2;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Runs last so that the offset read from attributes is turned into a starting scroll
        // distance.
        syncDistanceFromTime();
    }

    /**
     * Example: a timeOffset of 1200 gives 85200.
     */
    public int getCurrentTime() {
        return MAX_TIME_VALUE - timeOffset;
    }

    public void setCurTimeFrom(String curTimeFrom) {
        this.curTimeFrom = curTimeFrom;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    // 滚动计算（必须重写）
    @Override
    public void computeScroll() {
        TGLog.d("computeScroll : ");
        // Advances a fling one frame at a time. When the scroller finishes, isFlinging is cleared
        // and onTimeChanged is reported instead of onScrolled. The next frame is requested only by
        // the invalidate in notifyTimeListener, so the fling moves only while a listener that
        // allows scrolling is set.
        if (isFlinging && scroller.computeScrollOffset()) {
            TGLog.d("computeScroll : , mScroller.isFinished() = " + scroller.isFinished());
            currentDistance = scroller.getCurrY();
            boolean isChanged = scroller.isFinished();
            isFlinging = !isChanged;
            notifyTimeListener(isChanged);
        }

    }

    /**
     * Returns true when time falls inside a trip_end part, with both ends inclusive. It scans from
     * the last part to the first.
     */
    public boolean isCarEvent(int time){
        if(timePartList != null && !timePartList.isEmpty()){
            for(int i = timePartList.size() -1;i >= 0;i --){
                // The bounds check and the caught IndexOutOfBoundsException let the loop go on if
                // the list shrinks while it runs.
                if (i < timePartList.size()) {
                    try {
                        TimePart timePart = timePartList.get(i);
                        if (timePart != null
                                && timePart.startTime <= time && time <= timePart.endTime
                                && TextUtils.equals(timePart.eventType, EVENT_TYPE_TRIP_END)) {
                            return true;
                        }
                    } catch (IndexOutOfBoundsException e) {

                    }
                }
            }
        }
        return false;
    }

    /**
     * 当前时间是否为自动设置
     */
    public boolean isFromAuto() {
        return TIME_SET_FROM_AUTO.equals(curTimeFrom);
    }

    /**
     * Takes an orientation constant. Any value other than landscape selects the portrait colors.
     */
    public void onConfigurationChanged(int configuration) {
        if (configuration != Configuration.ORIENTATION_LANDSCAPE) {
            activeColor = portraitActiveColor;
            gradationColor = portraitGradationColor;
            currentPartColor = portraitPartColor;
            textColor = portraitTextColor;
        }else {
            gradationColor = landscapeGradationColor;
            currentPartColor = landscapePartColor;
            activeColor = landscapeActiveColor;
            textColor = landscapeTextColor;
        }
        linePaint.setColor(gradationColor);
        gradationPaint.setColor(gradationColor);
        // Both draw methods reapply the color fields to linePaint and textPaint each frame, so the
        // chosen colors show on the next redraw.
        linePaint.setColor(currentPartColor);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Order matters: background first, then ticks and labels, then event segments on top.
        // Anything thrown while drawing is caught and ends the frame there.
        try {
            canvas.drawColor(bgColor); // 绘制背景
            drawGradations(canvas); // 绘制刻度
            drawEventParts(canvas); // 绘制事件部分
        }catch (Throwable t){

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // When the width is AT_MOST it is fixed at 60dp. The height is always the size passed in.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            viewWidth = dpToPx(60);
        }
        // The resource dimension sets topMargin, the row that marks the selected time.
        topMargin = context.getResources().getDimensionPixelOffset(R.dimen.time_rule_margin_top);
        setMeasuredDimension(viewWidth, viewHeight);
    }





    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the listener forbids scrolling, every event is still consumed but ignored.
        if(listener != null && !listener.canScrolled()){
            return true;
        }
        int ptrIndex = event.getActionIndex();
        int action = event.getActionMasked();
        int y = (int) event.getY();
        // The scale detector only receives events that have two or more pointers.
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
        }

        ensureVelocityTracker();

        velocityTracker.addMovement(event);

        switch (action) {
            // A second finger switches to scaling. Dragging and fling state are dropped so that
            // ACTION_UP does not fling afterwards.
            case MotionEvent.ACTION_POINTER_DOWN:
                // 第二根手指接触屏幕事件
                TGLog.d("ACTION_POINTER_DOWN:" + scroller.isFinished() + ", mIsFlinging:" + isFlinging);
                isScaling = true;
                isDragging = false;
                isFlinging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // 第一根手指接触屏幕事件
                TGLog.d("ACTION_DOWN:" + scroller.isFinished() + ", mIsFlinging:" + isFlinging);
                isDragging = false;
                downY = y;
                // Stops any running fling. If a fling was in progress, its reached position is
                // reported through onTimeChanged.
                stopFling(); // 停止滑动
                break;
            case MotionEvent.ACTION_MOVE:
                TGLog.d("ACTION_MOVE isScaling" + isScaling);
                if (isScaling)
                    break;
                // The change since the previous event is used, not the change since downY.
                int dy = y - lastTouchY;

                // The finger moving down gives a positive dy, which lowers currentDistance and so
                // moves to a later time.
                if (isDragging) {
                    // 上下拖动
                    currentDistance = currentDistance - dy;
                    TGLog.d("ACTION_UP AmInitialY - y" + (downY - y) + ", dy = " + dy);
                    if (downY - y != 0) {
                        notifyTimeListener(false);
                    }
                } else if (Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                    // 移动超过阈值后开始拖动
                    currentDistance = currentDistance - dy;
                    TGLog.d("ACTION_UP AmInitialY - y" + (downY - y) + ", dy = " + dy);
                    if (downY - y != 0) {
                        notifyTimeListener(false);
                    }

                }


                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Takes the y of whichever of the first two pointers stays down, so the slop check
                // continues from the remaining finger.
                int newPointerIndex = ptrIndex == 0 ? 1 : 0;
                downY = (int) event.getY(newPointerIndex);
                isScaling = false;
                break;
            case MotionEvent.ACTION_UP:
                TGLog.d("ACTION_UP ACTION_UP isScaling" + isScaling);
                if (isScaling)
                    break;
                // Only a drag that ended away from downY can fling or commit a time.
                if (isDragging) {
                    if (downY - y != 0) {
                        //松手后开始fling
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int yVelocity = (int) velocityTracker.getYVelocity();
                        // This is the pixel length of the whole day. Example: at 60 s per tick and
                        // 36 px per tick, 86400/60*36 = 51840.
                        final int maxDistance = (int) (MAX_TIME_VALUE / (float)secondsPerGradation * pixelsPerMinute);
                        float modifyDistance = Math.min(maxDistance, Math.max(0, currentDistance));
                        TGLog.d("MIN_VELOCITY" + minFlingVelocity + ", MAX_VELOCITY = " + maxFlingVelocity + ", distance = " + Math.abs(maxDistance - currentDistance) + ", modifyDistance =" + modifyDistance);
                        // A fling needs both the velocity and the gap between the clamped distance
                        // and maxDistance to reach minFlingVelocity. Otherwise the release commits
                        // the position at once.
                        if (Math.abs(yVelocity) >= minFlingVelocity && Math.abs(maxDistance - modifyDistance) >= minFlingVelocity) {
                            isFlinging = true;
                            // 手指离开时速度大于最小速度，开始惯性滚动（跟随手指速度方向）
                            TGLog.d("maxDistance：" + maxDistance + ", yVelocity = " + yVelocity + ", mCurrentDistance = " + currentDistance);
                            // The velocity is negated because currentDistance falls as the finger
                            // moves down. The fling is bounded to the range 0 to maxDistance.
                            scroller.fling(0, (int) currentDistance, 0, -yVelocity, 0, 0, 0, maxDistance);
                            invalidate();
                        } else {
                            isFlinging = false;
                            // A slow release marks the time as set by hand and reports it through
                            // onTimeChanged.
                            setCurTimeFrom(TIME_SET_FROM_MANUL);
                            // 停止滑动 保存当前的滑动距离
                            notifyTimeListener(true);
                        }
                    }
                }
                break;
        }



        // Runs after every action so the next ACTION_MOVE measures dy from this event.
        lastTouchY = y;
        return true;
    }

    /**
     * isChanged selects onTimeChanged; otherwise onScrolled is called. Nothing is clamped,
     * reported or redrawn when there is no listener or it forbids scrolling.
     */
    public final void notifyTimeListener(boolean isChanged) {
        TGLog.d("isChanged isChanged " + isChanged);
        if(listener == null || !listener.canScrolled()){
            return;
        }
        // Clamps currentDistance to the length of the day, so flings and drags stop at both ends.
        currentDistance = Math.min(MAX_TIME_VALUE / (float)secondsPerGradation * pixelsPerMinute, Math.max(0, currentDistance));
        // Example: with 36 px per tick and 60 s per tick, a distance of 720 gives 720/36*60 = 1200
        // seconds, so the time is 85200.
        timeOffset = (int) (currentDistance / pixelsPerMinute * secondsPerGradation); // 滚动距离转时间偏移量
        int time = MAX_TIME_VALUE - timeOffset;
        if (time < 0) {
            return;
        }
        TGLog.d("PlayBackFragment computeTime " + time + " " + (isChanged ? "isChanged" : ""));
        if (listener != null) {
            if (isChanged) {
                listener.onTimeChanged(time);
            } else {
                listener.onScrolled(time);
            }

        }
        invalidate();
    }

    /**
     * 精确跳转到指定时间（秒数）
     */
    public void scrolltoTime(@IntRange(from = 0, to = 86400) int time) {
        // Sets the offset and the distance directly, without clamping or animation. onTimeChanged
        // receives the time exactly as passed.
        timeOffset = MAX_TIME_VALUE - time;
        currentDistance = pixelsPerMinute / (float)secondsPerGradation * timeOffset;
        postInvalidate();
        if (listener != null && listener.canScrolled()) {
            TGLog.d("scrolltoTime = " + time);
            listener.onTimeChanged(time);
        }

    }

    /**
     * 精确指定时间（秒数）
     */
    public void setCurrentTime(@IntRange(from = 0, to = 86400) int time, boolean isChanged) {
        timeOffset = MAX_TIME_VALUE - time;
        // Same formula as scrolltoTime. Example: a time of 85200 at 36 px per 60 s gives
        // 1200/60*36 = 720 px.
        final float newCurrentDistance = pixelsPerMinute / (float)secondsPerGradation * timeOffset;
        int dy = (int) (newCurrentDistance - currentDistance);
        // The scroller is started from the old distance only when it is idle. Because isFlinging
        // stays false, computeScroll does not move the ruler for this scroll.
        if (scroller.isFinished()) { // 没有正在进行的滚动时才启动平滑滚动
            scroller.startScroll(scroller.getCurrX(), (int) currentDistance, 0, dy);
        }
        // The ruler jumps to the new position immediately. The listener hears about it only when
        // isChanged is true, through notifyTimeListener, which also clamps the distance.
        currentDistance = newCurrentDistance;
        postInvalidate();
        if (isChanged) {
            notifyTimeListener(isChanged);
        }
    }

    /**
     * Keeps the caller's list itself. Drawing and isCarEvent read it on each call.
     */
    public void setTimePartList(List<TimePart> timePartList) {
        this.timePartList = timePartList;
        postInvalidate();
    }


    public final void drawEventParts(final Canvas canvas) {
        linePaint.setColor(currentPartColor);
        linePaint.setStrokeWidth(partHeight);
        // Pixels per second; it equals scale times basePixelsPerSecond once a pinch has happened.
        float pxPerSecond = pixelsPerMinute / (float) secondsPerGradation;
        // A full-height track is drawn at partLeft before the segments. It is drawn with
        // gradationPaint, whose width is partHeight.
        canvas.drawLine(partLeft, 0, partLeft, viewHeight, gradationPaint);
        if (timePartList == null || timePartList.isEmpty()) {
            return;
        }
        // Iterates backwards with the same guards as isCarEvent, skipping entries that are null or
        // gone.
        for(int i = timePartList.size() -1;i >= 0;i --){
            TimePart timePart = null;
            if (i < timePartList.size()) {
                try {
                    //fix IndexOutOfBoundsException
                    timePart =  timePartList.get(i);
                }catch (IndexOutOfBoundsException e){

                }
            }

            if (timePart == null) {
                continue;
            }
            // trip_end gets a fixed color of its own. Every other non-empty type gets activeColor,
            // and a null or empty type gets currentPartColor.
            if (TextUtils.equals(timePart.eventType, EVENT_TYPE_BODY)) {
                linePaint.setColor(activeColor);
            } else if (TextUtils.equals(timePart.eventType, EVENT_TYPE_SOUND)) {
                linePaint.setColor(activeColor);
            } else if (TextUtils.equals(timePart.eventType, EVENT_TYPE_MOTION)) {
                linePaint.setColor(activeColor);
            }  else if (TextUtils.equals(timePart.eventType, EVENT_TYPE_TRIP_END)) {
                linePaint.setColor(Color.parseColor("#FBDC43"));
            }else if (TextUtils.equals(timePart.eventType, EVENT_TYPE_OTHER)) {
                linePaint.setColor(activeColor);
            } else if (!TextUtils.isEmpty(timePart.eventType)) {
                linePaint.setColor(activeColor);
            } else {
                linePaint.setColor(currentPartColor);
            }
            if(null != timePartList.get(i)){
                // The y of a time t is topMargin - currentDistance + (86400 - t) * pxPerSecond.
                // Example: topMargin 100, distance 0, 0.6 px/s, and a part from 86000 to 86100
                // runs from y 280 down to y 340.
                canvas.drawLine(partLeft, topMargin - currentDistance + (MAX_TIME_VALUE- timePartList.get(i).endTime) * pxPerSecond , partLeft, topMargin - currentDistance + (MAX_TIME_VALUE- timePartList.get(i).startTime) * pxPerSecond , linePaint);
            }
        }
    }


    /**
     * Binary search over the descending scaleLevels for mid where scaleLevels[mid] <= scale <
     * scaleLevels[mid-1]. Trace for scale 1.0: mid 6, then 3, then 5, then 4, and 0.8 <= 1.0 < 1.5
     * returns 4. A scale of 6 or more ends at 0, and 0.015 ends at 13.
     */
    public final int findScaleIndex(float scale) {
        int start = 0;
        int end = scaleLevels.length - 1;
        int mid = end >> 1;
        while ((start < end) && (mid != 0)) {
            if (scale >= scaleLevels[mid] && scale < scaleLevels[mid-1]) {
                return mid;
            } else if (scale < scaleLevels[mid-1]) {
                start = mid + 1;
                mid = (start + end) >> 1;
            } else {
                mid = ((end = mid) + start) >> 1;
            }
        }
        return mid;
    }

    // 初始化缩放检测器
    public final void initScaleDetector(Context ctx) {
        // isScaling is set and cleared here as well as in onTouchEvent.
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                isScaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                final float maxScale = getScaleLevels(TimeRuleView.this)[0];
                final float mMinScale = getScaleLevels(TimeRuleView.this)[getScaleLevels(TimeRuleView.this).length - 1];
                TGLog.d("onScale:mScale" + mMinScale + ", maxScale = " + maxScale + ", scaleFactor= " + scaleFactor);
                //当放大或缩小到极限后不再继续缩放
                if (scaleFactor > 1.0f && getScale(TimeRuleView.this) >= maxScale) {
                    // Once scale is at its limit, further gestures in the same direction are
                    // ignored.
                    return true;
                }
                if (scaleFactor < 1.0f && getScale(TimeRuleView.this) <= mMinScale) {
                    return true;
                }

                final float scale = getScale(TimeRuleView.this) * scaleFactor;
                setScale(TimeRuleView.this, scale);
                // Clamps to the range from 0.015 to 6.
                setScale(TimeRuleView.this, Math.max(mMinScale, Math.min(maxScale, getScale(TimeRuleView.this))));
                scaleIndex = lookupScaleIndex(TimeRuleView.this, getScale(TimeRuleView.this));
                // The tick interval follows the zoom step. Example: a scale of 1.0 gives index 4,
                // which is 60 s per tick.
                secondsPerGradation = getGradationIntervals()[getScaleIndex(TimeRuleView.this)];
                // Pixels per tick are set so that pixels per second stay equal to scale times
                // basePixelsPerSecond. At 0.6 px/s and a scale of 1.0 that is 1.0*0.6*60 = 36.
                setPixelsPerMinute(TimeRuleView.this, getScale(TimeRuleView.this) * getBasePixelsPerSecond(TimeRuleView.this) * getSecondsPerGradation(TimeRuleView.this));
                // The distance is rebuilt from timeOffset, so the selected time stays at topMargin
                // while zooming.
                setCurrentDistance(TimeRuleView.this, (float) getTimeOffset(TimeRuleView.this) / getSecondsPerGradation(TimeRuleView.this) * getPixelsPerMinute(TimeRuleView.this));
                float maxDistance = MAX_TIME_VALUE / (float)getSecondsPerGradation(TimeRuleView.this)  * getPixelsPerMinute(TimeRuleView.this);
                TGLog.d("onScale:mCurrentDistance" + getCurrentDistance(TimeRuleView.this));
                setCurrentDistance(TimeRuleView.this, Math.min(maxDistance, Math.max(0, getCurrentDistance(TimeRuleView.this))));
                TGLog.d("onScale:mScale" + getScale(TimeRuleView.this) + ", mCurrentDistance = " + getCurrentDistance(TimeRuleView.this) + ", maxDistance = " + maxDistance);
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isScaling = false;
            }
        });
    }

    public final void stopFling() {
        // Acts only on a running scroller. It notifies only if that scroll was a fling, reporting
        // the position reached.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            if (isFlinging) {
                isFlinging = false;
                currentDistance = scroller.getCurrY();
                notifyTimeListener(true);
            }

        }

    }


    /**
     * Colors and sizes must already be loaded. textDayPaint is configured here but is not stored
     * anywhere.
     */
    public final void initPaints(Context ctx) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradationPaint.setStrokeWidth(partHeight);
        gradationPaint.setColor(gradationColor);


        context = ctx;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        TextPaint textDayPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textDayPaint.setTextSize(spToPx(14));
        textDayPaint.setTextAlign(Paint.Align.CENTER);
        textDayPaint.setColor(Color.WHITE);
        // The scroller is created here, so touch and computeScroll rely on the constructor having
        // run initPaints.
        scroller = new Scroller(ctx);
        // topMargin is read here as well, so it is valid before the first measure.
        topMargin = context.getResources().getDimensionPixelOffset(R.dimen.time_rule_margin_top);
    }


    // 绘制时间刻度（24小时）
    public final void drawGradations(Canvas canvas) {
        canvas.save();
        // The translate by partHeight is undone by subtracting partHeight from startY. Ticks
        // therefore share the same y formula as drawEventParts.
        canvas.translate(0, partHeight);
        linePaint.setColor(gradationColor);
        textPaint.setColor(textColor);

        linePaint.setStrokeWidth(tickWidth);

        float startY = topMargin - currentDistance - partHeight; // 从最上面开始画
        int labelInterval = LABEL_INTERVALS[scaleIndex];

        // Draws every tick of the day, from 86400 down to 0, on each frame. That is 1441 ticks at
        // 60 s per tick and 8641 at 10 s per tick.
        for (int i = MAX_TIME_VALUE; i >= 0; i -= secondsPerGradation) {
            final float startX = partLeft - 10;
            // Tick length marks whole hours, then whole minutes, then the rest. All ticks end 10
            // px left of partLeft.
            if (i % 3600 == 0) {
                canvas.drawLine(startX - hourTickLength, startY, startX, startY, linePaint); // 整点
            } else if (i % 60 == 0) {
                canvas.drawLine(startX - minuteTickLength, startY, startX, startY, linePaint);
            } else {
                canvas.drawLine(startX - secondTickLength, startY, startX, startY, linePaint);
            }
            // Example: at scaleIndex 5 the label interval is 600, so every 10th tick at 60 s per
            // tick gets a label.
            if (i % labelInterval == 0) {
                // Labels are centered horizontally in the space to the left of the longest tick.
                final float centerX = (partLeft - hourTickLength) / 2;
                canvas.drawText(DateUtil.formatTimeHHmm(i), centerX - timeTextHalfWidth,
                        startY + textHalfHeight / 2, textPaint);
            }
            // Moves down one tick, which is one secondsPerGradation earlier.
            startY = startY + pixelsPerMinute;
        }

        canvas.restore();
    }

    // 工具方法
    public final int dpToPx(float dp) {
        // The cast truncates any fraction of a pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    public final int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Integer division keeps only whole ticks. Example: an offset of 90 at 60 s per tick gives a
     * distance of exactly one tick.
     */
    public final void syncDistanceFromTime() {
        currentDistance = timeOffset / secondsPerGradation * pixelsPerMinute;
    }


    public final void ensureVelocityTracker() {
        // The tracker is recreated on the next touch after onDetachedFromWindow recycles it.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    /**
     * These static accessors read and write the instance fields directly. The scale listener uses
     * them in place of plain field access.
     */
    public static int getScaleIndex(TimeRuleView timeRuleView) {
        return timeRuleView.scaleIndex;
    }

    public static int lookupScaleIndex(TimeRuleView timeRuleView, float scale) {
        return timeRuleView.findScaleIndex(scale);
    }

    public static float getBasePixelsPerSecond(TimeRuleView timeRuleView) {
        return timeRuleView.basePixelsPerSecond;
    }

    public static float getCurrentDistance(TimeRuleView timeRuleView) {
        return timeRuleView.currentDistance;
    }

    public static void setPixelsPerMinute(TimeRuleView timeRuleView, float pixelsPerMinute) {
        timeRuleView.pixelsPerMinute = pixelsPerMinute;
    }

    public static void setScaleIndex(TimeRuleView timeRuleView, int scaleIndex) {
        timeRuleView.scaleIndex = scaleIndex;
    }

    public static void setCurrentDistance(TimeRuleView timeRuleView, float currentDistance) {
        timeRuleView.currentDistance= currentDistance;
    }

    public static void setScaling(TimeRuleView timeRuleView, boolean isScaling) {
        timeRuleView.isScaling = isScaling;
    }



    public static int getTimeOffset(TimeRuleView timeRuleView){
        return timeRuleView.timeOffset ;
    }


    public static float[] getScaleLevels(TimeRuleView timeRuleView) {
        return timeRuleView.scaleLevels;
    }


    public static void setSecondsPerGradation(TimeRuleView timeRuleView, int secondsPerGradation) {
        timeRuleView.secondsPerGradation = secondsPerGradation;
    }

    public static float getPixelsPerMinute(TimeRuleView timeRuleView) {
        return timeRuleView.pixelsPerMinute;
    }

    public static float getScale(TimeRuleView timeRuleView){
        return timeRuleView.scale;
    }

    public static void setScale(TimeRuleView timeRuleView, float scale){
        timeRuleView.scale = scale;
    }

    public static int getSecondsPerGradation(TimeRuleView timeRuleView) {
        return timeRuleView.secondsPerGradation;
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Every attribute has a fallback, so the view works without any XML attributes.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeRuleView);
        bgColor = a.getColor(R.styleable.TimeRuleView_bgColor, Color.parseColor("#EEEEEE"));
        // The portrait value also becomes the current value. Landscape values wait for
        // onConfigurationChanged.
        gradationColor = portraitGradationColor = a.getColor(R.styleable.TimeRuleView_gradationColor, Color.parseColor("#BAD3EC"));
        landscapeGradationColor = a.getColor(R.styleable.TimeRuleView_landscapeGradationColor, Color.parseColor("#0D0E10"));
        partHeight = a.getDimension(R.styleable.TimeRuleView_trv_partHeight, dpToPx(20));
        partLeft = a.getDimension(R.styleable.TimeRuleView_trv_partLeft, dpToPx(50));

        currentPartColor = portraitPartColor = a.getColor(R.styleable.TimeRuleView_trv_partColor, Color.parseColor("#5C6268"));
        landscapePartColor = a.getColor(R.styleable.TimeRuleView_trv_landscapePartColor, Color.parseColor("#0D2F4C"));

        tickWidth = a.getDimension(R.styleable.TimeRuleView_trv_gradationWidth, 2);
        secondTickLength = a.getDimension(R.styleable.TimeRuleView_trv_secondLen, dpToPx(3));
        minuteTickLength = a.getDimension(R.styleable.TimeRuleView_trv_minuteLen, dpToPx(5));
        hourTickLength = a.getDimension(R.styleable.TimeRuleView_trv_hourLen, dpToPx(10));
        portraitTextColor = a.getColor(R.styleable.TimeRuleView_trv_gradationTextColor, Color.GRAY);
        landscapeTextColor = a.getColor(R.styleable.TimeRuleView_trv_landscapeGradationTextColor, Color.GRAY);
        textColor = portraitTextColor;
        textSize = a.getDimension(R.styleable.TimeRuleView_trv_gradationTextSize, spToPx(12));
        // The attribute is stored directly as the offset, so the default of 0 selects time 86400.
        timeOffset = a.getInt(R.styleable.TimeRuleView_trv_currentTime, 0);
        activeColor = portraitActiveColor= a.getColor(R.styleable.TimeRuleView_indicatorLineColor, Color.parseColor("#FE753E"));
        landscapeActiveColor = a.getColor(R.styleable.TimeRuleView_landscapeIndicatorLineColor, Color.parseColor("#2D9CFC"));
        // The TypedArray is recycled only after every value has been read.
        a.recycle();
    }
}
