package io.dcloud.feature.ad_juhe;

public final class R {
    private R() {}
    public static final class xml {
        private xml() {}
        public static final int file_paths=0x7f100002;
        public static final int network_config=0x7f100004;
    }
    public static final class layout {
        private layout() {}
        public static final int ad_360_large_pic=0x7f0a001b;
        public static final int ad_360_large_video=0x7f0a001c;
        public static final int ad_base_group_pic=0x7f0a001d;
        public static final int ad_base_large_pic=0x7f0a001e;
        public static final int ad_base_large_video=0x7f0a001f;
        public static final int ad_base_small_pic=0x7f0a0020;
        public static final int ad_gdt_group_pic=0x7f0a0023;
        public static final int ad_gdt_large_pic=0x7f0a0024;
        public static final int ad_gdt_large_video=0x7f0a0025;
        public static final int ad_gdt_small_pic=0x7f0a0026;
        public static final int ad_include_ad_text=0x7f0a0027;
        public static final int ad_include_download_btn=0x7f0a0028;
        public static final int ad_include_icon_source=0x7f0a0029;
        public static final int ad_include_title_creative_btn=0x7f0a002a;
    }
    public static final class id {
        private id() {}
        public static final int adText=0x7f08001a;
        public static final int ad_contentPanel=0x7f08001b;
        public static final int ad_title_creative_btn_layout=0x7f080025;
        public static final int btn_listitem_creative=0x7f080054;
        public static final int btn_listitem_remove=0x7f080055;
        public static final int btn_listitem_stop=0x7f080056;
        public static final int gdt_rootWrapper=0x7f0800a5;
        public static final int icon_source_layout=0x7f0800e4;
        public static final int iv_listitem_dislike=0x7f0800f4;
        public static final int iv_listitem_icon=0x7f0800f5;
        public static final int iv_listitem_image=0x7f0800f6;
        public static final int iv_listitem_image1=0x7f0800f7;
        public static final int iv_listitem_image2=0x7f0800f8;
        public static final int iv_listitem_image3=0x7f0800f9;
        public static final int iv_listitem_video=0x7f0800fa;
        public static final int layout_image_group=0x7f080100;
        public static final int native_root=0x7f080116;
        public static final int rootWrapper_360=0x7f08013b;
        public static final int tv_listitem_ad_desc=0x7f080204;
        public static final int tv_listitem_ad_source=0x7f080205;
        public static final int tv_listitem_ad_title=0x7f080206;
    }
    public static final class drawable {
        private drawable() {}
        public static final int ak_layer_ad_bg=0x7f070056;
        public static final int ak_layer_ad_btn=0x7f070057;
    }
}
