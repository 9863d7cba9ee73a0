/*
 * Shows playback controls for a video in a popup window placed with bottom gravity on the anchor
 * view's window: a play/pause button, a seek bar scaled 0 to 1000, time labels, a file name and a
 * share button. A MediaPlayerControl supplies playback state. setAnchorView inflates the layout
 * into this view and binds the child views, and setMediaPlayer must be called before the
 * controller is shown or touched. showController opens the popup and starts a once-per-second
 * progress loop on uiHandler, which also delivers the delayed fade-out that calls hideController.
 * Dragging the seek bar halts that loop, seeks the player and shows the target time in the
 * optional info view.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import tv.danmaku.ijk.media.widget.OutlineTextView;

/*
 * <pre>
 * 播放控制view
 *      1、播放暂停
 *      2、进度条
 *      3、分享按钮
 * </pre>
 */
public class MediaControllerView extends FrameLayout {

  private static final String TAG = MediaControllerView.class.getSimpleName();

  /**
   * Message codes for uiHandler: FADE_OUT hides the controller, and SHOW_PROGRESS refreshes the
   * seek bar and time labels.
   */
  private static final int FADE_OUT = 1;
  private static final int SHOW_PROGRESS = 2;
  /**
   * True while the controller is on screen. showController and hideController act only on a change
   * of state, so the popup is not shown or dismissed twice.
   */
  public boolean visible;
  private MediaPlayerControl mediaPlayer;
  private Context context;
  private ProgressBar seekBar;
  private TextView currentTimeView;
  private TextView totalTimeView;
  private ImageButton playPauseButton;
  private ImageButton shareButton;
  private TextView fileNameView;
  private OutlineTextView infoView;
  private View controllerView;

  private PopupWindow popupWindow;
  private int animationStyle;
  /**
   * True from the start to the end of a seek-bar drag. It halts the progress loop so updates do
   * not move the thumb under the finger.
   */
  private boolean dragging;
  private OnShownListener onShownListener;
  private OnHiddenListener onHiddenListener;
  private View.OnClickListener shareListener;
  private AudioManager audioManager;
  private String fileName;
  private View anchorView;
  /**
   * Last duration read by updateProgress, in milliseconds. onProgressChanged uses it to convert
   * seek-bar progress into a position, so drags map to 0 until progress has been updated once.
   */
  private long duration;
  /**
   * When true, the player seeks on every drag step with the music stream muted. When false, it
   * seeks once when the drag ends.
   */
  private boolean instantSeeking = true;
  private boolean inlineMode = false;//true 时直接显示本view，false 时用 PopupWindow 显示

  /**
   * Created with the default constructor, so messages run on the looper of the thread that builds
   * this view.
   */
  @SuppressWarnings("HandlerLeak")
  private Handler uiHandler = new Handler() {
    @Override
    public final void handleMessage(Message msg) {
      long pos;
      switch (msg.what) {
        case FADE_OUT:
          hideController();
          break;
        case SHOW_PROGRESS:
          // updateProgress returns 0 while dragging or without a player. The loop is rescheduled
          // only while visible and not dragging.
          pos = updateProgress();
          if (!dragging && visible) {
            msg = obtainMessage(SHOW_PROGRESS);
            if (duration < 0 || duration >= pos) {
              // The delay lands the next update on the next whole second of playback: at position
              // 2350 it waits 650 ms. The loop also stops once the position passes a non-negative
              // duration.
              sendMessageDelayed(msg, 1000 - (pos % 1000));
              updatePlayPauseImage();
            }
          }
          break;
      }
    }
  };

  //播放暂停监听
  private OnClickListener playPauseClickListener = new OnClickListener() {
    // Toggles playback and keeps the controller up without scheduling a fade-out.
    public void onClick(View v) {
      togglePlayback();
      showController(0);
    }
  };

