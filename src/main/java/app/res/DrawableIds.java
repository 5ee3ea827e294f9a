/*
 * Holds int identifiers for drawables as public static final fields that other code reads through
 * the class name. Some fields get their value at the declaration. The rest are blank finals that
 * the static initializer at the bottom fills once, when the class is initialized. The split
 * matters to callers. A field with a constant initializer is a compile-time constant: its value is
 * copied into the code that reads it, and it can serve as a switch case label. A field set in the
 * static block is read at run time and cannot be a case label. Every value shares the 0x7F07 upper
 * half, and no two fields hold the same value.
 */
package app.res;

/**
 * Final, so it cannot be subclassed, and it declares no methods; all of its content is these
 * constants.
 */
public final class DrawableIds { 
    /**
     * Blank final: it has no value here and is assigned once in the static block below. Removing
     * that assignment, or adding a second one, is a compile error.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * The inline and static-block fields interleave in one numbered run. From 0x7F070006 through
     * 0x7F07005b, every low value is used exactly once. For example, 0x06 comes from the static
     * block, 0x07 is here, 0x08 to 0x0a come from the static block, and then 0x0b and 0x0c are
     * inline. A new field in this run needs an unused number, or two names would resolve to the
     * same value.
     */
    public static final int abc_action_bar_item_background_material = 0x7F070007;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * Each of the paired _000 and _015 style fields takes consecutive values: 0x0b and 0x0c here,
     * then 0x11 and 0x12 for radio and 0x13 and 0x14 for switch.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F07000c;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F070014;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 0x7F070018;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material = 0x7F07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F07001c;
    public static final int abc_ic_clear_material = 0x7F07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 0x7F07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 0x7F070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 0x7F070026;
    public static final int abc_ic_star_black_16dp = 0x7F070027;
    public static final int abc_ic_star_black_36dp = 0x7F070028;
    public static final int abc_ic_star_black_48dp = 0x7F070029;
    public static final int abc_ic_star_half_black_16dp = 0x7F07002a;
    public static final int abc_ic_star_half_black_36dp = 0x7F07002b;
    public static final int abc_ic_star_half_black_48dp = 0x7F07002c;
    public static final int abc_ic_voice_search_api_material = 0x7F07002d;
    public static final int abc_item_background_holo_dark = 0x7F07002e;
    public static final int abc_item_background_holo_light = 0x7F07002f;
    public static final int abc_list_divider_material = 0x7F070030;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 0x7F070032;
    public static final int abc_list_longpressed_holo = 0x7F070033;
    public static final int abc_list_pressed_holo_dark = 0x7F070034;
    public static final int abc_list_pressed_holo_light = 0x7F070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7F070039;
    public static final int abc_list_selector_holo_dark = 0x7F07003a;
    public static final int abc_list_selector_holo_light = 0x7F07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F070045;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F07004e;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * The contiguous run ends here at 0x7F07005b. The next value, 0x7F070060, skips 0x5c to 0x5f,
     * so the numbering has gaps and cannot be used to count or index the fields.
     */
    public static final int abc_vector_test = 0x7F07005b;
    /**
     * The eight btn_ fields occupy 0x7F070060 to 0x7F070067 without gaps. Each is a compile-time
     * constant because its initializer sits on the declaration.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7F070060;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F070061;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F070062;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F070063;
    public static final int btn_radio_off_mtrl = 0x7F070064;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F070065;
    public static final int btn_radio_on_mtrl = 0x7F070066;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F070067;
    /**
     * After 0x7F070067 the values jump to 0x7F0700a6, and the notification fields then run without
     * gaps up to 0x7F0700b1.
     */
    public static final int notification_action_background = 0x7F0700a6;
    public static final int notification_bg = 0x7F0700a7;
    public static final int notification_bg_low = 0x7F0700a8;
    public static final int notification_bg_low_normal = 0x7F0700a9;
    public static final int notification_bg_low_pressed = 0x7F0700aa;
    public static final int notification_bg_normal = 0x7F0700ab;
    public static final int notification_bg_normal_pressed = 0x7F0700ac;
    public static final int notification_icon_background = 0x7F0700ad;
    public static final int notification_template_icon_bg = 0x7F0700ae;
    public static final int notification_template_icon_low_bg = 0x7F0700af;
    public static final int notification_tile_bg = 0x7F0700b0;
    public static final int notify_panel_notification_icon_bg = 0x7F0700b1;
    /**
     * The two tooltip fields, 0x7F0700cf and 0x7F0700d0, hold the largest values in the class,
     * again after a gap following 0x7F0700b1.
     */
    public static final int tooltip_frame_dark = 0x7F0700cf;
    public static final int tooltip_frame_light = 0x7F0700d0;

