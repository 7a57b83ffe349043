/*
 * Plays a saved video file, muted and looping, as an Android live wallpaper. The static helpers
 * store the chosen path in the default SharedPreferences under one key. They then either broadcast
 * the "video_action" intent with code 257 or open the system live wallpaper chooser for this
 * service. Each WallpaperEngine registers a receiver for that broadcast in onCreate, builds a
 * MediaPlayer when its surface appears and plays the stored path, and reloads the path on each 257
 * broadcast. The player exists only between onSurfaceCreated and onSurfaceDestroyed, so the other
 * callbacks check it for null.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.velvivio.lbpet.base.utils.ToastUtils;
import com.velvivio.zcj_common_libs.utils.Logger;

public class VideoWallPaperService extends WallpaperService {

  private static final String CLASS_NAME = VideoWallPaperService.class.getName();

  @Override
  public Engine onCreateEngine() {
    Logger.d("onCreateEngine");
    return new WallpaperEngine();
  }


  /**
   * The path must be saved before the broadcast, because the receiver reads it back from
   * preferences rather than from the intent.
   */
  public static void updateVideoPath(Context context, String videoPath) {
    // 保存视频路径
    saveVideoPath(context, videoPath);
    // 发送广播
    Intent intent = new Intent();
    intent.setAction("video_action");
    intent.putExtra("video_action", 257);
    context.sendBroadcast(intent);
  }


  /**
   * If the current live wallpaper belongs to a fixed package name, the running engine is told by
   * broadcast. Otherwise the system chooser is started with this service's component and request
   * code 102 for the caller's onActivityResult. Any exception is only printed.
   */
  public static void applyAsLiveWallpaper(Activity c, String videoPath) {
    try {
      saveVideoPath(c, videoPath);
      WallpaperManager wpm = WallpaperManager.getInstance(c);
      WallpaperInfo info = wpm.getWallpaperInfo();
      if (info != null && info.getPackageName().equals("com.velvivio.lbpet")) {
        // 动态壁纸其实正在运行,直接发送广播通知
        updateVideoPath(c, videoPath);
      } else {
        // 动态壁纸需要启动
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra("video_action", 257);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(c, VideoWallPaperService.class));
        c.startActivityForResult(intent, 102);
      }
    } catch (Exception incomingBecauseUserWasNotPreviouslyInAnOutgoingCall) {
      incomingBecauseUserWasNotPreviouslyInAnOutgoingCall.printStackTrace();
    }
  }


  private static void saveVideoPath(Context context, String videoPath) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putString("wallpaperVideo_videopath", videoPath);
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // receiver in the same process reads the new path right afterwards.
    editor.apply();
  }

  private String getSavedVideoPath() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    return preferences.getString("wallpaperVideo_videopath", null);
  }

  class WallpaperEngine extends Engine {

    // 视频是否已准备完成
    private boolean prepared = false;

    private MediaPlayer mediaPlayer;

    private BroadcastReceiver videoActionReceiver;


    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      Logger.d( "engine onCreate ");
      //动态注册广播
      IntentFilter intentFilter = new IntentFilter("video_action");
      videoActionReceiver = new VideoActionReceiver();
      // Registered here and unregistered in onDestroy, so each engine receives the broadcast only
      // while it exists.
      registerReceiver(videoActionReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
      Logger.d("engine onDestroy");
      unregisterReceiver(videoActionReceiver);
      super.onDestroy();

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      Logger.d("engine onVisibilityChanged ");
      if (mediaPlayer == null) {
        return;
      }
      // Playback resumes only after prepareAsync has finished; while the player is preparing or
      // the wallpaper is hidden, it is paused instead.
      if(prepared && visible) {
        mediaPlayer.start();
      } else {
        mediaPlayer.pause();
      }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
      super.onSurfaceCreated(holder);

      Logger.d( "engine onSurfaceCreated ");
      mediaPlayer = new MediaPlayer();

      String videoPath = getSavedVideoPath();
      playVideo(videoPath);
  }

    public void playVideo(String path) {
      if (path == null||path.isEmpty()) {
        Logger.d( "setVideo path is not null or empty");
      }
      if (mediaPlayer != null) {
        // reset() returns the player to its idle state so a new data source can be set. Clearing
        // prepared stops a visibility change from starting playback before the new source is
        // ready.
        mediaPlayer.reset();
        prepared = false;
        try {
          this.mediaPlayer.setSurface(getSurfaceHolder().getSurface());
          mediaPlayer.setDataSource(path);
          mediaPlayer.setLooping(true);

          // 设置错误监听，屏蔽弹窗提示
          mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
              // 不弹出错误提示
              return true;
            }
          });

          mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              prepared = true;
              mp.start();
            }
          });
          mediaPlayer.setVolume(0f, 0f);
          // Preparation runs in the background; the prepared listener then sets the flag and
          // starts playback.
          mediaPlayer.prepareAsync();

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      super.onSurfaceChanged(holder, format, width, height);
      Logger.d( "engine onSurfaceChanged ");
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
      super.onSurfaceDestroyed(holder);
      Logger.d( "engine onSurfaceDestroyed ");
      if(this.mediaPlayer != null){
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        // Clearing the field makes later visibility changes and broadcasts do nothing until a new
        // surface creates a player.
        this.mediaPlayer = null;
      }
    }

    class VideoActionReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("video_action", -1);
        if (action == 257) {
          String videoPath = getSavedVideoPath();
          playVideo(videoPath);
          if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
          }
          ToastUtils.showToast("设置成功");
        }
      }
    }
  }
}
