/*
 * Holds int identifiers for layouts as public static final fields. As with the drawable
 * identifiers, they are split into compile-time constants with inline values and blank finals
 * assigned in the static initializer. Every value shares the 0x7f0b upper half and none repeats.
 */
package app.res;

public final class LayoutIds {
    /**
     * Blank final, given 0x7f0b0000 in the static block. Together with the inline fields, the abc_
     * fields fill 0x7f0b0000 to 0x7f0b001b with no gaps and no repeats.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 0x7f0b0001;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 0x7f0b0004;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 0x7f0b0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0008;
    public static final int abc_alert_dialog_material = 0x7f0b0009;
    public static final int abc_alert_dialog_title_material = 0x7f0b000a;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 0x7f0b0014;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 0x7f0b001a;
    public static final int abc_tooltip;
    /**
     * This value, 0x7f0b0026, follows a gap after 0x7f0b001b. The notification and select_dialog
     * fields then run without gaps from 0x7f0b006c to 0x7f0b0074.
     */
    public static final int custom_dialog = 0x7f0b0026;
    public static final int notification_action = 0x7f0b006c;
    public static final int notification_action_tombstone = 0x7f0b006d;
    public static final int notification_template_custom_big = 0x7f0b006e;
    public static final int notification_template_icon_group = 0x7f0b006f;
    public static final int notification_template_part_chronometer = 0x7f0b0070;
    public static final int notification_template_part_time = 0x7f0b0071;
    public static final int select_dialog_item_material = 0x7f0b0072;
    public static final int select_dialog_multichoice_material = 0x7f0b0073;
    public static final int select_dialog_singlechoice_material = 0x7f0b0074;
    /**
     * Blank final given 0x7f0b0075 in the static block, one above 0x7f0b0074 and the largest value
     * in the class.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Assigns each of the 20 blank finals exactly once when the class is initialized. These
        // fields are not compile-time constants, so code that reads them sees the value from this
        // block at run time and cannot use them as switch case labels.
        abc_action_bar_title_item = 0x7f0b0000;
        abc_action_menu_item_layout = 0x7f0b0002;
        abc_action_menu_layout = 0x7f0b0003;
        abc_action_mode_close_item_material = 0x7f0b0005;
        abc_cascading_menu_item_layout = 0x7f0b000b;
        abc_dialog_title_material = 0x7f0b000c;
        abc_expanded_menu_layout = 0x7f0b000d;
        abc_list_menu_item_checkbox = 0x7f0b000e;
        abc_list_menu_item_icon = 0x7f0b000f;
        abc_list_menu_item_layout = 0x7f0b0010;
        abc_list_menu_item_radio = 0x7f0b0011;
        abc_popup_menu_header_item_layout = 0x7f0b0012;
        abc_popup_menu_item_layout = 0x7f0b0013;
        abc_screen_simple = 0x7f0b0015;
        abc_screen_simple_overlay_action_mode = 0x7f0b0016;
        abc_screen_toolbar = 0x7f0b0017;
        abc_search_dropdown_item_icons_2line = 0x7f0b0018;
        abc_search_view = 0x7f0b0019;
        abc_tooltip = 0x7f0b001b;
        support_simple_spinner_dropdown_item = 0x7f0b0075;
    }
}
