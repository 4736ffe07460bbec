package com.dorrabex.easyheaderfooteradapter;

public final class R {
    
    public static final class string {
        
        public static final int library_easyheaderfooteradapter_licenseId = 0x7f1200a3;
        
        public static final int library_easyheaderfooteradapter_author = 0x7f12009b;
        
        public static final int library_easyheaderfooteradapter_classPath = 0x7f12009d;
        
        public static final int library_easyheaderfooteradapter_libraryDescription = 0x7f12009f;
        
        public static final int library_easyheaderfooteradapter_libraryVersion = 0x7f1200a1;
        
        public static final int library_easyheaderfooteradapter_isOpenSource = 0x7f12009e;
        
        public static final int library_easyheaderfooteradapter_authorWebsite = 0x7f12009c;
        
        public static final int define_easyheaderfooteradapter = 0x7f12007f;
        
        public static final int library_easyheaderfooteradapter_repositoryLink = 0x7f1200a4;
        
        public static final int library_easyheaderfooteradapter_libraryName = 0x7f1200a0;
        
        public static final int library_easyheaderfooteradapter_libraryWebsite = 0x7f1200a2;
        
        public static final int status_bar_notification_info_overflow = 0x7f1200dd;
        
    }
    
    public static final class style {
        
        public static final int TextAppearance_Compat_Notification = 0x7f13011f;
        
        public static final int TextAppearance_Compat_Notification_Time = 0x7f130125;
        
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1301b0;
        
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f130122;
        
        public static final int TextAppearance_Compat_Notification_Info = 0x7f130120;
        
        public static final int TextAppearance_Compat_Notification_Title = 0x7f130127;
        
        public static final int Widget_Compat_NotificationActionText = 0x7f1301b1;
        
    }
    
    public static final class integer {
        
        public static final int status_bar_notification_info_maxnum = 0x7f0b001e;
        
    }
    
    public static final class layout {
        
        public static final int notification_action_tombstone = 0x7f0d009a;
        
        public static final int notification_template_icon_group = 0x7f0d00a3;
        
        public static final int notification_template_custom_big = 0x7f0d00a2;
        
        public static final int easy_header_footer_adapter_item = 0x7f0d005e;
        
        public static final int notification_template_part_chronometer = 0x7f0d00a7;
        
        public static final int notification_action = 0x7f0d0099;
        
        public static final int notification_template_part_time = 0x7f0d00a8;
        
    }
    
    public static final class dimen {
        
        public static final int notification_top_pad = 0x7f0700f1;
        
        public static final int notification_top_pad_large_text = 0x7f0700f2;
        
        public static final int notification_large_icon_height = 0x7f0700e8;
        
        public static final int fastscroll_minimum_range = 0x7f0700c8;
        
        public static final int notification_action_icon_size = 0x7f0700e4;
        
        public static final int notification_big_circle_margin = 0x7f0700e6;
        
        public static final int notification_main_column_padding_top = 0x7f0700ea;
        
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700d7;
        
        public static final int fastscroll_default_thickness = 0x7f0700c6;
        
        public static final int compat_button_padding_horizontal_material = 0x7f07007d;
        
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700d8;
        
        public static final int notification_action_text_size = 0x7f0700e5;
        
        public static final int notification_right_side_padding_top = 0x7f0700ed;
        
        public static final int notification_small_icon_background_padding = 0x7f0700ee;
        
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700d9;
        
        public static final int notification_right_icon_size = 0x7f0700ec;
        
        public static final int notification_small_icon_size_as_large = 0x7f0700ef;
        
        public static final int notification_large_icon_width = 0x7f0700e9;
        
        public static final int notification_content_margin_start = 0x7f0700e7;
        
        public static final int compat_button_inset_vertical_material = 0x7f07007c;
        
        public static final int compat_control_corner_material = 0x7f07007f;
        
        public static final int compat_button_padding_vertical_material = 0x7f07007e;
        
        public static final int fastscroll_margin = 0x7f0700c7;
        
        public static final int compat_button_inset_horizontal_material = 0x7f07007b;
        
        public static final int notification_media_narrow_margin = 0x7f0700eb;
        
        public static final int notification_subtext_size = 0x7f0700f0;
        
    }
    
    public static final class id {
        
        public static final int action_text = 0x7f0a0038;
        
        public static final int text2 = 0x7f0a02e9;
        
        public static final int notification_background = 0x7f0a0207;
        
        public static final int actions = 0x7f0a003a;
        
        public static final int normal = 0x7f0a0206;
        
        public static final int line1 = 0x7f0a01ba;
        
        public static final int right_side = 0x7f0a0275;
        
        public static final int notification_main_column_container = 0x7f0a0209;
        
        public static final int right_icon = 0x7f0a0274;
        
        public static final int blocking = 0x7f0a006f;
        
        public static final int icon_group = 0x7f0a016f;
        
        public static final int italic = 0x7f0a019d;
        
        public static final int icon = 0x7f0a016e;
        
        public static final int time = 0x7f0a02fd;
        
        public static final int notification_main_column = 0x7f0a0208;
        
        public static final int title = 0x7f0a02ff;
        
        public static final int info = 0x7f0a018b;
        
