package com.cyvebex.all;

import com.chartboost.sdk2.ADelicious;
import com.belvalix.admobsdk.BananaCommonCenter;

import java.util.Arrays;

class RedData$4
  implements Runnable
{
  public void run()
  {
    // Each step has its own try block, so a missing or malformed value skips only that step and
    // leaves the field as it was.
    try
    {
      if (RedData.mIsFirstLaunch) {
        RedData.initAdData();
      }
    }
    catch (Exception e) {}
    try
    {
      String isStatistics = CyveBex.um_getConfigParams(RedData.cmd_isStatistics);
      Tool.log_v("umeng", "isStatistics:" + isStatistics);
      // Only the exact text "false" turns statistics off; any other value, even an empty one,
      // turns them on.
      if (isStatistics.equals("false")) {
        RedData.mIsStatistics = false;
      } else {
        RedData.mIsStatistics = true;
      }
    }
    catch (Exception e) {}
    try
    {
      if (RedData.mIsFirstLaunch)
      {
        RedData.mUuid = Tool.getIdThread(CyveBex.mActivity);
        // An empty id is stored as the text "null", so later launches read back a non-empty value.
        if (RedData.mUuid.equals("")) {
          RedData.mUuid = "null";
        }
        RedData.putStringForKey("uuid", RedData.mUuid);
        CyveBex.statistics_levelStart("", "0", false, true);
        CyveBex.um_startLevel("0");
        CyveBex.um_finishLevel("0");
      }
      else
      {
        RedData.mUuid = RedData.getStringForKey("uuid");
      }
    }
    catch (Exception e) {}
    try
    {
      RedData.setAdClickNoAdTime(Integer.parseInt(CyveBex.um_getConfigParams(RedData.cmd_adClickNoAdSec)));
    }
    catch (Exception e) {}
    try
    {
      String umengDay = CyveBex.um_getConfigParams(RedData.cmd_umengDay);
      Tool.log_v("umeng", "umengDay:" + umengDay);
      RedData.mUmengDay = Integer.parseInt(umengDay);
    }
    catch (Exception e) {}
    Tool.log_v("umeng", "mUmengDay:" + RedData.mUmengDay);
    try
    {
      String isShowAd = CyveBex.um_getConfigParams(RedData.cmd_isShowAdPromptNum);
      // This flag is only ever set to true here, never reset.
      if (isShowAd.equals("true")) {
        RedData.mIsShowAdPromptNum = true;
      }
      Tool.log_v("umeng", "isShowAdPromptNum:" + isShowAd);
    }
    catch (Exception e) {}
    try
    {
      String qiangtuiSwitch = CyveBex.um_getConfigParams(RedData.cmd_qiangtuiSwitch);
      String armPackage = CyveBex.um_getConfigParams(RedData.cmd_armPackage);
      String dataTransform = CyveBex.um_getConfigParams(RedData.cmd_dataTransform);
      RedData.checkQiangTuiUpgrade(qiangtuiSwitch, armPackage, dataTransform);
    }
    catch (Exception e) {}
    try
    {
      String statcfg = CyveBex.um_getConfigParams("statcfg");
      int[] ret = ADelicious.retInStr(statcfg);
      // If the config yields fewer than two values, indexing throws and the fbr settings below are
      // skipped as well.
      ADelicious.nativeIsDelicious3(ret[0], ret[1]);
      String noAdHours = CyveBex.um_getConfigParams("fbr_noAdHours");
      // An empty value skips the whole block; -1 parses and is kept in memory but is neither
      // stored nor checked.
      if (!noAdHours.equals(""))
      {
        RedData.fbr_noAdHours = Integer.parseInt(noAdHours);
        RedData.fbr_userGrade = CyveBex.um_getConfigParams("fbr_userGrade").split(",");
        Tool.log_v("fbr", "fbr_noAdHours:" + RedData.fbr_noAdHours + ",fbr_userGrade:" + Arrays.toString(RedData.fbr_userGrade));
        if (RedData.fbr_noAdHours != -1)
        {
          RedData.putIntForKey("fbr_noAdHours", RedData.fbr_noAdHours);
          RedData.checkUserTaskFb();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    RedData.sendServerUpdateAdId();
    RedData.readAdData();
    BananaCommonCenter.initAd();
    RedData.sendServerUpdateLevelData();
    new Thread(new Runnable()
    {
      public void run()
      {
        if (!RedData.mIsNetSuccess)
        {
          Tool.log_i("", "mIsNetSuccess..");
          RedData.updateTotalData();
        }
        // On first launch only the totals refresh runs; ad id updates happen on later launches.
        if (RedData.mIsFirstLaunch) {
          return;
        }
        Tool.log_i("", "mCheckAdUpdate");
        RedData.updateAdid();
        BananaCommonCenter.checkAdUpdate();
      }
    }).start();
  }
}
