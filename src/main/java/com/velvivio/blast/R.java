package com.velvivio.blast;

/**
 * The app's resource ids, pinned by res/values/public.xml.
 */
public final class R {
  private R() {}

  /**
   * Resource IDs for colors; each value must match an entry in the packaged resources.
   */
  public static final class color {
    private color() {}

    public static int ic_launcher_background=0x7f0600b9;
  }

  /**
   * Fields are not final, so these IDs cannot serve as switch case labels.
   */
  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0f0000;

    public static int ic_launcher_foreground=0x7f0f0001;

    public static int ic_launcher_round=0x7f0f0002;
  }

  /**
   * Each value must match the packaged resource table. Fields are not final, so switch case labels
   * cannot use them.
   */
  public static final class string {
    private string() {}

    public static int app_name=0x7f120025;

    public static int default_web_client_id=0x7f12006d;

    public static int facebook_app_id=0x7f1200ba;

    public static int facebook_client_token=0x7f1200bb;

    public static int facebook_referral_key=0x7f1200bd;

    public static int gcm_defaultSenderId=0x7f1200c2;

    public static int google_api_key=0x7f1200c3;

    public static int google_app_id=0x7f1200c4;

    public static int google_crash_reporting_api_key=0x7f1200c5;

    public static int google_storage_bucket=0x7f1200c6;

    public static int project_id=0x7f120143;
  }
}
