package com.cyvebex.all;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belvalix.admobsdk.other.Other;

class RedData$10
  implements Runnable
{
  private final Activity activity;
  
  RedData$10(Activity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Only the button can close this prompt, so dismissing it always runs Other.evaluateGame first.
   */
  public void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setMessage(Language.updateContent);
    builder.setTitle(Language.prompt);
    builder.setPositiveButton(Language.qtOk, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        Other.evaluateGame();
        dialog.dismiss();
      }
    });
    // Without this, a back press or outside tap would close the dialog and skip evaluateGame.
    builder.setCancelable(false);
    builder.create().show();
  }
}
