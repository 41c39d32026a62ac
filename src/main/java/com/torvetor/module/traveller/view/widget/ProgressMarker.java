/*
 * Draws a map marker: a rounded head, a stem below it and an oval base, with a title, a spinning
 * gradient ring while loading, a growing white centre dot on success and optional fading wave
 * rings. A background thread calls postInvalidate about every 20 ms while running. Each onDraw
 * both paints and advances the animation state (ring angle, dot radius, wave radii), so the frame
 * rate drives the animation. Callers switch states through setText, startLoading, loadSuccess and
 * loadFail. Success reaches OnLoadingListener from onDraw once the dot is full size, while failure
 * is reported at once from loadFail.
 */
package com.torvetor.module.traveller.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quarevel.mobile.common.log.Timber;
import com.torvetor.R;

/**
 * description:  <创建地图所见的气泡图>
 */

public class ProgressMarker extends View {

    private static final String TAG = "SSSS_ProgressMarker";

    private Paint mTextPaint;
    private Paint mCirclePaint;
    private Paint mBackgroundPaint;
    private Paint mOvalPaint;

    /**
     * Recomputed in setText, then overwritten with the real view size at the start of every
     * onDraw.
     */
    private float height, width;

    private OnLoadingListener onLoadingListener;

    /**
     * These persist between frames, and each onDraw pushes them outward by 0.6 px through
     * calculateWaveRadius, so the waves move only while frames keep coming.
     */
    private float firstWaveRadius;
    private float secondWaveRadius;

    private String successTips;

    private float mTextHeight, textWidth;

    /**
     * When true, onDraw also draws the two fading wave rings; it is off by default.
     */
    public boolean showWave = false;

    public boolean isClockwise = true;

    /**
     * Degrees the ring turns per frame; with the 20 ms redraw loop, 10 gives about 500 degrees per
     * second.
     */
    public int speed = 10;

    /**
     * Multiplier on radius * ringWidthPercent; with radius 20 the stroke is 20 * 0.12 * 2 = 4.8
     * px.
     */
    public float ringWidth = 2f;
    /**
     * Scratch paint shared by the ring, dot and waves, cleared by initPaint before each use.
     */
    private Paint paint = new Paint();
    private float currentAngle = 0;
    private float DEFAULT_RADIUS = 20F;
    private float radius = DEFAULT_RADIUS;

    /**
     * Volatile so the redraw thread sees a stop() made on the UI thread.
     */
    private volatile boolean isStop = false;

