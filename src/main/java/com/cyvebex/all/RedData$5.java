package com.cyvebex.all;

import com.belvalix.redumsdk.UM;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class RedData$5
  implements Runnable
{
  private final Runnable runnable;
  private final ScheduledExecutorService scheduledThreadPool;
  
  RedData$5(Runnable runnable, ScheduledExecutorService scheduledThreadPool)
  {
    this.runnable = runnable;
    this.scheduledThreadPool = scheduledThreadPool;
  }
  
  /**
   * Runs repeatedly; does nothing until UM init finishes, then starts the loader once and shuts
   * its own pool down.
   */
  public void run()
  {
    Tool.log_v("ScheduledExecutorService", "等待um初始化");
    if (UM.getIsInitFinished())
    {
      Tool.log_v("ScheduledExecutorService", "um初始化完成 关闭线程");
      UM.updateOnlineConfig();
      // With an empty cmd_um value, the loader waits for the config callback, or at most five
      // one-second ticks.
      if (CyveBex.um_getConfigParams(RedData.cmd_um).equals(""))
      {
        RedData.mIsUmCallbackFinished = false;
        RedData.mUmCallbackCount = 0;
        final ScheduledExecutorService scheduledThreadPool2 = Executors.newScheduledThreadPool(5);
        // Check every second; start once the config callback arrived or after 5 tries
        scheduledThreadPool2.scheduleAtFixedRate(new Runnable()
        {
          public void run()
          {
            RedData.mUmCallbackCount++;
            if ((RedData.mIsUmCallbackFinished) || (RedData.mUmCallbackCount >= 5))
            {
              new Thread(RedData$5.this.runnable).start();
              scheduledThreadPool2.shutdown();
              Tool.log_v("ScheduledExecutorService", "开始第一次加载um数据");
            }
          }
        }, 1000L, 1000L, TimeUnit.MILLISECONDS);
        // Set after scheduling; a callback arriving after the fifth tick has no effect because the
        // loader already started.
        UM.setOnlineConfigureListener(new UmengOnlineConfigureListener()
        {
          public void onDataReceived(JSONObject data)
          {
            if (data != null) {
              Tool.log_v("ScheduledExecutorService", data.toString());
            }
            RedData.mIsUmCallbackFinished = true;
            Tool.log_v("ScheduledExecutorService", "um数据回调完成");
          }
        });
        Tool.log_v("ScheduledExecutorService", "等待第一次加载um数据");
      }
      else
      {
        new Thread(this.runnable).start();
        Tool.log_v("ScheduledExecutorService", "加载um数据");
      }
      this.scheduledThreadPool.shutdown();
    }
  }
}
