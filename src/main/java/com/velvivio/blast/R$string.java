package com.velvivio.blast;

/**
 * Each value must match the packaged resource table. Fields are not final, so switch case labels
 * cannot use them.
 */
public final class R$string {
  private R$string() {}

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
