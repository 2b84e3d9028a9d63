package com.norrator.pick;

public final class R {
    public static final class color {
        public static int found_description_color = 2131100028;
        public static int found_divide_color = 2131100029;
        public static int found_text_color = 2131100030;
        public static int light_blue = 2131100230;
        public static int transparent = 2131100599;
        public static int white = 2131100716;

        private color() {}
    }
    public static final class drawable {
        public static int choose_directory_bg = 2131231354;
        public static int directory_bg = 2131231411;
        public static int ic_arrow_back = 2131231564;
        public static int ic_arrow_check = 2131231566;
        public static int ic_product_9 = 2131231756;
        public static int image_choose = 2131232126;
        public static int image_not_chose = 2131232127;
        public static int pull_up_arrow = 2131232612;
        public static int take_pic = 2131232987;

        private drawable() {}
    }
    public static final class id {
        public static int btn_choose_finish = 2131297201;
        public static int gv_content = 2131298049;
        public static int iv_back = 2131298375;
        public static int iv_choose_state = 2131298386;
        public static int iv_content = 2131298390;
        public static int iv_directory_check = 2131298410;
        public static int iv_directory_pic = 2131298411;
        public static int iv_pick_or_not = 2131298447;
        public static int lv_directories = 2131299466;
        public static int rl_bottom = 2131300617;
        public static int rl_choose_directory = 2131300621;
        public static int rl_content = 2131300627;
        public static int rl_date = 2131300630;
        public static int tv_choose_image_directory = 2131301506;
        public static int tv_choose_pic = 2131301508;
        public static int tv_date = 2131301514;
        public static int tv_directory_name = 2131301550;
        public static int tv_directory_nums = 2131301551;
        public static int tv_preview = 2131301662;
        public static int tv_title = 2131301727;
        public static int v_gray_masking = 2131301802;
        public static int v_line = 2131301803;
        public static int vp_content = 2131302020;
        public static int zoom_image_view = 2131302099;

        private id() {}
    }
    public static final class layout {
        public static int activity_pick_big_images = 2131493067;
        public static int activity_pick_or_take_image_activity = 2131493068;
        public static int item_list_view_album_directory = 2131493583;
        public static int item_pick_up_image = 2131493585;
        public static int item_titlebar = 2131493590;
        public static int widget_zoom_iamge = 2131494430;

        private layout() {}
    }
    public static final class string {
        public static int all_pic = 2131755151;
        public static int choose_pic = 2131755724;
        public static int choose_pic_finish = 2131755725;
        public static int choose_pic_finish_with_num = 2131755726;
        public static int choose_pic_num_out_of_index = 2131755727;
        public static int not_choose_any_pick = 2131756971;
        public static int preview_with_num = 2131757176;
        public static int preview_without_num = 2131757177;
        public static int uploading_images = 2131758286;

        private string() {}
    }
    public static final class style {
        public static int AppTheme = 2131820566;
        public static int PicGrayBlueTheme = 2131820872;

        private style() {}
    }
}
