/*
 * Draws up to seven 45-degree-rotated squares around a screen-centred point, each with an icon and
 * a wrapped label, plus optional corner triangles for advice, NSR and OLS panels, and turns
 * touches into click, long-click and triangle callbacks. The constructor computes the layout once
 * from display metrics. onDraw reads the shared state field to choose which squares to draw and
 * offsets them by animationTick. startAnimation hands a list of states to a Timer whose
 * AnimationTask advances the tick, steps through the list and then calls the finish listener.
 * Triangle hit regions are rebuilt on every draw and read by onTouchEvent, so a triangle tap only
 * registers after at least one draw.
 */
package com.cysatro.android.mycontrol.components;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Analytics;

public class RhombusSDView extends View {
    /**
     * Colour for any square that is not the pressed one; drawRhombus picks an entry by position
     * modulo the array length, so the ten entries cover all seven positions.
     */
    public final int[] defaultColors = {871296750, 871296750, 871296750, 871296750, 871296750, 871296750, 871296750, 871296750, 871296750, 871296750};
    /**
     * Colour for the square pressed by the current ACTION_DOWN, picked by position modulo the
     * array length in the same way.
     */
    public int[] selectedColors = {-65485, -65485, -65485, -65485, -65485, -65485, -65485, -65485, -65485, -65485};
    final String frCode = "FR";
    final String ptCode = "PT";
    final String clCode = "CL";
    final String peCode = "PE";
    final String itCode = "IT";
    final String gbCode = "GB";
    /**
     * Shared by the constructor, getScreenInches and the NSR and OLS branches of onDraw, each of
     * which refills it from the default display before reading it.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    Paint adviceFillPaint = new Paint();
    Bitmap adviceIcon;
    Bitmap adviceIconSmall;
    Paint nsrFillPaint = new Paint();
    Bitmap nsrIcon;
    Bitmap nsrIconSmall;
    Paint olsFillPaint = new Paint();
    Paint olsStrokePaint = new Paint();
    Bitmap olsIcon;
    Bitmap olsIconSmall;
    /**
     * One icon per square position, each scaled to 0.7 of rhombusHalfSize plus one pixel;
     * drawRhombus indexes it by position, so it must stay aligned with labels and enabledFlags.
     */
    List<Bitmap> scaledIcons = new ArrayList();
    private MainActivity activity;
    private onAdviceTriangleClickListener adviceTriangleClickListener;
    /**
     * Hit area of the bottom-right triangle, rebuilt in onDraw and cleared by
     * setHasAdvices(false); while it is null, no advice tap can fire.
     */
    private Region adviceRegion = null;
    private onNsrTriangleClickListener nsrTriangleClickListener;
    private Region nsrRegion = null;
    private onOLSTriangleClickListener olsTriangleClickListener;
    private Region olsRegion = null;
    private onRhombusAnimation rhombusAnimation;
    private onRhombusClickListener rhombusClickListener;
    private onRhombusLongClickListener rhombusLongClickListener;
    /**
     * Ticks elapsed in the current state, from 0 up to animationSteps; onDraw multiplies it into
     * the slide offsets.
     */
    private int animationTick;
    final String esCode = "ES";
    private Paint basePaint = new Paint();
    private String adviceText = "";
    /**
     * Timer period in milliseconds; on API 16 and later the constructor replaces it with 20, 25 or
     * 30 depending on total RAM.
     */
    int animationPeriod = 60;
    /**
     * Ticks per state: 6 for states 7 and 9, 4 for all others; startAnimation and AnimationTask
     * both apply this rule.
     */
    private int animationSteps = 4;
    private final Context context;
    /**
     * Index into sequence of the state currently shown.
     */
    private int currentIndex = 0;
    /**
     * Per position, whether the square is drawn and can be hit by findNearestIndex; the
     * constructor creates seven entries, all false.
     */
    private List<Boolean> enabledFlags;
    private List<String> labels;
    private boolean hasAdvices = false;
    private boolean isNsrEnabled = false;
    private boolean isOlsEnabled = false;
    private String nsrText = "";
    private String nsrValue = "";
    private String olsText = "";
    private String olsValue = "";
    private List<Integer> iconResIds;
    private Paint iconPaint;
    private Paint nsrTextPaint;
    private Paint nsrValuePaint;
    private Paint olsTextPaint;
    private Paint olsValuePaint;
    private Paint rhombusPaint;
    private Paint textPaint;
    /**
     * Vertical gap between wrapped label lines; a quarter of it is also the left inset of the NSR
     * and OLS text. The constructor overwrites it with a density-based value.
     */
    private int textLineSpacing = 40;
    private final Rect textBounds = new Rect();
    /**
     * Half the side of each square before rotation, set to 15% of the screen width: 162 px on a
     * 1080 px wide screen.
     */
    private float rhombusHalfSize;
    /**
     * Position pressed on ACTION_DOWN, or -1 when nothing is pressed; drawRhombus draws it in
     * selectedColors.
     */
    private int selectedIndex = -1;
    /**
     * States to play in order; startAnimation replaces this list.
     */
    private List<Integer> sequence = new ArrayList();
    /**
     * Current animation state. Values 1 to 11 select specific frames in onDraw, and any other
     * value draws every enabled square at rest. onTouchEvent ignores touches while it is below 10.
     */
    private int state =0;
    private Timer timer;
    private Typeface typeface;
    /**
     * Resting centres of the seven squares, indexed by position and filled in once by the
     * constructor.
     */
    private List<Float> xCoords;
    private List<Float> yCoords;

    /**
     * Called when an ACTION_UP lands inside the advice triangle's region.
     */
    public interface onAdviceTriangleClickListener {
        void onTriangleClick();
    }

    /**
     * Called for an ACTION_UP inside the NSR triangle, but only when the OLS region or the OLS
     * listener is null.
     */
    public interface onNsrTriangleClickListener {
        void onTriangleClick();
    }

