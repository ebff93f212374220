package com.seldenix.trade;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher_background = 0x7f07005d;

    public static int ic_launcher_backgroundx = 0x7f07005e;

    public static int icon_send = 0x7f07005f;

    public static int logo = 0x7f070060;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_foreground = 0x7f0c0001;

    public static int ic_launcher_round = 0x7f0c0002;

    public static int icon_xx_round = 0x7f0c0003;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0d001d;

    private string() {}
  }

  public static final class xml {
    public static int network_security_config = 0x7f100001;

    private xml() {}
  }
}