    private Thread thread = new Thread() {
        @Override
        public void run() {
            while (!isStop) {
                try {
                    // The exception is only logged, so an interrupt does not end the loop; only
                    // isStop does.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // postInvalidate may be called off the UI thread and schedules onDraw on it.
                postInvalidate();
            }
        }
    };

    /**
     * Initializers run in order with the default radius, so this starts at (int)(20 * 0.33) = 6;
     * init and setRadius recompute it from the real radius.
     */
    private int maxCenterRadius = (int) ((radius) * centerRadiusPercent);

    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 0;
    private static final float WAVE_WIDTH = 5f;
    private static final int RED = 255, GREEN = 255, BLUE = 255;

    private static final int DEFAULT_MIN_WIDTH = 300;

    /**
     * Two-stop white gradients, opaque to transparent and the reverse, which give the spinning
     * ring its fading tail in either direction.
     */
    private static int[] ringColors = new int[]{
            Color.argb(MAX_ALPHA, RED, GREEN, BLUE),
            Color.argb(MIN_ALPHA, RED, GREEN, BLUE)
    };

    private static int[] ringClockwiseColors = new int[]{
            Color.argb(MIN_ALPHA, RED, GREEN, BLUE),
            Color.argb(MAX_ALPHA, RED, GREEN, BLUE)
    };


    //外层环占总半径的比例
    private static final float ringRadiusPercent = 0.65f;
    //环的宽度占半径的比例
    private static final float ringWidthPercent = 0.12f;
    //境遇内层圆心半径比例
    private static float centerRadiusPercent = 0.33f;

    //第二个环起始半径(内层环)的位置比例
    private static final float MIDDLE_WAVE_RADIUS_PERCENT = 0.9f;

    /**
     * Radius of the white centre circle drawn every frame; it starts as a full dot.
     */
    int centerRadius = maxCenterRadius;

    RectF rectF = new RectF();

    RectF bgRect = new RectF();

    /**
     * Centred at (0,0) because onDraw translates the canvas to the head's centre before using
     * these shaders.
     */
    SweepGradient clockwiseSweepGradient = new SweepGradient(0, 0, ringClockwiseColors, null);
    SweepGradient counterClockwiseSweepGradient = new SweepGradient(0, 0, ringColors, null);

    private String mText = "";
    private int mTextColor = Color.WHITE;
    private int mTextSize = (int) radius;

    private boolean startLoading = false;
    private boolean loadSuccess = false;

    /**
     * With radius 20 the stem is 40 by 8 and the base oval 24 by 16. ovalWidth and ovalHeight are
     * set only here, so attributes that change radius or stem width leave them at these values.
     */
    private int trunkHeight = (int) (2 * radius);
    private int trunkWidth = trunkHeight / 5;
    private int ovalWidth = trunkWidth * 3;
    private int ovalHeight = (int) (ovalWidth / 1.5);

    public ProgressMarker(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ProgressMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ProgressMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * mTextSize and the centre dot size are recomputed after the radius attribute is read, since
     * their field initializers used the default 20.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.ProgressMarker, defStyle, 0);
        if (attributes.hasValue(R.styleable.ProgressMarker_titleMarker)) {
            mText = attributes.getString(R.styleable.ProgressMarker_titleMarker);
        }
        if (attributes.hasValue(R.styleable.ProgressMarker_titleColor)) {
            mTextColor = attributes.getColor(R.styleable.ProgressMarker_titleColor, mTextColor);
        }

        // Kept as an Integer so null means no colour was given; it is applied after init() because
        // mBackgroundPaint exists only from then on.
        Integer markerColor = null;
        if (attributes.hasValue(R.styleable.ProgressMarker_ringMarkerColor)) {
            markerColor = attributes.getColor(R.styleable.ProgressMarker_ringMarkerColor, 0);
        }

        if (attributes.hasValue(R.styleable.ProgressMarker_radius)) {
            radius = attributes.getDimensionPixelSize(R.styleable.ProgressMarker_radius, (int) radius);
        }

        if (attributes.hasValue(R.styleable.ProgressMarker_trunkHeightMarker)) {
            trunkHeight = attributes.getDimensionPixelSize(R.styleable.ProgressMarker_trunkHeightMarker, (int) radius);
        }

        if (attributes.hasValue(R.styleable.ProgressMarker_trunkWidthMarker)) {
            trunkWidth = attributes.getDimensionPixelSize(R.styleable.ProgressMarker_trunkWidthMarker, (int) radius);
        }

        attributes.recycle();

        mTextSize = (int) radius;
        maxCenterRadius = (int) ((radius) * centerRadiusPercent);
        centerRadius = maxCenterRadius;

        // init() creates the paints that setMarkerColor and invalidateTextPaintAndMeasurements
        // use, so it must run before them; it also starts the redraw thread.
        init();
        if (markerColor != null) {
            setMarkerColor(markerColor);
        }

        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Text height is font metrics bottom minus top. A null title, which TypedArray.getString can
     * return, becomes empty so measureText and drawText always get a string.
     */
    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTextHeight = (fm.bottom - fm.top);
        if (mText == null) {
            mText = "";
        }
        textWidth = mTextPaint.measureText(mText);
    }

    public void setMarkerColor(@ColorInt int color) {
        mBackgroundPaint.setColor(color);
    }

    private void init() {
        // A later onAttachedToWindow finds this thread alive and starts no second one.
        thread.start();

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStrokeWidth(8);
        mCirclePaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#333333"));
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setStrokeWidth(8);
        mBackgroundPaint.setAntiAlias(true);

        mOvalPaint = new Paint();
        mOvalPaint.setColor(Color.parseColor("#999999"));
        mOvalPaint.setStyle(Paint.Style.FILL);
        mOvalPaint.setStrokeWidth(8);
        mOvalPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

    }

    /**
     * The loop ends after its current sleep, so redraws stop and every animation freezes where it
     * is.
     */
    public void stop() {
        isStop = true;
    }