    /**
     * Called for an ACTION_UP inside the inner OLS triangle; an analytics event is logged just
     * before the call.
     */
    public interface onOLSTriangleClickListener {
        void onTriangleClick();
    }

    /**
     * Called by AnimationTask once the last state of the sequence has used up its ticks; it runs
     * on the Timer's thread, not the UI thread.
     */
    public interface onRhombusAnimation {
        void onRhombusFinished();
    }

    /**
     * Receives the result of findNearestIndex, which is -1 when the release point is not near any
     * enabled square.
     */
    public interface onRhombusClickListener {
        void onRhombusClick(int position);
    }

    /**
     * Receives the nearest position after a press held longer than 1500 ms, or -1 as with a normal
     * click.
     */
    public interface onRhombusLongClickListener {
        void onRhombusLongClick(int position);
    }

    /**
     * Physical diagonal from getScreenInches; at 7 or more, the NSR and OLS triangles are drawn
     * smaller and the OLS icon is scaled differently.
     */
    double screenInches;

    /**
     * Fills seven placeholder positions, picks the timer period and text sizes for the device,
     * lays out the square centres, and prepares the triangle paints and icons. onDraw assumes
     * every per-position list has at least seven entries, which this constructor guarantees.
     */
    public RhombusSDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.iconPaint = new Paint();
        this.rhombusPaint = new Paint();
        this.textPaint = new Paint();
        this.nsrTextPaint = new Paint();
        this.nsrValuePaint = new Paint();
        this.olsTextPaint = new Paint();
        this.olsValuePaint = new Paint();
        this.context = context;
        this.iconResIds = new ArrayList();
        this.labels = new ArrayList();
        this.enabledFlags = new ArrayList();
        Bitmap origIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_input_add);
        int i;
        // Seven entries per list. addIcon and addLabel insert at a position and shift later
        // entries down, so these placeholders move along rather than being replaced.
        for (i = 0; i < 7; i++) {
            this.iconResIds.add(i, Integer.valueOf(android.R.drawable.ic_input_add));
            this.labels.add(i, "BLABLABLA BLABLA" + i);
            this.enabledFlags.add(i, Boolean.valueOf(false));
            // The +1 keeps the bitmap at least one pixel wide. rhombusHalfSize has not been set
            // yet at this point, so these placeholders come out 1 by 1.
            this.scaledIcons.add(Bitmap.createScaledBitmap(origIcon, Math.round(this.rhombusHalfSize * 0.7f) + 1, Math.round(this.rhombusHalfSize * 0.7f) + 1, false));
        }
        this.state = 0;
        // Loading the font from assets throws if the file is absent, which would stop the view
        // from being inflated.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-Bold.otf");
        if (Build.VERSION.SDK_INT >= 16) {
            // "activity" is the ACTIVITY_SERVICE name; MemoryInfo.totalMem needs API 16, hence the
            // guard.
            ActivityManager actManager = (ActivityManager) this.context.getSystemService("activity");
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            long totalRam = memInfo.totalMem;
            // Thresholds are in bytes. A 3 GB device gets 20 ms per tick, so a four-step state,
            // which is shown for five ticks, lasts about 100 ms.
            if (totalRam > 2000000000) {
                this.animationPeriod = 20;
            } else if (totalRam > 1000000000) {
                this.animationPeriod = 25;
            } else {
                this.animationPeriod = 30;
            }
        }
        ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getMetrics(this.metrics);
        float scale = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.TRANSPARENT);
        StringBuilder stringBuilder = new StringBuilder("density ");
        stringBuilder.append(this.metrics.densityDpi);
        // This local textLineSpacing shadows the field: the local becomes the NSR and OLS text
        // size, while the field is the label line gap. At 480 dpi the label text is 40, the panel
        // text 75 and the gap 50; at 200 dpi and below the defaults of 12, 24 and 15 remain.
        float scaleText = 12.0f;
        float textLineSpacing = 24;
        this.textLineSpacing = 15;
        if (this.metrics.densityDpi > 600) {
            scaleText = 40.0f;
            textLineSpacing = 95;
            this.textLineSpacing = 50;
        } else if (this.metrics.densityDpi > 400) {
            scaleText = 40.0f;
            textLineSpacing = 75;
            this.textLineSpacing = 50;
        } else if (this.metrics.densityDpi > 241) {
            scaleText = 25.0f;
            textLineSpacing = 65;
            this.textLineSpacing = 30;
        } else if (this.metrics.densityDpi > 200) {
            scaleText = 16.0f;
            textLineSpacing = 34;
            this.textLineSpacing = 20;
        }
        this.textPaint.setTextSize(scaleText);
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setAlpha(255);
        this.nsrTextPaint.setTextSize(textLineSpacing);
        this.nsrTextPaint.setColor(Color.GRAY);
        this.nsrTextPaint.setAlpha(255);
        this.nsrValuePaint.setTextSize(textLineSpacing);
        this.nsrValuePaint.setColor(ContextCompat.getColor(this.context, R.color.ads_green));
        this.nsrValuePaint.setAlpha(255);
        this.olsTextPaint.setTextSize(textLineSpacing);
        this.olsTextPaint.setColor(Color.GRAY);
        this.olsTextPaint.setAlpha(255);
        this.olsValuePaint.setTextSize(textLineSpacing);
        this.olsValuePaint.setColor(ContextCompat.getColor(this.context, R.color.ads_green));
        this.olsValuePaint.setAlpha(255);
        // Converts 15 dp to pixels using the display density.
        this.iconPaint.setStrokeWidth(15.0f * scale);
        this.iconPaint.setColor(-12192);
        this.iconPaint.setStyle(Paint.Style.STROKE);
        // scale is reused as the centre x. centerY sits at 0.8 of half the height. For 1080x1920:
        // centre (540, 768), h = 162 and h times root 2 is about 229.
        int centerX = this.metrics.widthPixels / 2;
        scale = (float) centerX;
        float centerY = (float) Math.round(((double) (this.metrics.heightPixels / 2)) * 0.8);
        this.rhombusHalfSize = (float) (this.metrics.widthPixels * 0.15);
        float sqrt2 = (float) Math.sqrt(2.0d);
        this.xCoords = new ArrayList();
        this.yCoords = new ArrayList();
        this.xCoords.add(0, Float.valueOf(scale));
        this.yCoords.add(0, Float.valueOf(centerY));
        // Positions 1 to 4 sit diagonally at plus or minus h times root 2, plus 1, on both axes,
        // which is exactly one full side away along the rotated axis, so the squares share edges
        // with a 1 px gap. Positions 5 and 6 sit straight above and below at twice that distance:
        // y of about 307.8 and 1228.2 in the example.
        this.xCoords.add(1, Float.valueOf(((scale - (this.rhombusHalfSize * sqrt2)) - 1.0f)));
        this.yCoords.add(1, Float.valueOf(((centerY - (this.rhombusHalfSize * sqrt2)) - 1.0f)));
        this.xCoords.add(2, Float.valueOf((scale + (this.rhombusHalfSize * sqrt2)) + 1.0f));
        this.yCoords.add(2, Float.valueOf(((centerY - (this.rhombusHalfSize * sqrt2)) - 1.0f)));
        this.xCoords.add(3, Float.valueOf(((scale - (this.rhombusHalfSize * sqrt2)) - 1.0f)));
        this.yCoords.add(3, Float.valueOf((centerY + (this.rhombusHalfSize * sqrt2)) + 1.0f));
        this.xCoords.add(4, Float.valueOf((scale + (this.rhombusHalfSize * sqrt2)) + 1.0f));
        this.yCoords.add(4, Float.valueOf((centerY + (this.rhombusHalfSize * sqrt2)) + 1.0f));
        this.xCoords.add(5, Float.valueOf(scale));
        this.yCoords.add(5, Float.valueOf(((centerY - ((this.rhombusHalfSize * sqrt2) * 2.0f)) - 2.0f)));
        this.xCoords.add(6, Float.valueOf(scale));
        this.yCoords.add(6, Float.valueOf((centerY + ((sqrt2 * 2.0f) * this.rhombusHalfSize)) + 2.0f));
        this.screenInches = getScreenInches();

        this.adviceFillPaint.setStyle(Paint.Style.FILL);
        // Context.getColor exists only from API 23; older devices use the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            this.adviceFillPaint.setColor(getContext().getColor(R.color.DARK_THEME_GRAY));
        } else {
            this.adviceFillPaint.setColor(getContext().getResources().getColor(R.color.DARK_THEME_GRAY));
        }
        this.nsrFillPaint.setStyle(Paint.Style.FILL);
        if (Build.VERSION.SDK_INT >= 23) {
            this.nsrFillPaint.setColor(getContext().getColor(R.color.DARK_THEME_GRAY));
        } else {
            this.nsrFillPaint.setColor(getContext().getResources().getColor(R.color.DARK_THEME_GRAY));
        }
        this.adviceIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_advices_circle_white);

        // The advice icon is scaled to half of rhombusHalfSize plus one pixel: 82 px when h is
        // 162.
        this.adviceIconSmall = Bitmap.createScaledBitmap(this.adviceIcon, Math.round(this.rhombusHalfSize * 0.5f) + 1, Math.round(this.rhombusHalfSize * 0.5f) + 1, false);

        this.nsrIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_level_circle_green);

        this.nsrIconSmall = Bitmap.createScaledBitmap(this.nsrIcon, this.nsrIcon.getWidth() / 2, this.nsrIcon.getHeight() / 2, false);
        this.olsFillPaint.setStyle(Paint.Style.FILL);
        // Despite its name, this paint fills; onDraw fills the outer OLS triangle with it so that
        // a band of its colour shows around the inner fill.
        this.olsStrokePaint.setStyle(Paint.Style.FILL);
        if (Build.VERSION.SDK_INT >= 23) {
            this.olsFillPaint.setColor(getContext().getColor(R.color.DARK_THEME_GRAY));
            this.olsStrokePaint.setColor(getContext().getColor(R.color.ads_green));
        } else {
            this.olsFillPaint.setColor(getContext().getResources().getColor(R.color.DARK_THEME_GRAY));
            this.olsStrokePaint.setColor(getContext().getResources().getColor(R.color.ads_green));
        }
        this.olsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_user_intruder_green);
        // On screens of 7 inches or more, dividing by 1.75 instead of 2 leaves the OLS icon larger
        // relative to its source.
        if (this.screenInches >=7){
            this.olsIconSmall = Bitmap.createScaledBitmap(this.olsIcon, (int) (this.olsIcon.getWidth() / 1.75f), (int) (this.olsIcon.getHeight() / 1.75f), false);
        }else{
            this.olsIconSmall = Bitmap.createScaledBitmap(this.olsIcon, this.olsIcon.getWidth() / 2, this.olsIcon.getHeight() / 2, false);
        }

    }

    public MainActivity getmActivity() {
        return this.activity;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Switching advice off drops the region so a stale hit area cannot call the listener;
     * switching it on leaves the region null until the next onDraw.
     */
    public void setHasAdvices(boolean hasAdvices) {
        this.hasAdvices = hasAdvices;
        if (!hasAdvices) {
            this.adviceRegion = null;
        }
    }

    /**
     * Same rule as for advice: disabling clears the NSR hit region, and it comes back only when
     * onDraw runs with the flag set.
     */
    public void setIsNsrEnabled(boolean isNsrEnabled) {
        this.isNsrEnabled = isNsrEnabled;
        if (!isNsrEnabled) {
            this.nsrRegion = null;
        }
    }

    /**
     * Disabling clears the OLS region, which also lets NSR taps through again, because
     * onTouchEvent checks NSR only when the OLS region is null.
     */
    public void setIsOLSEnabled(boolean isOLSEnabled) {
        this.isOlsEnabled = isOLSEnabled;
        if (!isOLSEnabled) {
            this.olsRegion = null;
        }
    }

    /**
     * These text setters do not invalidate the view; the new text appears on the next draw.
     */
    public void setAdviceText(String adviceText) {
        this.adviceText = adviceText;
    }

    public void setNsrText(String nsrText) {
        this.nsrText = nsrText;
    }

    public void setOLSText(String olsText) {
        this.olsText = olsText;
    }

    public void setNsrValue(String nsrValue) {
        this.nsrValue = nsrValue;
    }

    public void setOLSValue(String olsValue) {
        this.olsValue = olsValue;
    }

    /**
     * Cancels any running timer, then starts from the first entry of seq; an empty list throws
     * before anything is scheduled. The list is stored as given. A cancelled Timer cannot be
     * reused, so a new one is created, and it fires immediately and then every animationPeriod
     * milliseconds on its own thread.
     */
    public final void startAnimation(ArrayList<Integer> seq) {
        this.animationTick = 0;
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.currentIndex = 0;
        this.state = seq.get(this.currentIndex).intValue();
        this.animationSteps = (this.state == 7 || this.state == 9) ? 6 : 4;
        this.sequence = seq;
        this.timer = new Timer();
        this.timer.schedule(new AnimationTask(), 0, (long) this.animationPeriod);
        postInvalidate();
    }

    /**
     * State 20 falls through to onDraw's default case, which draws all enabled squares at rest,
     * and it is high enough for onTouchEvent to accept touches. sequence and currentIndex are left
     * as they were.
     */
    public final void reset() {
        this.animationTick = 0;
        this.state = 20;
        if (this.timer != null) {
            this.timer.cancel();
        }
        postInvalidate();
    }

    public void setOnRhombusClickListener(onRhombusClickListener listener) {
        this.rhombusClickListener = listener;
    }

    public void setOnAdviceTriangleClickListener(onAdviceTriangleClickListener adviceTriangle) {
        this.adviceTriangleClickListener = adviceTriangle;
    }

    public void setOnNsrTriangleClickListener(onNsrTriangleClickListener nsrTriangle) {
        this.nsrTriangleClickListener = nsrTriangle;
    }

    public void setOnOLSTriangleClickListener(onOLSTriangleClickListener olsTriangle) {
        this.olsTriangleClickListener = olsTriangle;
    }

    public void setOnRhombusLongClickListener(onRhombusLongClickListener listener) {
        this.rhombusLongClickListener = listener;
    }

    public void setListenerAnimation(onRhombusAnimation listener) {
        this.rhombusAnimation = listener;
    }

    /**
     * position must be between 0 and the current size, or List.add throws; later icons shift up by
     * one. The bitmap is scaled with the rhombusHalfSize computed in the constructor.
     */
    public final void addIcon(int position, int iconResId) {
        this.iconResIds.add(position, Integer.valueOf(iconResId));
        Bitmap origIcon = BitmapFactory.decodeResource(getResources(), iconResId);
        this.scaledIcons.add(position, Bitmap.createScaledBitmap(origIcon, Math.round(this.rhombusHalfSize * 0.7f) + 1, Math.round(this.rhombusHalfSize * 0.7f) + 1, false));
    }

    /**
     * Labels are stored upper-cased; a null text throws.
     */
    public final void addLabel(int position, String text) {
        this.labels.add(position, text.toUpperCase());
    }

    /**
     * Replaces the flag in place, so position must be 0 to 6 for the constructor's lists. No
     * redraw is requested.
     */
    public final void setEnabledAt(int position, boolean isEnabled) {
        this.enabledFlags.set(position, isEnabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Below 10 an animation frame is showing. Returning false on ACTION_DOWN also means the
        // view receives no later events of that gesture.
        if (this.state < 10) {
            return false;
        }
        // Masking keeps the action type. Other actions only
        // trigger a redraw.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the pressed square so drawRhombus can highlight it until the release.
                this.selectedIndex = findNearestIndex(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The advice check runs independently of the OLS and NSR checks below, so one
                // release can trigger both a triangle and a square callback.
                if (!(this.adviceRegion == null || this.adviceTriangleClickListener == null || !this.adviceRegion.contains(Math.round(event.getX()), Math.round(event.getY())))) {
                    this.adviceTriangleClickListener.onTriangleClick();
                }
                // OLS takes precedence: when both its region and its listener exist, the NSR
                // triangle is never checked, even if the tap misses OLS.
                if (this.olsRegion != null && this.olsTriangleClickListener != null) {
                    if (this.olsRegion.contains(Math.round(event.getX()), Math.round(event.getY()))) {
                        Analytics.getInstance().trackDefaultEvent("olsFragment","OLSClicked","Android",System.currentTimeMillis());

                        this.olsTriangleClickListener.onTriangleClick();
                    }
                } else if (!(this.nsrRegion == null || this.nsrTriangleClickListener == null || !this.nsrRegion.contains(Math.round(event.getX()), Math.round(event.getY())))) {
                    this.nsrTriangleClickListener.onTriangleClick();
                }
                // The highlight is cleared before the click is dispatched. The nearest index is
                // recomputed from the release point, so it can differ from the pressed square or
                // be -1.
                this.selectedIndex = -1;
                int touchedIndex = findNearestIndex(event.getX(), event.getY());
                // A long press is detected only on release, by comparing event times; no callback
                // fires while the finger is still held down.
                if (event.getEventTime() - event.getDownTime() > 1500) {
                    if (this.rhombusLongClickListener != null) {
                        this.rhombusLongClickListener.onRhombusLongClick(touchedIndex);
                    }
                    break;
                } else if (this.rhombusClickListener != null) {
                    this.rhombusClickListener.onRhombusClick(touchedIndex);
                    break;
                }
                break;
        }
        // Every handled event redraws so the highlight follows the press and release.
        postInvalidate();
        return true;
    }

    /**
     * Draws the enabled corner triangles first and then the squares over them. The state switch
     * chooses the squares and their offsets, and each case returns once its squares are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float position;
        Point vertex1;
        Point vertex2;
        Point vertex3;
        Path path;
        Region clippingRegion;
        String mText;
        int x;
        int y;
        // Bottom-right right triangle with legs of a third of the width. On a 1080x1600 canvas the
        // vertices are (720,1600), (1080,1600) and (1080,1240), and the icon is centred on the
        // centroid (960,1480).
        if (this.hasAdvices) {
            int sideLength = canvas.getWidth() / 3;
            vertex1 = new Point(canvas.getWidth() - sideLength, canvas.getHeight());
            vertex2 = new Point(vertex1.x + sideLength, vertex1.y);
            vertex3 = new Point(vertex1.x + sideLength, vertex1.y - sideLength);
            path = new Path();
            path.moveTo((float) vertex1.x, (float) vertex1.y);
            path.lineTo((float) vertex2.x, (float) vertex2.y);
            path.lineTo((float) vertex3.x, (float) vertex3.y);
            canvas.drawPath(path, this.adviceFillPaint);
            clippingRegion = new Region(0, 0, canvas.getWidth(), canvas.getHeight());
            this.adviceRegion = new Region();
            // The region is rebuilt every frame from the drawn path, clipped to the canvas, so a
            // change in canvas size moves the hit area along with the drawing.
            this.adviceRegion.setPath(path, clippingRegion);
            x = ((vertex1.x + vertex2.x) + vertex3.x) / 3;
            y = ((vertex1.y + vertex2.y) + vertex3.y) / 3;
            int iconLeft = x - (this.adviceIconSmall.getWidth() / 2);
            int iconTop = y - (this.adviceIconSmall.getHeight() / 2);
            canvas.drawBitmap(this.adviceIconSmall, (float) (iconLeft), iconTop, null);
            // The label anchor is 30 px left of the icon's centre and 30 px below its bottom edge.
            float labelX=(float) (iconLeft + this.adviceIconSmall.getWidth() / 2)-30;
            float labelY=( iconTop+this.adviceIconSmall.getHeight())+ 30;
            mText = this.adviceText;
            this.textPaint.getTextBounds(mText, 0, mText.length(), this.textBounds);
            this.textPaint.setTypeface(this.typeface);
            // Subtracting the bounds' centre from the anchor places the text's visual centre on
            // the anchor instead of its start and baseline.
            canvas.drawText(mText,labelX - this.textBounds.exactCenterX(), labelY- this.textBounds.exactCenterY(), this.textPaint);


        }
        // Top-left right triangle with the right angle at (0,2) and legs of a third of the width,
        // or a quarter on screens of 7 inches or more.
        if (this.isNsrEnabled) {
            ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getMetrics(this.metrics);
            int sideLength = canvas.getWidth() / 3;
            if (this.screenInches >= 7) {
                sideLength = canvas.getWidth() / 4;
            }
            vertex1 = new Point(0, 2);
            vertex2 = new Point(vertex1.x + sideLength, vertex1.y);
            vertex3 = new Point(vertex1.x, vertex1.y + sideLength);
            path = new Path();
            path.moveTo((float) vertex1.x, (float) vertex1.y);
            path.lineTo((float) vertex2.x, (float) vertex2.y);
            path.lineTo((float) vertex3.x, (float) vertex3.y);
            canvas.drawPath(path, this.nsrFillPaint);
            clippingRegion = new Region(0, 0, canvas.getWidth(), canvas.getHeight());
            this.nsrRegion = new Region();
            this.nsrRegion.setPath(path, clippingRegion);
            // x is the text inset. y is actually the icon's left edge, four thirds of the icon
            // width from the left: 80 px for a 60 px icon.
            x = vertex1.x + (this.textLineSpacing / 4);
            y = vertex1.x + (this.nsrIconSmall.getWidth() * 4)/3;
            // With sideLength 360 the margin is 12, so the icon top is 24 + 12 = 36 and the value
            // baseline is 12 + 72 = 84. The label baseline sits further down, by 1.4 times the
            // icon height.
            int iconTopMargin = sideLength / 30;
            canvas.drawBitmap(this.nsrIconSmall, (float) y, (float) (sideLength / 15 + iconTopMargin), null);
            float nsrTextY = iconTopMargin + this.nsrIconSmall.getHeight() * 1.4f;
            this.nsrTextPaint.setTypeface(this.typeface);
            canvas.drawText(this.nsrText ,x ,nsrTextY+(sideLength / 5), this.nsrTextPaint);
            this.nsrValuePaint.setTypeface(this.typeface);
            canvas.drawText(this.nsrValue, x, iconTopMargin+(sideLength / 5), this.nsrValuePaint);

        }
        // Two triangles are drawn here. The outer one has legs of hypothenuse + bandWidth and starts
        // at y = 2. The inner filled one has legs of hypothenuse and starts bandWidth lower, leaving a
        // coloured band. Only the inner triangle is clickable. On a 1080 px phone: 270 and 45, so
        // the outer legs are 315.
        if (this.isOlsEnabled) {
            ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getMetrics(this.metrics);
            int hypothenuse = canvas.getWidth() / 4;
            if (this.screenInches>=7){
                hypothenuse = canvas.getWidth()/5;
            }
           int bandWidth = hypothenuse / 6;
            Point innerStart = new Point(0, 2 + bandWidth);
            Point innerRight = new Point(innerStart.x + hypothenuse, innerStart.y);
            Point innerBottom = new Point(innerStart.x, innerStart.y + hypothenuse);
            Point startPoint = new Point(0, 2);
            Point outerRight = new Point(startPoint.x + (hypothenuse + bandWidth), startPoint.y);
            Point outerBottom = new Point(startPoint.x, startPoint.y + (hypothenuse + bandWidth));

            path = new Path();
            path.moveTo((float) startPoint.x, (float) startPoint.y);
            path.lineTo((float) outerRight.x, (float) outerRight.y);
            path.lineTo((float) outerBottom.x, (float) outerBottom.y);
            canvas.drawPath(path, this.olsStrokePaint);

            Path pathFill = new Path();
            pathFill.moveTo(  (float) innerStart.x, (float) innerStart.y);
            pathFill.lineTo(  (float) innerRight.x, (float) innerRight.y);
            pathFill.lineTo(  (float) innerBottom.x, (float) innerBottom.y);

            // Forcing full alpha each frame keeps the inner fill opaque over the outer triangle,
            // so only the band stays visible.
            this.olsFillPaint.setAlpha(255);
            canvas.drawPath(pathFill, this.olsFillPaint);
            // The hit region uses only the inner path, rebuilt each frame and clipped to the
            // canvas.
            Region mask = new Region(0, 0, canvas.getWidth(), canvas.getHeight());
            this.olsRegion = new Region();
            this.olsRegion.setPath(pathFill, mask);
            x = innerStart.x + (this.textLineSpacing / 4);
            // Used as a baseline offset for the value text: with a hypothenuse of 270 the baseline
            // is 9 + 27 = 36.
            int iconCenterY = hypothenuse/ 30;


            // The icon top is 1.75 * bandWidth down, about 78 px when bandWidth is 45.
            canvas.drawBitmap(this.olsIconSmall, (float) x, (1.75f)*bandWidth, null);
            this.olsValuePaint.setTypeface(this.typeface);
            // The value colour and size set here replace the constructor's settings on every draw;
            // the size is a seventh of the hypothenuse, 38 px for 270.
            this.olsValuePaint.setColor(getResources().getColor(R.color.WHITE));
            this.olsValuePaint.setTextSize((float) (hypothenuse / 7));
            canvas.drawText(this.olsValue, (float) x ,iconCenterY + (hypothenuse / 10), this.olsValuePaint);

        }
        int index;
        // The state selects the animation frame; animationTick moves the rhombi in or out.
        switch (this.state) {
            // Shows only the centre square, whatever its enabled flag says.
            case 1:
                drawRhombus(canvas, 0, this.xCoords.get(0).floatValue(), this.yCoords.get(0).floatValue());
                return;
            // Squares 5 and 6 slide in vertically by 70 px per remaining tick: with 4 steps they
            // start 280 px out at tick 0 and reach rest at tick 4.
            case 2:
                float distance;
                if (this.enabledFlags.get(0).booleanValue()) {
                    drawRhombus(canvas, 0, this.xCoords.get(0).floatValue(), this.yCoords.get(0).floatValue());
                }
                if (this.enabledFlags.get(5).booleanValue()) {
                    distance = this.yCoords.get(5).floatValue() - ((float) (this.animationSteps - this.animationTick) * 70.0f);
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), distance);
                }
                if (this.enabledFlags.get(6).booleanValue()) {
                    distance = this.yCoords.get(6).floatValue() + ((float) (this.animationSteps - this.animationTick) * 70.0f);
                    drawRhombus(canvas, 6, this.xCoords.get(6).floatValue(), distance);
                    return;
                }
                return;
            // The four diagonal squares slide in by 90 px per remaining tick; the odd positions 1
            // and 3 come from the left, the even positions 2 and 4 from the right.
            case 3:
                if (this.enabledFlags.get(0).booleanValue()) {
                    drawRhombus(canvas, 0, this.xCoords.get(0).floatValue(), this.yCoords.get(0).floatValue());
                }
                for (index = 1; index <= 4; index++) {
                    if (this.enabledFlags.get(index).booleanValue()) {
                        drawRhombus(canvas, index, index % 2 == 1 ? this.xCoords.get(index).floatValue() - ((float) (this.animationSteps - this.animationTick) * 90.0f) : this.xCoords.get(index).floatValue() + ((float) (this.animationSteps - this.animationTick) * 90.0f), this.yCoords.get(index).floatValue());
                    }
                }
                if (this.enabledFlags.get(5).booleanValue()) {
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), this.yCoords.get(5).floatValue());
                }
                if (this.enabledFlags.get(6).booleanValue()) {
                    drawRhombus(canvas, 6, this.xCoords.get(6).floatValue(), this.yCoords.get(6).floatValue());
                    return;
                }
                return;
            // The reverse of state 3: the diagonal squares move outwards by 90 px per tick,
            // reaching 360 px at tick 4, while 0, 5 and 6 stay put.
            case 4:
                float slideX;
                if (this.enabledFlags.get(0).booleanValue()) {
                    drawRhombus(canvas, 0, this.xCoords.get(0).floatValue(), this.yCoords.get(0).floatValue());
                }
                if (this.enabledFlags.get(1).booleanValue()) {
                    slideX = this.xCoords.get(1).floatValue() - ((float) (this.animationTick * 90));
                    drawRhombus(canvas, 1, slideX, this.yCoords.get(1).floatValue());
                }
                if (this.enabledFlags.get(2).booleanValue()) {
                    slideX = this.xCoords.get(2).floatValue() + ((float) (this.animationTick * 90));
                    drawRhombus(canvas, 2, slideX, this.yCoords.get(2).floatValue());
                }
                if (this.enabledFlags.get(3).booleanValue()) {
                    slideX = this.xCoords.get(3).floatValue() - ((float) (this.animationTick * 90));
                    drawRhombus(canvas, 3, slideX, this.yCoords.get(3).floatValue());
                }
                if (this.enabledFlags.get(4).booleanValue()) {
                    slideX = this.xCoords.get(4).floatValue() + ((float) (this.animationTick * 90));
                    drawRhombus(canvas, 4, slideX, this.yCoords.get(4).floatValue());
                }
                if (this.enabledFlags.get(5).booleanValue()) {
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), this.yCoords.get(5).floatValue());
                }
                if (this.enabledFlags.get(6).booleanValue()) {
                    drawRhombus(canvas, 6, this.xCoords.get(6).floatValue(), this.yCoords.get(6).floatValue());
                    return;
                }
                return;
            // Squares 5 and 6 slide outwards by 70 px per tick; positions 1 to 4 are not drawn.
            case 5:
                if (this.enabledFlags.get(0).booleanValue()) {
                    drawRhombus(canvas, 0, this.xCoords.get(0).floatValue(), this.yCoords.get(0).floatValue());
                }
                if (this.enabledFlags.get(5).booleanValue()) {
                    position = this.yCoords.get(5).floatValue() - ((float) (this.animationTick * 70));
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), position);
                }
                if (this.enabledFlags.get(6).booleanValue()) {
                    position = this.yCoords.get(6).floatValue() + ((float) (this.animationTick * 70));
                    drawRhombus(canvas, 6, this.xCoords.get(6).floatValue(), position);
                    return;
                }
                return;
            // Only square 6 moves, sliding down by 70 px per tick while 0 and 5 stay at rest.
            case 6:
                if (this.enabledFlags.get(0).booleanValue()) {
                    drawRhombus(canvas, 0, this.xCoords.get(0).floatValue(), this.yCoords.get(0).floatValue());
                }
                if (this.enabledFlags.get(5).booleanValue()) {
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), this.yCoords.get(5).floatValue());
                }
                if (this.enabledFlags.get(6).booleanValue()) {
                    float slideY = this.yCoords.get(6).floatValue() + ((float) (this.animationTick * 70));
                    drawRhombus(canvas, 6, this.xCoords.get(6).floatValue(), slideY);
                    return;
                }
                return;
            // In states 7, 8 and 9 only square 5 is drawn and nothing moves, so these frames just
            // hold. States 7 and 9 last six ticks instead of four.
            case 7:
                if (this.enabledFlags.get(5).booleanValue()) {
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), this.yCoords.get(5).floatValue());
                    return;
                }
                return;
            case 8:
                if (this.enabledFlags.get(5).booleanValue()) {
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), this.yCoords.get(5).floatValue());
                    return;
                }
                return;
            case 9:
                if (this.enabledFlags.get(5).booleanValue()) {
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), this.yCoords.get(5).floatValue());
                    return;
                }
                return;
            // Square 6 slides up into place from 70 px per remaining tick below, beside squares 0
            // and 5 at rest.
            case 10:
                if (this.enabledFlags.get(0).booleanValue()) {
                    drawRhombus(canvas, 0, this.xCoords.get(0).floatValue(), this.yCoords.get(0).floatValue());
                }
                if (this.enabledFlags.get(5).booleanValue()) {
                    drawRhombus(canvas, 5, this.xCoords.get(5).floatValue(), this.yCoords.get(5).floatValue());
                }
                if (this.enabledFlags.get(6).booleanValue()) {
                    position = this.yCoords.get(6).floatValue() + ((float) ((this.animationSteps - this.animationTick) * 70));
                    drawRhombus(canvas, 6, this.xCoords.get(6).floatValue(), position);
                    return;
                }
                return;
            // Squares 3 and 4 move outwards by 60 times tick squared, so they speed up: 60, 240,
            // 540, then 960 px. Positions 1, 2, 5 and 6 are not drawn.
            case 11:
                if (this.enabledFlags.get(0).booleanValue()) {
                    drawRhombus(canvas, 0, this.xCoords.get(0).floatValue(), this.yCoords.get(0).floatValue());
                }
                if (this.enabledFlags.get(3).booleanValue()) {
                    position = this.xCoords.get(3).floatValue() - ((float) (this.animationTick * (this.animationTick * 60)));
                    drawRhombus(canvas, 3, position, this.yCoords.get(3).floatValue());
                }
                if (this.enabledFlags.get(4).booleanValue()) {
                    position = this.xCoords.get(4).floatValue() + ((float) (this.animationTick * (this.animationTick * 60)));
                    drawRhombus(canvas, 4, position, this.yCoords.get(4).floatValue());
                    return;
                }
                return;
            // Reached by state 0, by reset's 20 and by any other value outside 1 to 11: every
            // enabled square at its resting place.
            default:
                for (index = 0; index < 7; index++) {
                    if (this.enabledFlags.get(index).booleanValue()) {
                        drawRhombus(canvas, index, this.xCoords.get(index).floatValue(), this.yCoords.get(index).floatValue());
                    }
                }
                return;
        }
    }

    /**
     * Rotates the canvas about the centre, draws the square, then rotates back so the icon and
     * label stay upright; without the second rotation everything drawn later would stay tilted.
     * Setting alpha 204 after setColor overrides the colour's own alpha.
     */
    private void drawRhombus(Canvas canvas, int num_form, float x, float y) {
        int rhombusColor;
        if (this.selectedIndex == num_form) {
            rhombusColor = this.selectedColors[num_form % this.selectedColors.length];
        } else {
            rhombusColor = this.defaultColors[num_form % this.defaultColors.length];
        }
        this.rhombusPaint.setColor(rhombusColor);
        this.rhombusPaint.setAlpha(204);
        canvas.rotate(45.0f, x, y);
        canvas.drawRect(x - this.rhombusHalfSize, y - this.rhombusHalfSize, x + this.rhombusHalfSize, y + this.rhombusHalfSize, this.rhombusPaint);
        canvas.rotate(-45.0f, x, y);
        this.iconPaint.setAlpha(240);
        // The icon is centred horizontally with its bottom near the centre. With h = 162 it is 114
        // px wide, its left edge at x minus 57 and its top at y minus 113, and the label starts 41
        // px below the centre.
        canvas.drawBitmap(this.scaledIcons.get(num_form), x - ((float) Math.round(this.rhombusHalfSize * 0.7f * 0.5f)), y - ((float) Math.round(this.rhombusHalfSize * 0.7f)), this.iconPaint);
        drawWrappedText(canvas, this.textPaint, this.labels.get(num_form), x, y + ((float) Math.round((this.rhombusHalfSize * 0.5f) * 0.5f)));
    }

    /**
     * Splits on single spaces and centres each line on xPos. One or two words go one per line;
     * three put the first two on one line and the third below; with more than three, only the
     * first four are drawn, two per line. Consecutive spaces create empty words that still count
     * toward these cases.
     */
    private void drawWrappedText(Canvas canvas, Paint paint, String text, float xPos, float yPos) {
        String[] words = text.split(" ");
        int i;
        if (words.length < 3) {
            i = 0;
            for (String word : words) {
                paint.getTextBounds(word, 0, word.length(), this.textBounds);
                paint.setTypeface(this.typeface);
                canvas.drawText(word, xPos - this.textBounds.exactCenterX(), (yPos - this.textBounds.exactCenterY()) + ((float) (this.textLineSpacing * i)), paint);
                i++;
            }
        }
        if (words.length == 3) {
            // The end index is the length of the joined pair, so the bounds cover both words and
            // the space between them.
            paint.getTextBounds(words[0] + " " + words[1], 0, words[0].length() + words[1].length() + 1, this.textBounds);
            paint.setTypeface(this.typeface);
            canvas.drawText(words[0] + " " + words[1], xPos - this.textBounds.exactCenterX(), yPos - this.textBounds.exactCenterY(), paint);
            paint.getTextBounds(words[2], 0, words[2].length(), this.textBounds);
            paint.setTypeface(this.typeface);
            canvas.drawText(words[2], xPos - this.textBounds.exactCenterX(), (yPos - this.textBounds.exactCenterY()) + ((float) this.textLineSpacing), paint);
            return;
        }
        if (words.length > 3) {
            paint.getTextBounds(words[0] + " " + words[1], 0, words[0].length() + words[1].length() + 1, this.textBounds);
            paint.setTypeface(this.typeface);
            canvas.drawText(words[0] + " " + words[1], xPos - this.textBounds.exactCenterX(), yPos - this.textBounds.exactCenterY(), paint);
            paint.getTextBounds(words[2] + " " + words[3], 0, words[2].length() + words[3].length() + 1, this.textBounds);
            paint.setTypeface(this.typeface);
            canvas.drawText(words[2] + " " + words[3], xPos - this.textBounds.exactCenterX(), (yPos - this.textBounds.exactCenterY()) + ((float) this.textLineSpacing), paint);
        }
    }

    /**
     * The starting threshold 2h squared is the squared distance from a centre to a corner of its
     * square, so only points within h times root 2 (about 229 px when h is 162) of an enabled
     * centre count. The nearest one wins, ties keep the lower index, and -1 means no match.
     * Resting coordinates are used, not animated ones.
     */
    private int findNearestIndex(float x, float y) {
        float minDistance = (float) (Math.pow((double) this.rhombusHalfSize, 2.0d) + Math.pow((double) this.rhombusHalfSize, 2.0d));
        int nearestIndex = -1;
        int i = 0;
        while (i < 7) {
            try {
                if (this.enabledFlags.get(i).booleanValue()) {
                    float distance = (float) (Math.pow((double) (x - this.xCoords.get(i).floatValue()), 2.0d) + Math.pow((double) (y - this.yCoords.get(i).floatValue()), 2.0d));
                    if (minDistance > distance) {
                        minDistance = distance;
                        nearestIndex = i;
                    }
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return nearestIndex;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Neither redraws nor touches the timer; a running animation overwrites this value when it
     * moves to its next state.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Diagonal in inches from the pixel counts divided by the physical dpi of each axis. For
     * 1080x1920 at 440 dpi: 2.45 and 4.36 inches, giving about 5.0.
     */
    private double getScreenInches() {
        ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getMetrics(this.metrics);
        int widthPixels = this.metrics.widthPixels;
        int heightPixels = this.metrics.heightPixels;
        double heightDi = ((double) heightPixels) / ((double) this.metrics.ydpi);
        double screenInches = Math.sqrt(Math.pow(((double) widthPixels) / ((double) this.metrics.xdpi), 2.0d) + Math.pow(heightDi, 2.0d));
        return screenInches;
    }

    /**
     * Runs on the Timer's thread and writes animationTick, currentIndex, state and animationSteps,
     * which onDraw reads on the UI thread; postInvalidate is the call that may schedule a redraw
     * from a non-UI thread.
     */
    final class AnimationTask extends TimerTask {
        AnimationTask() {
        }

        @Override
        public final void run() {
            // With 4 steps, runs 1 to 4 show ticks 1 to 4, and the fifth wraps to tick 0 of the
            // next state, so each state is shown for five ticks counting its tick 0.
            RhombusSDView.this.animationTick = RhombusSDView.this.animationTick + 1;
            if (RhombusSDView.this.animationTick > RhombusSDView.this.animationSteps) {
                RhombusSDView.this.animationTick = 0;
                RhombusSDView.this.currentIndex = RhombusSDView.this.currentIndex + 1;
                if (RhombusSDView.this.currentIndex < RhombusSDView.this.sequence.size()) {
                    RhombusSDView.this.state = RhombusSDView.this.sequence.get(RhombusSDView.this.currentIndex).intValue();
                    if (RhombusSDView.this.state == 7 || RhombusSDView.this.state == 9) {
                        RhombusSDView.this.animationSteps = 6;
                    } else {
                        RhombusSDView.this.animationSteps = 4;
                    }
                } else {
                    // After the last state the finish listener runs on this thread. state keeps
                    // the last value in the sequence and the tick is back at 0. Cancelling from
                    // inside the task stops any further runs.
                    if (RhombusSDView.this.rhombusAnimation != null) {
                        RhombusSDView.this.rhombusAnimation.onRhombusFinished();
                    }
                    if (RhombusSDView.this.timer != null) {
                        RhombusSDView.this.timer.cancel();
                    }
                }
            }
            RhombusSDView.this.postInvalidate();
        }
    }
}
