package com.velvivio.blast;

/**
 * Resource IDs for colors; each value must match an entry in the packaged resources.
 */
public final class R$color {
  private R$color() {}

  public static int ic_launcher_background=0x7f0600b9;
}