    public void start() {
        isStop = false;
        // A redraw thread that stop() ended can't run again, so a new one runs its loop.
        if (!thread.isAlive()) {
            thread = new Thread(thread);
            thread.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * reset drops the shader, colour and stroke left from the previous drawing step.
     */
    private void initPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    /**
     * Updates the text size and the full dot size, but not centerRadius, the stem or the oval,
     * which keep their values until the next state change.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        mTextSize = (int) radius;
        maxCenterRadius = (int) (radius * centerRadiusPercent);
        invalidateTextPaintAndMeasurements();
        requestLayout();
        invalidate();

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Clears loading and success state and hides the centre dot for a non-empty title; an empty
     * title shows the full dot instead. Width is the wider of text and head plus padding: text 70
     * px, radius 20 and no padding give 70, and height is 40 + 40 + 8 = 88 with the default stem.
     */
    public void setText(String text) {
        Timber.i(TAG, text);
        mText = text;

        startLoading = false;
        loadSuccess = false;
        centerRadius = 0;
        invalidateTextPaintAndMeasurements();

        int desiredWidth = 0;
        int desiredHeight = 0;

        // Account for padding
        int xpad = (getPaddingLeft() + getPaddingRight());
        int ypad = (getPaddingTop() + getPaddingBottom());

        desiredWidth += xpad;
        desiredHeight += ypad;

        width = (int) ((textWidth > (2 * radius) ? textWidth : 2 * radius) + desiredWidth);
        height = (int) ((2 * radius + desiredHeight) + trunkHeight + ovalHeight / 2);
        if (TextUtils.isEmpty(mText)) {
            centerRadius = maxCenterRadius;
        }

        // Only the width depends on the text, so a layout pass is requested only when it differs
        // from the current width.
        if (getWidth() != width) {
            requestLayout();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * setText("") runs first because it resets startLoading to false; the flag is set after it,
     * and onDraw then keeps the centre dot hidden while the ring spins. Returns this for chaining.
     */
    public ProgressMarker startLoading() {
        if (!TextUtils.isEmpty(mText)) {
            setText("");
        }
        if (!startLoading) {
            startLoading = true;
        }
        return this;
    }

    /**
     * Stops the ring and starts the dot at 0. onDraw grows it 1 px per frame and calls
     * onLoadSuccess when it reaches maxCenterRadius, after 6 frames for radius 20.
     */
    public ProgressMarker loadSuccess(String tips) {
        Timber.i(TAG, tips);
        successTips = tips;
        startLoading = false;
        centerRadius = 0;
        loadSuccess = true;
        return this;
    }

    /**
     * Shows the full dot at once and calls onLoadFail synchronously on the caller's thread.
     */
    public ProgressMarker loadFail() {
        startLoading = false;
        centerRadius = maxCenterRadius;
        loadSuccess = false;
        if (onLoadingListener != null) {
            onLoadingListener.onLoadFail(this);
        }
        return this;
    }

    public ProgressMarker setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
        return this;
    }

    /**
     * Keeps a wave inside a band, then adds 0.6 px. For radius 20 the band is 14.2 to 21.8: 0
     * clamps to 14.2 and returns 14.8, while 22 wraps by its 0.2 px overshoot to 14.4 and returns
     * 15.0.
     */
    private float calculateWaveRadius(float normalA) {

        if (normalA < radius * ringRadiusPercent + radius * ringWidthPercent / 2) {
            normalA = radius * ringRadiusPercent + radius * ringWidthPercent / 2;
        }
        if (normalA > radius * MIDDLE_WAVE_RADIUS_PERCENT + radius * 0.25f - radius * ringWidthPercent / 2) {
            float distance = radius * MIDDLE_WAVE_RADIUS_PERCENT + radius * 0.25f - radius * ringWidthPercent / 2 - normalA;
            normalA = radius * ringRadiusPercent + radius * ringWidthPercent / 2 - distance;
        }

        return normalA + 0.6f;
    }

    /**
     * Fades linearly from opaque at the band's inner edge to transparent at the head's edge. For
     * radius 20, 14.8 gives (14.8 - 14.2) / 5.8 ≈ 0.10 and alpha 228, and 20 or more gives 0.
     */
    private int calculateWaveAlpha(float waveRadius) {
        waveRadius = waveRadius - radius * ringRadiusPercent - radius * ringWidthPercent / 2;
        waveRadius = waveRadius / (radius - radius * ringRadiusPercent - radius * ringWidthPercent / 2);
        if (waveRadius >= 1) {
            return MIN_ALPHA;
        }
        return (int) (MAX_ALPHA * (1f - waveRadius));
    }

    /**
     * Ignores the measure specs and always reports the size setText also computes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int desiredWidth = 0;
        int desiredHeight = 0;

        // Account for padding
        int xpad = (getPaddingLeft() + getPaddingRight());
        int ypad = (getPaddingTop() + getPaddingBottom());

        desiredWidth += xpad;
        desiredHeight += ypad;

        desiredWidth = (int) ((textWidth > (2 * radius) ? textWidth : 2 * radius) + desiredWidth);
        desiredHeight = (int) ((2 * radius + desiredHeight) + trunkHeight + ovalHeight / 2);

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    private void resetParams() {
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        resetParams();

        // Two circles joined by a rectangle make a pill when the text is wider than the head; a
        // plain circle when the width equals 2 * radius.
        canvas.drawCircle(radius, radius, radius, mBackgroundPaint);
        if (radius * 2 != getWidth()) {
            bgRect.left = radius;
            bgRect.top = 0;
            bgRect.right = getWidth() - radius;
            bgRect.bottom = bgRect.top + radius * 2;
            canvas.drawRect(bgRect, mBackgroundPaint);
            canvas.drawCircle(getWidth() - radius, radius, radius, mBackgroundPaint);
        }

        // The base oval is centred on the stem's bottom end and is trunkWidth + ovalWidth wide.
        bgRect.left = getWidth() / 2 - trunkWidth / 2 - ovalWidth / 2;
        bgRect.top = (2 * radius) + trunkHeight - ovalHeight / 2;
        bgRect.right = getWidth() / 2 + trunkWidth / 2 + ovalWidth / 2;
        bgRect.bottom = bgRect.top + ovalHeight;
        canvas.drawOval(bgRect, mOvalPaint);

        bgRect.left = getWidth() / 2 - trunkWidth / 2;
        bgRect.top = 2 * radius;
        bgRect.right = getWidth() / 2 + trunkWidth / 2;
        bgRect.bottom = bgRect.top + trunkHeight;
        canvas.drawRect(bgRect, mBackgroundPaint);

        // Centres the text horizontally, and vertically on the head's centre line, since ascent is
        // negative and descent positive.
        int x = (int) (getWidth() / 2 - textWidth / 2F);
        int y = (int) (radius - (mTextPaint.descent() + mTextPaint.ascent()) / 2);
        if (mText != null) {
            canvas.drawText(mText, x, y, mTextPaint);
        }

        // All following drawing uses the head's centre as the origin.
        canvas.translate(getWidth() / 2, radius);

        if (startLoading) {
            centerRadius = 0;
            if (isClockwise) {
                canvas.rotate(currentAngle, 0, 0);
            } else {
                canvas.rotate(-currentAngle, 0, 0);
            }

            // The frame that reaches 360 only subtracts 360 and does not advance.
            if (currentAngle >= 360) {
                currentAngle -= 360;
            } else {
                currentAngle += speed;
            }

            float ringWidth = radius * ringWidthPercent * this.ringWidth;

            rectF.left = -radius * ringRadiusPercent;
            rectF.top = -radius * ringRadiusPercent;
            rectF.right = radius * ringRadiusPercent;
            rectF.bottom = radius * ringRadiusPercent;
//            Arc 扇形弧线
            initPaint();
            paint.setStrokeWidth(ringWidth);
            paint.setStyle(Paint.Style.STROKE);
            if (isClockwise) {
                paint.setShader(clockwiseSweepGradient);
            } else {
                paint.setShader(counterClockwiseSweepGradient);
            }

            // A full circle whose sweep gradient fades around it, so the rotation makes the tail
            // appear to chase its head.
            canvas.drawArc(rectF, 0, 360, false, paint);
            //画圆点
            initPaint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(MAX_ALPHA, RED, GREEN, BLUE));
            // The dot sits at angle 0, where the gradient's opaque end meets its transparent
            // start, marking the head of the tail.
            canvas.drawCircle(radius * ringRadiusPercent, 0, ringWidth / 2, paint);
        }

        canvas.drawCircle(0, 0, centerRadius, mCirclePaint);
        if (loadSuccess) {
            // The dot grows 1 px per frame only while loadSuccess holds; once full, the flag
            // clears so the listener runs once.
            centerRadius = centerRadius + 1;
            if (centerRadius >= maxCenterRadius) {
                loadSuccess = false;
                if (onLoadingListener != null) {
                    onLoadingListener.onLoadSuccess(this, successTips);
                    // successTips is cleared only when a listener received it.
                    successTips = null;
                }
            }
        }

        if (!showWave) {
            return;
        }

        initPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(WAVE_WIDTH);
        secondWaveRadius = calculateWaveRadius(secondWaveRadius);
        // The first wave trails 5 - 1.2 = 3.8 px outside the second for radius 20 and wraps
        // through the same band.
        firstWaveRadius = calculateWaveRadius(secondWaveRadius + radius * 0.25f - radius * ringWidthPercent / 2);
        paint.setColor(Color.argb(calculateWaveAlpha(secondWaveRadius), RED, GREEN, BLUE));
        canvas.drawCircle(0, 0, secondWaveRadius, paint);

        initPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(WAVE_WIDTH);
        paint.setColor(Color.argb(calculateWaveAlpha(firstWaveRadius), RED, GREEN, BLUE));
        canvas.drawCircle(0, 0, firstWaveRadius, paint);
    }

    /**
     * Returns the spec size for EXACTLY, the smaller of text size and spec size for AT_MOST, and
     * the text size otherwise.
     */
    private int measure(int measureSpec) {
        int result;

        // Decode the measurement specifications.
        int radius = mTextSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(radius, specSize);
        } else {
            result = radius;
        }

        return result;

    }

    public void setTextColor() {

    }

    /**
     * onLoadSuccess is called from onDraw on the UI thread; onLoadFail from whichever thread calls
     * loadFail.
     */
    public interface OnLoadingListener {
        void onLoadSuccess(ProgressMarker marker, String tips);

        void onLoadFail(ProgressMarker marker);
    }

}
