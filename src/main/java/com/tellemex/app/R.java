package com.tellemex.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 2131034207;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_foreground = 2131165330;

    public static int ic_launcher_monochrome = 2131165331;

    public static int ic_play_speed_0_5x = 2131165339;

    public static int ic_play_speed_0_75x = 2131165340;

    public static int ic_play_speed_1_0x = 2131165341;

    public static int ic_play_speed_1_2x = 2131165342;

    public static int ic_play_speed_1_3x = 2131165343;

    public static int ic_play_speed_1_5x = 2131165344;

    public static int ic_play_speed_2_0x = 2131165345;

    public static int radio_placeholder = 2131165421;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131689500;
  }

  public static final class style {
    private style() {}

    public static int Theme_TelleMex = 2131755656;
  }

  public static final class xml {
    private xml() {}

    public static int automotive_app_desc = 2131886080;

    public static int backup_rules = 2131886081;

    public static int data_extraction_rules = 2131886082;

    public static int update_file_paths = 2131886083;
  }
}