        public static final int forever = 0x7f0a014e;
        
        public static final int chronometer = 0x7f0a00bc;
        
        public static final int action_image = 0x7f0a002f;
        
        public static final int item_touch_helper_previous_elevation = 0x7f0a01a2;
        
        public static final int action_divider = 0x7f0a002e;
        
        public static final int action_container = 0x7f0a002c;
        
        public static final int line3 = 0x7f0a01bb;
        
        public static final int async = 0x7f0a0054;
        
        public static final int text = 0x7f0a02e7;
        
    }
    
    public static final class drawable {
        
        public static final int notification_tile_bg = 0x7f0802b5;
        
        public static final int notification_bg_normal_pressed = 0x7f0802b1;
        
        public static final int notification_template_icon_bg = 0x7f0802b3;
        
        public static final int notification_icon_background = 0x7f0802b2;
        
        public static final int notification_action_background = 0x7f0802ab;
        
        public static final int notification_bg_low_normal = 0x7f0802ae;
        
        public static final int notify_panel_notification_icon_bg = 0x7f0802b6;
        
        public static final int notification_template_icon_low_bg = 0x7f0802b4;
        
        public static final int notification_bg_low_pressed = 0x7f0802af;
        
        public static final int notification_bg_low = 0x7f0802ad;
        
        public static final int notification_bg_normal = 0x7f0802b0;
        
        public static final int notification_bg = 0x7f0802ac;
        
    }
    
    public static final class color {
        
        public static final int notification_action_color_filter = 0x7f060098;
        
        public static final int notification_icon_bg_color = 0x7f060099;
        
        public static final int ripple_material_light = 0x7f0600b2;
        
        public static final int secondary_text_default_material_light = 0x7f0600b6;
        
    }
    
    public static final class bool {
        
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
        
    }
    
    public static final class attr {
        
        public static final int fastScrollEnabled = 0x7f04013f;
        
        public static final int fastScrollHorizontalThumbDrawable = 0x7f040140;
        
        public static final int fastScrollHorizontalTrackDrawable = 0x7f040141;
        
        public static final int fastScrollVerticalThumbDrawable = 0x7f040142;
        
        public static final int fastScrollVerticalTrackDrawable = 0x7f040143;
        
        public static final int font = 0x7f040153;
        
        public static final int fontProviderAuthority = 0x7f040155;
        
        public static final int fontProviderCerts = 0x7f040156;
        
        public static final int fontProviderFetchStrategy = 0x7f040157;
        
        public static final int fontProviderFetchTimeout = 0x7f040158;
        
        public static final int fontProviderPackage = 0x7f040159;
        
        public static final int fontProviderQuery = 0x7f04015a;
        
        public static final int fontStyle = 0x7f04015b;
        
        public static final int fontWeight = 0x7f04015c;
        
        public static final int layoutManager = 0x7f04019a;
        
        public static final int reverseLayout = 0x7f04029e;
        
        public static final int spanCount = 0x7f0402df;
        
        public static final int stackFromEnd = 0x7f0402e6;
        
    }
    
    public static final class styleable {
        
        public static final int[] RecyclerView = new int[]{0x10100c4, 0x10100f1, 0x7f04013f, 0x7f040140, 0x7f040141, 0x7f040142, 0x7f040143, 0x7f04019a, 0x7f04029e, 0x7f0402df, 0x7f0402e6};
        
        public static final int RecyclerView_spanCount = 0x9;
        
        public static final int RecyclerView_android_orientation = 0x0;
        
        public static final int RecyclerView_stackFromEnd = 0xa;
        
        public static final int RecyclerView_fastScrollEnabled = 0x2;
        
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x5;
        
        public static final int RecyclerView_android_descendantFocusability = 0x1;
        
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x4;
        
        public static final int RecyclerView_reverseLayout = 0x8;
        
        public static final int RecyclerView_layoutManager = 0x7;
        
        public static final int[] FontFamilyFont = new int[]{0x1010532, 0x1010533, 0x101053f, 0x7f040153, 0x7f04015b, 0x7f04015c};
        
        public static final int FontFamilyFont_android_font = 0x0;
        
        public static final int FontFamilyFont_android_fontStyle = 0x2;
        
        public static final int FontFamilyFont_fontWeight = 0x5;
        
        public static final int FontFamilyFont_font = 0x3;
        
        public static final int FontFamilyFont_fontStyle = 0x4;
        
        public static final int FontFamilyFont_android_fontWeight = 0x1;
        
        public static final int FontFamily_fontProviderQuery = 0x5;
        
        public static final int FontFamily_fontProviderFetchTimeout = 0x3;
        
        public static final int FontFamily_fontProviderCerts = 0x1;
        
        public static final int[] FontFamily = new int[]{0x7f040155, 0x7f040156, 0x7f040157, 0x7f040158, 0x7f040159, 0x7f04015a};
        
        public static final int FontFamily_fontProviderAuthority = 0x0;
        
        public static final int FontFamily_fontProviderPackage = 0x4;
        
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x6;
        
        public static final int FontFamily_fontProviderFetchStrategy = 0x2;
        
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x3;
        
    }
    
}
