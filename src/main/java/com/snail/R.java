package com.snail;

public final class R {

    public static final class attr {
        public static final int border_color = 2130771972;
        public static final int border_width = 2130771971;
        public static final int column_count = 2130771975;
        public static final int column_count_landscape = 2130771977;
        public static final int column_count_portrait = 2130771976;
        public static final int corner_radius = 2130771970;
        public static final int grid_paddingBottom = 2130771982;
        public static final int grid_paddingLeft = 2130771979;
        public static final int grid_paddingRight = 2130771980;
        public static final int grid_paddingTop = 2130771981;
        public static final int is_oval = 2130771974;
        public static final int item_margin = 2130771978;
        public static final int round_background = 2130771973;
        public static final int shape = 2130771968;
        public static final int svg_raw_resource = 2130771969;
    }

    public static final class id {
        public static final int cb = 2131099726;
        public static final int ivec = 2131099727;
        public static final int snail_circle = 2131099648;
        public static final int snail_rectangle = 2131099649;
        public static final int snail_svg = 2131099650;
        public static final int xListView = 2131099823;
        public static final int xlistview_footer_content = 2131099828;
        public static final int xlistview_footer_hint_textview = 2131099830;
        public static final int xlistview_footer_progressbar = 2131099829;
        public static final int xlistview_header_arrow = 2131099835;
        public static final int xlistview_header_content = 2131099831;
        public static final int xlistview_header_hint_textview = 2131099833;
        public static final int xlistview_header_progressbar = 2131099836;
        public static final int xlistview_header_text = 2131099832;
        public static final int xlistview_header_time = 2131099834;
    }

    public static final class layout {
        public static final int commonlibrary_tree_checkbox_item = 2130903070;
        public static final int test_xlistview = 2130903104;
        public static final int xlistview_footer = 2130903106;
        public static final int xlistview_header = 2130903107;
    }

    public static final class raw {
        public static final int shape_5 = 2131034112;
        public static final int shape_circle_2 = 2131034113;
        public static final int shape_flower = 2131034114;
        public static final int shape_heart = 2131034115;
        public static final int shape_star = 2131034116;
        public static final int shape_star_2 = 2131034117;
        public static final int shape_star_3 = 2131034118;
    }

    public static final class string {
        public static final int version_update_dialog_button_cancel = 2131165195;
        public static final int version_update_dialog_button_ok = 2131165194;
        public static final int version_update_dialog_title = 2131165193;
        public static final int version_update_fail = 2131165192;
        public static final int version_update_pro_message = 2131165190;
        public static final int version_update_pro_title = 2131165196;
        public static final int version_update_server_error = 2131165191;
        public static final int xlistview_footer_hint_normal = 2131165188;
        public static final int xlistview_footer_hint_ready = 2131165189;
        public static final int xlistview_header_hint_loading = 2131165186;
        public static final int xlistview_header_hint_normal = 2131165184;
        public static final int xlistview_header_hint_ready = 2131165185;
        public static final int xlistview_header_last_time = 2131165187;
    }

    public static final class styleable {
        public static final int[] CustomShapeImageView = {2130771968, 2130771969};
        public static final int CustomShapeImageView_shape = 0;
        public static final int CustomShapeImageView_svg_raw_resource = 1;
        public static final int[] RoundedImageView = {16843037, R.attr.corner_radius, R.attr.border_width, R.attr.border_color, R.attr.round_background, R.attr.is_oval};
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_round_background = 4;
        public static final int RoundedImageView_is_oval = 5;
        public static final int[] StaggeredGridView = {R.attr.column_count, R.attr.column_count_portrait, R.attr.column_count_landscape, R.attr.item_margin, R.attr.grid_paddingLeft, R.attr.grid_paddingRight, R.attr.grid_paddingTop, R.attr.grid_paddingBottom};
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_item_margin = 3;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_grid_paddingBottom = 7;
    }

    public static final class drawable {
        public static final int button_blue_normal = 2130837629;
        public static final int button_blue_press = 2130837630;
        public static final int button_blue_selector = 2130837631;
        public static final int button_gray_normal = 2130837633;
        public static final int button_gray_press = 2130837634;
        public static final int button_gray_selector = 2130837635;
        public static final int button_green_normal = 2130837636;
        public static final int button_green_press = 2130837637;
        public static final int button_green_selector = 2130837638;
        public static final int button_orange_normal = 2130837639;
        public static final int button_orange_press = 2130837640;
        public static final int button_orange_selector = 2130837641;
        public static final int button_red_normal = 2130837642;
        public static final int button_red_press = 2130837643;
        public static final int button_red_selector = 2130837644;
        public static final int button_white_normal = 2130837645;
        public static final int button_white_press = 2130837646;
        public static final int button_white_selector = 2130837647;
        public static final int ic_launcher = 2130837671;
        public static final int xlistview_arrow = 2130837779;
        public static final int divider_list = 2130837658;
        public static final int tree_ec = 2130837771;
        public static final int tree_ex = 2130837772;
    }
}