  //播放进度条监听类
  private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    public void onStartTrackingTouch(SeekBar bar) {
      // The flag is raised first so updateProgress stops touching the seek bar. The fade-out
      // timeout passed next, 0x36EE80 ms, is one hour, which keeps the controller up through the
      // drag.
      dragging = true;
      //拖动时 显示controller，关闭progress处理
      showController(0x36EE80);
      uiHandler.removeMessages(SHOW_PROGRESS);

      if (instantSeeking) {
        // Mutes the music stream while each drag step seeks. onStopTrackingTouch unmutes it in
        // either mode.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
      }
      if (infoView != null) {
        infoView.setText("");
        infoView.setVisibility(View.VISIBLE);
      }
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
      // Changes set by updateProgress also arrive here and are ignored.
      if (!fromuser) {
        return;
      }

      // Progress is per mille of the duration: with a duration of 120000 ms, progress 250 gives
      // 30000 ms, shown as 00:30.
      long newPosition = (duration * progress) / 1000L;
      String time = formatTime(newPosition);
      if (instantSeeking) {
        mediaPlayer.seekTo(newPosition);
      }

      if (infoView != null) {
        infoView.setText(time);
      }

      if (currentTimeView != null) {
        currentTimeView.setText(time);
      }
    }

    public void onStopTrackingTouch(SeekBar bar) {
      if (!instantSeeking) {
        // Without instant seeking, the single seek happens here, from the final thumb position.
        mediaPlayer.seekTo((duration * bar.getProgress()) / 1000L);
      }

      if (infoView != null) {
        infoView.setText("");
        infoView.setVisibility(View.GONE);
      }

      showController(0);

      // Removes the update that showController just queued, and restarts the loop one second after
      // dragging ends.
      uiHandler.removeMessages(SHOW_PROGRESS);
      audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
      dragging = false;
      uiHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
    }
  };

  //视频播放控制类接口
  public interface MediaPlayerControl {
    /**
     * Times and positions here are milliseconds, as formatTime reads them. getBufferPercentage is
     * scaled by 10, so a value of 0 to 100 fills the 1000-step bar.
     */
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();
  }

  //show 时回调
  public interface OnShownListener {
  }

  //hide 时回调
  public interface OnHiddenListener {
  }

  /**
   * With inlineMode false, the constructor keeps the context, gets the audio service and prepares
   * a non-focusable, outside-touchable popup with no background. setAnchorView relies on the
   * context set here.
   */
  public MediaControllerView(Context context, View.OnClickListener shareListener) {
    super(context);
    this.shareListener = shareListener;
    if (!inlineMode) {
      this.context = context;
      audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
      popupWindow = new PopupWindow(this.context);
      popupWindow.setFocusable(false);
      popupWindow.setBackgroundDrawable(null);
      popupWindow.setOutsideTouchable(true);
      animationStyle = android.R.style.Animation;
    }
  }

  //android系统会自动调用此方法、当从布局文件中加载一个view时
  @Override public void onFinishInflate() {
    super.onFinishInflate();
    // Binds children only if setAnchorView has already produced controllerView.
    if (controllerView != null) {
      bindViews(controllerView);
    }
  }

  /**
   * Sets the view to anchor the controller to
   *
   * @param view where to pop the controller
   */
  public void setAnchorView(View view) {
    this.anchorView = view;
    if (!inlineMode) {
      //清除已有的子view，再加载controllerView
      removeAllViews();
      // Inflating with this view as root attaches the layout as children of this view and returns
      // this view. So controllerView is this view itself, and it becomes the popup's content.
      controllerView =
          ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
              R.layout.media_controller, this);

      //设置controllerView
      popupWindow.setContentView(controllerView);
      //设置popupWindow 的宽、高
      popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Binding runs on every call, so listeners and the file name are applied to the fresh
    // children.
    bindViews(controllerView);
  }

  //查找并设置子view：①视频播放暂停 ②播放进度条 ③当前播放文件信息，以及分享控件
  private void bindViews(View v) {
    //①视频播放暂停
    playPauseButton = (ImageButton) v.findViewById(R.id.mediacontroller_play_pause);
    // Play/pause is optional in the layout. The share button below is not null-checked and must
    // exist.
    if (playPauseButton != null) {
      playPauseButton.requestFocus();
      //设置播放暂停button监听
      playPauseButton.setOnClickListener(playPauseClickListener);
    }

    shareButton = (ImageButton) v.findViewById(R.id.mediacontroller_share);
    shareButton.setOnClickListener(shareListener);

    //②播放进度条
    seekBar = (SeekBar) v.findViewById(R.id.mediacontroller_seekbar);
    if (seekBar != null) {
      if (seekBar instanceof SeekBar) {
        SeekBar skBarView = (SeekBar) seekBar;
        skBarView.setOnSeekBarChangeListener(seekBarListener);
        skBarView.setThumbOffset(1);
      }

      // A maximum of 1000 makes progress a per-mille fraction of the duration, the scale used by
      // updateProgress and the seek listener.
      seekBar.setMax(1000);
    }

    //③视频当前播放文件信息
    totalTimeView = (TextView) v.findViewById(R.id.mediacontroller_time_total);
    currentTimeView = (TextView) v.findViewById(R.id.mediacontroller_time_current);
    fileNameView = (TextView) v.findViewById(R.id.mediacontroller_file_name);

    // Applies a name that was set before the views existed.
    if (fileNameView != null) {
      fileNameView.setText(fileName);
    }
  }

  //设置MediaController与MediaPlayer的链接
  public void setMediaPlayer(MediaPlayerControl player) {
    // Must not be null once views are bound, because updatePlayPauseImage queries the player at
    // once.
    mediaPlayer = player;
    updatePlayPauseImage();
  }

  public void setInstantSeeking(boolean seekWhenDragging) {
    this.instantSeeking = seekWhenDragging;
  }

  public void setFileName(String name) {
    fileName = name;
    if (fileNameView != null) {
      fileNameView.setText(fileName);
    }
  }

  public void setInfoView(OutlineTextView v) {
    infoView = v;
  }

  //是否可以暂停
  private void updatePauseEnabled() {
    try {
      // Only ever disables the button; this method does not re-enable it. An
      // IncompatibleClassChangeError from the call is ignored.
      if (playPauseButton != null && !mediaPlayer.canPause()) {
        playPauseButton.setEnabled(false);
      }
    } catch (IncompatibleClassChangeError ex) {
    }
  }

  public void setAnimationStyle(int animationStyle) {
    this.animationStyle = animationStyle;
  }

  //show controller
  public final void showController(int timeout) {
    //不在显示
    if (!visible && anchorView != null && anchorView.getWindowToken() != null) {
      // Reached only when hidden and the anchor is attached to a window. Otherwise the call just
      // refreshes the image, the progress and the fade-out below.
      anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      if (playPauseButton != null) {
        playPauseButton.requestFocus();
      }
      updatePauseEnabled();

      if (inlineMode) {
        setVisibility(View.VISIBLE);
      } else {
        //设置popupWindow展示位置
        int[] location = new int[2];
        // The anchor's screen position gives the popup's x. The popup is shown with bottom gravity
        // and y 0 in the anchor's window.
        anchorView.getLocationOnScreen(location);
        Rect anchorRect =
            new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                + anchorView.getHeight());

        //设置popupWindow 动画效果
        popupWindow.setAnimationStyle(animationStyle);
        //popupWindow在播放视频view上显示
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, anchorRect.left, 0);
      }

      visible = true;
    }

    // These run on every call, even when already visible, so each call starts a progress update at
    // once.
    updatePlayPauseImage();
    //handle SHOW_PROGRESS, 处理视频进度条的变化
    uiHandler.sendEmptyMessage(SHOW_PROGRESS);

    // A timeout of 0 schedules no fade-out and leaves any already queued one in place. A non-zero
    // timeout replaces it.
    if (timeout != 0) {
      //handle FADE_OUT, 超时时间自动隐藏controller
      uiHandler.removeMessages(FADE_OUT);
      uiHandler.sendMessageDelayed(uiHandler.obtainMessage(FADE_OUT), timeout);
    }
  }

  public final void hideController() {
    // Without an anchor the call does nothing.
    if (anchorView == null) {
      return;
    }

    if (visible) {
      // Sets low-profile system UI while hidden; showController restores visible system UI.
      anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
      try {
        uiHandler.removeMessages(SHOW_PROGRESS);
        if (inlineMode) {
          setVisibility(View.GONE);
        } else {
          // An IllegalArgumentException from dismissing is ignored, and visible is cleared
          // regardless.
          popupWindow.dismiss();
        }
      } catch (IllegalArgumentException ex) {
      }
      visible = false;
    }
  }

  public void setOnShownListener(OnShownListener l) {
    onShownListener = l;
  }

  public void setOnHiddenListener(OnHiddenListener l) {
    onHiddenListener = l;
  }

  //格式化播放时间
  private static String formatTime(long timeMs) {
    // Splits milliseconds into hours, minutes and seconds, dropping the hour field when it is
    // zero: 125000 gives 02:05 and 3725000 gives 01:02:05. Locale.US keeps the digits ASCII.
    int totalSeconds = (int) (timeMs / 1000L);

    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        : String.format(Locale.US, "%02d:%02d", minutes, seconds);
  }

  //在onKeyDown()之前分发按键事件
  @SuppressWarnings("RedundantIfStatement")
  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    // Only the first press of headset hook, play/pause or space toggles playback. Held-key repeats
    // fall through to the last branch.
    if (event.getRepeatCount() == 0
        && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
      togglePlayback();
      showController(0);
      if (playPauseButton != null) {
        playPauseButton.requestFocus();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
      // Stop only pauses, and the key is consumed whether or not anything was playing.
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
        updatePlayPauseImage();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
      // Back and menu hide the controller and are consumed, so they are not passed on.
      hideController();
      return true;
    } else {
      // Any other key shows the controller and then dispatches normally.
      showController(0);
    }
    return super.dispatchKeyEvent(event);
  }

  //设置播放、暂停button image
  private void updatePlayPauseImage() {
    // Does nothing until views are bound. After that it queries the player, which must be set.
    if (controllerView == null || playPauseButton == null) {
      return;
    }

    if (mediaPlayer.isPlaying()) {
      playPauseButton.setImageResource(R.drawable.ic_media_pause);
    } else {
      playPauseButton.setImageResource(R.drawable.ic_media_play);
    }
  }

  //点击播放、暂停button 调用
  private void togglePlayback() {
    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    else mediaPlayer.start();
    updatePlayPauseImage();
  }

  //Handler handle SHOW_PROGRESS message
  private long updateProgress() {
    // Returns 0 without touching the views while dragging or before a player is set.
    if (mediaPlayer == null || dragging) {
      return 0;
    }

    int position = mediaPlayer.getCurrentPosition();
    int duration = mediaPlayer.getDuration();

    if (seekBar != null) {
      if (duration > 0) {
        // Converts to per mille: 30000 ms of 120000 gives 250. A duration of 0 or less leaves the
        // thumb in place and avoids dividing by zero.
        seekBar.setProgress((int) ((position * 1000L) / duration));
      }
      int percent = mediaPlayer.getBufferPercentage();
      // Buffer percent times 10 maps 0 to 100 onto the same 0 to 1000 scale.
      seekBar.setSecondaryProgress(percent * 10);
    }

    // Cached for the seek listener's position math.
    this.duration = duration;

    if (totalTimeView != null) {
      totalTimeView.setText(formatTime(this.duration));
    }
    if (currentTimeView != null) {
      String time = formatTime(position);
      currentTimeView.setText(time);
    }

    return position;
  }

  //启用或禁用播放进度条、播放暂停button
  @Override
  public void setEnabled(boolean enabled) {
    if (playPauseButton != null) {
      playPauseButton.setEnabled(enabled);
    }
    if (seekBar != null) {
      seekBar.setEnabled(enabled);
    }
    // Runs after enabling, so a player that cannot pause leaves the button disabled.
    updatePauseEnabled();
    super.setEnabled(enabled);
  }

  @SuppressWarnings("SameParameterValue")
  public void setShareListener(View.OnClickListener listener) {
    // Needs bindViews to have run, since shareButton is only set there.
    shareButton.setOnClickListener(listener);
  }

  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  @Override public boolean onTouchEvent(MotionEvent event) {
    // Any touch shows the controller and is consumed.
    showController(0);
    return true;
  }

  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  @Override public boolean onTrackballEvent(MotionEvent ev) {
    // Trackball motion shows the controller but is not consumed.
    showController(0);
    return false;
  }
}
