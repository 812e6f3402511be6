/*
 * Wraps the music playback service behind one model: playback, queue, list and MCU calls are
 * forwarded to a MusicManager that exists only while the service is bound, and return 0, false or
 * null otherwise. setContext must come before init, because init does nothing without a context.
 * init binds the service and connects a media scanner connection; once that connects, scanned
 * music paths are routed into the service's SD or USB lists, and scan events keep the service's
 * fast-scan mode in step. onServiceConnected stores the manager, registers the remote callback and
 * notifies the shared PlayerModelProxy. release undoes the callback, listeners, binding and
 * scanner connection, then drops the context.
 */
package com.meldarel.media.mvc.model.impl;

import android.content.Context;
import com.meldarel.rom.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.meldarel.media.mvc.model.IPlayerModel;
import com.meldarel.media.mvc.model.ServiceConnectedListerner;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.mvcadapter.IRemoteModelCallback;
import com.meldarel.mvcadapter.RemoteModelCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 ** Describe: 播放器管理器
 */
public class PlayerModel extends IPlayerModel implements ServiceConnectedListerner
{
    private static final String TAG = "PlayerModel";

    /**
     * Weak reference to the application context, set by setContext; it stays null until then, and
     * release clears it again.
     */
    private WeakReference mContext;

    /**
     * Registered with the scanner under key 1; it receives messages whose obj is a Bundle carrying
     * the scanned path under "file".
     */
    private Messenger mMusicMessenger;

    /**
     * Owner's handler; it gets empty message 1314 when the service binds and 1315 when it unbinds.
     */
    private Handler mHandler;

    /**
     * Set to true by setContext and never reset in this class.
     */
    public boolean isLaunch = false;

    /**
     * Token from MusicUtils.bindToService, kept so that rebindToService and release can unbind the
     * same connection.
     */
    private MusicUtils.ServiceToken mSt;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, which is why each
     * forwarding method checks it before calling through.
     */
    public  MusicManager musicManager;

    /**
     * 服务事件回调
     */
    IRemoteModelCallback mCallback = new RemoteModelCallback(PlayerModelProxy.getInstance());

    /**
     * Stores the handler only; nothing is bound until setContext and init are called.
     */
    public PlayerModel(Handler mHandler)
    {
        this.mHandler = mHandler;
    }

    /**
     * Registers mMusicMessenger only while the scanner is connected; before that the call just
     * logs and has no effect, so init calls it from onMediaScannerConnected.
     */
    final void addMusicMessenger()
    {
        Logcat.d(TAG,"---addMusicMessenger()+++++");
        if (mMediaScannerConnection!=null&&mMediaScannerConnection.isConnected())
        {
            mMediaScannerConnection.addListenner(1,mMusicMessenger);
        }
        else
        {
            Logcat.d(TAG,"---addMusicMessenger()  mMediaScannerConnection.isConnected() = null");
        }
    }

    /**
     * 绑定播放服务
     */
    private void bindToService()
    {
        // Passes this model as the listener, so binding ends in onServiceConnected or
        // onServiceDisconnected here; mContext must already be set.
        mSt = MusicUtils.bindToService((Context) mContext.get(), this);
    }

    /**
     * 删除侦听
     */
    private void removeListenner()
    {
        // Both messengers are removed only while the scanner is still connected, so release calls
        // this before disconnecting.
        if (mMediaScannerConnection!=null&&mMediaScannerConnection.isConnected())
        {
            mMediaScannerConnection.removeListenner(mMessenger);
            mMediaScannerConnection.removeListenner(mMusicMessenger);
        }

    }

    /**
     * 函数功能描述：快退歌曲
     * 
     */
    @Override
    public void backward()
    {
        // Like the other forwarding methods, this is silently ignored while the service is not
        // bound.
        if (musicManager!=null)
        {
            musicManager.backward();
        }
    }

    /**
     * 清除所有队列
     */
    public void clearAllMusicList(int reason)
    {
        if (musicManager!=null)
        {
            musicManager.clearAllMusicList(reason);
        }
    }

    /**
     * 清除SD快速列表
     */
    public void clearFastPlayListSD()
    {
        if (musicManager!=null)
        {
            musicManager.clearFastPlayListSD();
        }
    }

