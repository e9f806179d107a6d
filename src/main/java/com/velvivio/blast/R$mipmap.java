package com.velvivio.blast;

/**
 * Fields are not final, so these IDs cannot serve as switch case labels.
 */
public final class R$mipmap {
  private R$mipmap() {}

  public static int ic_launcher=0x7f0f0000;

  public static int ic_launcher_foreground=0x7f0f0001;

  public static int ic_launcher_round=0x7f0f0002;
}