    static {
        // Runs once when the class is initialized and assigns each of the 45 blank finals declared
        // above exactly once. A read of one of these fields triggers that initialization. A read
        // of an inline constant does not need it, because that value is already copied into the
        // caller. The statements may be in any order, since none reads another field. Each value
        // must stay distinct from the inline ones: 0x7F070006 here sits just below the inline
        // 0x7F070007.
        abc_ab_share_pack_mtrl_alpha = 0x7F070006;
        abc_btn_borderless_material = 0x7F070008;
        abc_btn_check_material = 0x7F070009;
        abc_btn_check_material_anim = 0x7F07000a;
        abc_btn_colored_material = 0x7F07000d;
        abc_btn_default_mtrl_shape = 0x7F07000e;
        abc_btn_radio_material = 0x7F07000f;
        abc_btn_radio_material_anim = 0x7F070010;
        abc_cab_background_internal_bg = 0x7F070015;
        abc_cab_background_top_material = 0x7F070016;
        abc_cab_background_top_mtrl_alpha = 0x7F070017;
        abc_dialog_material_background = 0x7F070019;
        abc_edit_text_material = 0x7F07001a;
        abc_ic_commit_search_api_mtrl_alpha = 0x7F07001e;
        abc_ic_menu_copy_mtrl_am_alpha = 0x7F070020;
        abc_ic_menu_cut_mtrl_alpha = 0x7F070021;
        abc_ic_menu_paste_mtrl_am_alpha = 0x7F070023;
        abc_ic_menu_selectall_mtrl_alpha = 0x7F070024;
        abc_ic_menu_share_mtrl_alpha = 0x7F070025;
        // Value 0x31 fills the single slot between the inline 0x30 and 0x32 fields, the one
        // static-block value inside that inline stretch.
        abc_list_divider_mtrl_alpha = 0x7F070031;
        abc_menu_hardkey_panel_mtrl_mult = 0x7F07003c;
        abc_popup_background_mtrl_mult = 0x7F07003d;
        abc_ratingbar_indicator_material = 0x7F07003e;
        abc_ratingbar_material = 0x7F07003f;
        abc_ratingbar_small_material = 0x7F070040;
        abc_seekbar_thumb_material = 0x7F070046;
        abc_seekbar_tick_mark_material = 0x7F070047;
        abc_seekbar_track_material = 0x7F070048;
        abc_spinner_mtrl_am_alpha = 0x7F070049;
        abc_spinner_textfield_background_material = 0x7F07004a;
        abc_switch_thumb_material = 0x7F07004b;
        abc_switch_track_mtrl_alpha = 0x7F07004c;
        abc_tab_indicator_material = 0x7F07004d;
        abc_text_cursor_material = 0x7F07004f;
        abc_text_select_handle_left_mtrl_dark = 0x7F070050;
        abc_text_select_handle_left_mtrl_light = 0x7F070051;
        abc_text_select_handle_middle_mtrl_dark = 0x7F070052;
        abc_text_select_handle_middle_mtrl_light = 0x7F070053;
        abc_text_select_handle_right_mtrl_dark = 0x7F070054;
        abc_text_select_handle_right_mtrl_light = 0x7F070055;
        abc_textfield_activated_mtrl_alpha = 0x7F070056;
        abc_textfield_default_mtrl_alpha = 0x7F070057;
        abc_textfield_search_activated_mtrl_alpha = 0x7F070058;
        abc_textfield_search_default_mtrl_alpha = 0x7F070059;
        // Value 0x5a is the last one the static block sets; the run ends one above it with the
        // inline 0x7F07005b.
        abc_textfield_search_material = 0x7F07005a;
    }
}
