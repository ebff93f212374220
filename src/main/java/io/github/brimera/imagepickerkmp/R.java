package io.github.brimera.imagepickerkmp;

public final class R {
  private R() {}

  public static final class string {
    public static int accept_button = 0x7f0d001b;

    public static int camera_permission_denied = 0x7f0d0026;

    public static int camera_permission_denied_description = 0x7f0d0027;

    public static int camera_permission_description = 0x7f0d0028;

    public static int camera_permission_permanently_denied = 0x7f0d0029;

    public static int camera_permission_required = 0x7f0d002a;

    public static int cancel_option = 0x7f0d002b;

    public static int gallery_btn_settings = 0x7f0d0031;

    public static int gallery_grant_permission = 0x7f0d0032;

    public static int gallery_permission_denied = 0x7f0d0033;

    public static int gallery_permission_denied_description = 0x7f0d0034;

    public static int gallery_permission_description = 0x7f0d0035;

    public static int gallery_permission_required = 0x7f0d0036;

    public static int gallery_selection_error = 0x7f0d0037;

    public static int grant_permission = 0x7f0d0038;

    public static int hd_quality_description = 0x7f0d0039;

    public static int image_confirmation_title = 0x7f0d003a;

    public static int invalid_context_error = 0x7f0d003d;

    public static int open_settings = 0x7f0d007a;

    public static int permission_error = 0x7f0d007b;

    public static int photo_capture_error = 0x7f0d007c;

    public static int preview_image_description = 0x7f0d007d;

    public static int retry_button = 0x7f0d0080;

    public static int sd_quality_description = 0x7f0d0081;

    public static int select_from_gallery_option = 0x7f0d0083;

    public static int select_option_dialog_title = 0x7f0d0084;

    public static int take_photo_option = 0x7f0d008d;

    private string() {}
  }

  public static final class xml {
    public static int file_paths = 0x7f100000;

    private xml() {}
  }
}