    /**
     * 清除USB快速列表
     */
    public void clearFastPlayListUSB()
    {
        if (musicManager!=null)
        {
            musicManager.clearFastPlayListUSB();
        }
    }

    /**
     * 清除当前播放歌曲信息
     */
    public void clearMusicInfo(boolean resetView, int reason)
    {
        if (musicManager!=null)
        {
            musicManager.clearMusicInfo(resetView,reason);
        }
    }

    /**
     * 清除系统UI 歌曲信息
     */
    public void clearSystemUISongName()
    {
        if (musicManager!=null)
        {
            musicManager.clearSystemUISongName();
        }
    }

    /**
     * @return 返回音乐的总时间
     */
    @Override
    public long duration()
    {
        // Returns 0 while unbound, the same value as a track of zero length.
        if (musicManager!=null)
        {
            return musicManager.getDuration();
        }
        return 0;
    }

    /**
     * 快速播放歌曲
     */
    public boolean fastPlay(List paths, String song, boolean forceShuffle)
    {
        // False while unbound, so callers cannot tell a missing service from a failed fast play.
        if (musicManager!=null)
        {
            return musicManager.fastPlay(paths, song,forceShuffle);
        }
        return false;
    }

    /**
     * 函数功能描述：快进歌曲
     * 
     */
    @Override
    public void forward()
    {
        if (musicManager!=null)
        {
            musicManager.forward();
        }
    }

    /**
     * 获取音频焦点
     */
    public boolean getAudioFocus()
    {
        if (musicManager!=null)
        {
            return musicManager.getAudioFocus();
        }
        return false;
    }

    /**
     * @return 返回当前的播放时间
     */
    public long getCurTime()
    {
        if (musicManager!=null)
        {
            // Same source as position(): both read musicManager.getPosition() and give 0 while
            // unbound.
            return   musicManager.getPosition();
        }
        else
        {
            return 0;
        }
    }

    /**
     * 获取SD临时播放列表的大小
     */
    public int getFastListSDsize()
    {
        if (musicManager!=null)
        {
            return musicManager.getFastListSDsize();
        }
        return 0;
    }

    /**
     * 获取USB临时播放列表的大小
     */
    public int getFastListUSBsize()
    {
        if (musicManager!=null)
        {
            return musicManager.getFastListUSBsize();
        }
        return 0;
    }

    /**
     * Returns the field as it is, which is null while the service is not bound.
     */
    public MusicManager getMusicManager()
    {
        if (musicManager!=null)
        {
            return musicManager;
        }
        return null;
    }

    public boolean getPausedByLossOfFocus()
    {
        if (musicManager!=null)
        {
            return musicManager.getPausedByLossOfFocus();
        }
        return false;
    }

    /**
     * 函数功能描述：获取当前队列
     * 
     * @return 歌曲的ID集合
     */
    @Override
    public long[] getQueue()
    {
        if (musicManager!=null)
        {
            return musicManager.getQueue();
        }
        // Null while unbound, so callers must check before indexing the queue.
        return null;
    }

    /**
     * 函数功能描述：获取当前队列的位置
     * 
     * @return 当前队列的位置
     */
    @Override
    public int getQueuePosition()
    {
        if (musicManager!=null)
        {
           return musicManager.getQueuePosition();
        }
        return 0;
    }

    /**
     * 函数功能描述：获取当前的播放模式
     * 
     * @return 当前的播放模式
     */
    @Override
    public int getShuffleMode()
    {
        if (musicManager!=null)
        {
            return musicManager.getShuffleMode();
        }
        return 0;
    }

    /**
     * 初始化歌曲扫描服务
     */
    public void init()
    {
        // Without a context from setContext, init creates nothing and binds nothing.
        if (mContext != null)
        {
            // The scanner reports each music file it finds to mMusicMessenger, which hands it to
            // the service's list of that storage, and every media file to mMessenger, which keeps
            // the service's fast-scan mode in step with the scan.
            mMusicMessenger = new Messenger(new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // Any obj that is not a Bundle, or a Bundle without "file", gives a null path
                    // and the message is ignored.
                    String path = msg.obj instanceof Bundle ? ((Bundle) msg.obj).getString("file") : null;
                    // Files reported before the service binds are dropped here and are not added
                    // to either list.
                    if (musicManager == null || path == null)
                    {
                        return;
                    }
                    try
                    {
                        // Prefix test on the path: "/storage/sdcard1/a.mp3" also starts with
                        // "/storage/sdcard" and goes to the SD list, while "/storage/usb0/a.mp3"
                        // and any other path go to the USB list.
                        if (path.startsWith("/storage/sdcard"))
                        {
                            musicManager.getService().addSDMusicToList(path);
                        }
                        else
                        {
                            musicManager.getService().addUSBMusicToList(path);
                        }
                    }
                    catch (RemoteException e)
                    {
                        // A failed remote call is only logged, and that file is missing from the
                        // list.
                        e.printStackTrace();
                    }
                }
            });
            // The message contents are ignored; any message re-reads both scan statuses and pushes
            // the result as fast-scan mode.
            mMessenger = new Messenger(new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    setFastScanMode(isFastScaning());
                }
            });
            // The service bind and the scanner connection finish in either order, so both
            // onMediaScannerConnected and onServiceConnected call
            // setFastScanMode(isFastScaning()); whichever runs second sees both ready.
            bindToService();
            mMediaScannerConnection = new MediaScannerConnection((Context) mContext.get(), new MediaScannerConnectionClient()
            {
                @Override
                public void onMediaScannerConnected()
                {
                    Logcat.d(TAG, "onMediaScannerConnected");
                    addMusicMessenger();
                    // mMessenger is registered under key 7, separately from the music path
                    // listener.
                    mMediaScannerConnection.addListenner(7, mMessenger);
                    setFastScanMode(isFastScaning());

                }

                // Left empty: scan results arrive through the two messengers instead.
                @Override
                public void onScanCompleted(String path, Uri uri)
                {

                }
            });
            mMediaScannerConnection.connect();
        }

    }

    /**
     * True when either storage reports status 1; false while the scanner is missing or
     * disconnected. Each status is read twice, once for the log and once for the result.
     */
    public boolean isFastScaning()
    {
        if (mMediaScannerConnection!=null&&mMediaScannerConnection.isConnected())
        {
            Logcat.d(TAG,"---isFastScaning() = "+(sdIsScanning()||usbIsScanning()));
            return sdIsScanning()||usbIsScanning();
        }
        else
        {
           return false;
        }
    }

    public boolean isGainAudioFocus()
    {
        if (musicManager!=null)
        {
            return musicManager.isGainAudioFocus();
        }
        return false;
    }

    /**
     * 函数功能描述：判断当前是否处于播放状态
     * 
     * @return 返回当前是否处于播放状态
     */
    @Override
    public boolean isPlaying()
    {
        if (musicManager!=null)
        {
            return musicManager.isPlaying();
        }
        return false;
    }

    /**
     * storage: 1 为USB, 2 为SD
     */
    public boolean isStorageScanning(int storage)
    {
        // 1 checks USB and 2 checks SD; any other value returns false.
        boolean isScanning = false;
        if (storage == 1)
        {
            isScanning = usbIsScanning();
        } else if (storage == 2)
        {
            isScanning = sdIsScanning();
        }
        return isScanning;
    }

    /**
     * 函数功能描述：播放下一曲
     * 
     */
    @Override
    public void next()
    {
        if (musicManager!=null)
        {
            musicManager.next();
        }
    }

    /**
     * Order matters: the manager is stored first so the forwarding methods work, then the owner is
     * told, the callback is registered, fast-scan mode is synced and the proxy is notified.
     */
    @Override
    public void onServiceConnected(MusicManager musicManager)
    {
        this.musicManager = musicManager;
        if (mHandler != null)
        {
            mHandler.sendEmptyMessage(1314);
        }
        try
        {
            // If registration fails it is only logged, and the remaining steps still run.
            this.musicManager.getService().registerCallback(mCallback);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        Logcat.d(TAG,"---onServiceConnected--");
        setFastScanMode(isFastScaning());
        // Passes the new manager to the proxy's listeners under the key "onServiceConnected".
        PlayerModelProxy.getInstance().notifyMessage("onServiceConnected", musicManager);

    }

    @Override
    public void onServiceDisconnected()
    {
        // From here on, every forwarding method is a no-op or returns its default until the
        // service binds again.
        musicManager = null;
        if (mHandler != null)
        {
            mHandler.sendEmptyMessage(1315);
        }
    }

    /**
     * 函数功能描述：直接打开指定列表播放
     * 
     * @param forceShuffle
     *            是否随机播放
     */
    public void openMusicList(List paths, String song, boolean forceShuffle)
    {
        if (musicManager!=null)
        {
             musicManager.openMusicList(paths,song,forceShuffle);
        }
    }

    /**
     * 函数功能描述：暂停音乐播放
     * 
     */
    @Override
    public void pause()
    {
        if (musicManager!=null)
        {
            musicManager.pause();
        }
    }

    /**
     * 函数功能描述：开始播放音乐
     * 
     */
    @Override
    public void play()
    {
        Logcat.d("xxx", "play()+++++");
        if (musicManager!=null)
        {
            musicManager.play();
        }
    }

    public void playAll(Context c, List singPathList, int pos)
    {
        if (musicManager!=null)
        {
            musicManager.playAll(c,singPathList,pos);
        }
    }

    public void playAll(Context c, long[] singIdlist, int pos)
    {
        if (musicManager!=null)
        {
             musicManager.playAll(c, singIdlist,pos);
        }
    }

    public boolean playerIsInitialized()
    {
        if (musicManager!=null)
        {
           return musicManager.playerIsInitialized();
        }
        return false;
    }

    /**
     * 函数功能描述：获取当前播放音乐的位置
     * 
     * @return 返回当前时间
     */
    @Override
    public long position()
    {
        if (musicManager!=null)
        {
            return musicManager.getPosition();
        }
        return 0;
    }

    /**
     * 函数功能描述：播放上一曲
     * 
     */
    @Override
    public void prev()
    {
        if (musicManager!=null)
        {
            musicManager.prev();
        }
    }

    public void rebindToService()
    {
        // Unbinds the old token first so the model does not keep two bindings; with no token it
        // just binds.
        if (mSt != null)
        {
            MusicUtils.unbindFromService(mSt);
        }
        bindToService();
    }

    public void relaseMusicPlayer()
    {
        if (musicManager!=null)
        {
            musicManager.relaseMusicPlayer();
        }
    }

    @Override
    public void release()
    {
        // The callback is unregistered while the manager is still valid; a RemoteException is
        // logged and teardown continues.
        try
        {
            if (musicManager!=null)
            {
                musicManager.getService().unregisterCallback(mCallback);
            }
            
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // Listeners must be removed before the scanner is disconnected, because removeListenner
        // acts only while it is connected.
        removeListenner();
        MusicUtils.unbindFromService(mSt);
        if (mMediaScannerConnection!=null)
        {
            mMediaScannerConnection.disconnect();
            // Nulling the connection makes the scan queries return false from now on.
            mMediaScannerConnection=null;
        }
        // After this, init does nothing until setContext supplies a context again.
        mContext.clear();
        mContext=null;
    }

    public void reloadQueue()
    {
        if (musicManager!=null)
        {
            Logcat.d("hgs"," reloadQueue()");
            musicManager.reloadQueue();
        }
    }

    /**
     * True only when the scanner is connected and reports SD status 1; any other status, or no
     * connection, gives false.
     */
    public boolean sdIsScanning()
    {

        boolean isScan = false;
        if (mMediaScannerConnection!=null&&mMediaScannerConnection.isConnected())
        {
            if (mMediaScannerConnection.getScanSDStatus() == 1)
            {
                Logcat.d(TAG, "mConnection.getScanSDStatus() =1");
                isScan = true;
            }
            else
            {
                Logcat.d(TAG, "mConnection.getScanSDStatus() =0");
            }
        }

        return isScan;
    }

    /**
     * 跳转至指定时间
     */
    public long seek(long pos)
    {
        // Returns whatever the manager returns, or 0 while unbound.
        if (musicManager!=null)
        {
           return musicManager.seek(pos);
        }
        return 0;
    }

    /**
     * 发送歌曲名称给系统UI
     */
    public void sendMusicInfoToSystemUI()
    {
        if (musicManager!=null)
        {
            musicManager.sendMusicInfoToSystemUI();
        }
    }

    public  void setContext(Context context)
    {
        isLaunch = true;
        // The application context is used so no activity is held, and it is stored weakly.
        mContext=new WeakReference(context.getApplicationContext());
    }

    /**
     * 设置当前音频的设备
     */
    public void setDeviceID(int deviceID)
    {
        if (musicManager!=null)
        {
            musicManager.setDeviceID(deviceID);
        }
    }

    /**
     * 设置快速扫描模式
     */
    public void setFastScanMode(boolean mode)
    {
        // Called from three places (scanner connect, service connect, scan messages) so the
        // service follows the scanner's current state.
        if (musicManager!=null)
        {
            musicManager.setFastScanMode(mode);
        }
    }

    public void setGainAudioFocus(boolean isGain)
    {
        if (musicManager!=null)
        {
            musicManager.setGainAudioFocus(isGain);
        }
    }

    /**
     * 设置可以播放模式 随机 单曲 循环
     */
    public boolean setPlayModeToMcu(int computeMode, int mCurPlayDeviceId)
    {
        if (musicManager!=null)
        {
          return  musicManager.setPlayModeToMcu(computeMode,mCurPlayDeviceId);
        }
        return false;
    }

    /**
     * Forwards the storage and position pair as given; nothing is checked here.
     */
    public void setPlayPos(int storage, int pos)
    {

       if (musicManager!=null)
       {
           musicManager.setPlayPos(storage,pos);
       }
    }

    /**
     * 设置当前播放的状态
     */
    public boolean setPlayStatusToMcu(int computeStatus)
    {
        if (musicManager!=null)
        {
          return   musicManager.setPlayStatusToMcu(computeStatus);
        }
        return false;
    }

    /**
     * 设置当前的播放时间给MCU端
     */
    public boolean setPlayTimeToMcu(int isShow, long mCurTime)
    {
        if (musicManager!=null)
        {
            return musicManager.setPlayTimeToMcu(isShow,mCurTime);
        }
        return false;
    }

    public  void setQueuePosition(int pos)
    {
        if (musicManager!=null)
        {
             musicManager.setQueuePosition(pos);
        }
    }

    /**
     * 设置扫描设备索引
     */
    public void setSacnDevice(int ScanIndex)
    {
        if(musicManager!=null)
        {
            musicManager.setSacnDevice(ScanIndex);
        }
    }

    /**
     * 设置服务是否已连接
     */
    public  void setServiceConnected(boolean connected)
    {
        if (musicManager!=null)
        {
            musicManager.setServiceConnected(connected);
        }
    }

    public boolean setTracksToMcu(int duration, int mCurTime)
    {
        if (musicManager!=null)
        {
            return musicManager.setTracksToMcu(duration,mCurTime);
        }
        return false;
    }

    /**
     * 函数功能描述：停止播放音乐
     * 
     */
    @Override
    public void stop()
    {
        if (musicManager!=null)
        {
            musicManager.stop();
        }
    }

    /**
     * 更新快速列表到服务
     */
    public void updateFastMusicListToService(List paths)
    {
        if (musicManager!=null)
        {
            musicManager.updateFastMusicList(paths);
        }
    }

    /**
     * 函数功能描述：更新的歌曲信息
     * 
     */
    @Override
    public void updateInfo()
    {
        if (musicManager!=null)
        {
            musicManager.updateInfo();
        }
    }

    /**
     * 更新播放模式
     */
    @Override
    public void updateRepeatMode()
    {
          if (musicManager!=null)
          {
              musicManager.updateRepeatMode();
          }
    }

    /**
     * Same pattern as sdIsScanning, but reads the USB status.
     */
    public boolean usbIsScanning()
    {
        boolean isScan = false;
        if (mMediaScannerConnection!=null&&mMediaScannerConnection.isConnected())
        {
            if (mMediaScannerConnection.getScanUdiskStatus() == 1)
            {
                Logcat.d(TAG, "mConnection.getScanUdiskStatus() =1");
                isScan = true;
            }
            else
            {
                Logcat.d(TAG, "mConnection.getScanUdiskStatus() =0");
            }
        }
        return isScan;
    }

    /**
     * Created in init and set to null in release; each scan query checks both null and isConnected
     * before use.
     */
    MediaScannerConnection mMediaScannerConnection;
    
    /**
     * Scan event listener created in init; removed in release together with mMusicMessenger.
     */
    Messenger mMessenger;

   
}
