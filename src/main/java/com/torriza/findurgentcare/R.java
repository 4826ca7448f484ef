package com.torriza.findurgentcare;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int aboutland=0x7f020001;
        public static final int add=0x7f020002;
        public static final int androidmarker=0x7f020003;
        public static final int favorites=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int ic_menu_agenda=0x7f020006;
        public static final int ic_menu_info_details=0x7f020007;
        public static final int ic_menu_mapmode=0x7f020008;
        public static final int ic_menu_refresh=0x7f020009;
        public static final int ic_menu_search=0x7f02000a;
        public static final int ic_menu_star=0x7f02000b;
        public static final int lastcellimage_ipad=0x7f02000c;
        public static final int lastcellimage_iphone=0x7f02000d;
        public static final int lastcellimage_iphone_blackbg=0x7f02000e;
        public static final int map=0x7f02000f;
        public static final int map2=0x7f020010;
        public static final int mas=0x7f020011;
        public static final int noimage=0x7f020012;
        public static final int pin=0x7f020013;
        public static final int share=0x7f020014;
        public static final int share2=0x7f020015;
        public static final int tel=0x7f020016;
        public static final int www=0x7f020017;
    }
    public static final class id {
        public static final int imageAddressBook=0x7f06000b;
        public static final int imageFavorites=0x7f06000d;
        public static final int imageShare=0x7f06000f;
        public static final int imageThum=0x7f060018;
        public static final int imageView1=0x7f060000;
        public static final int imageViewBanner=0x7f060011;
        public static final int imageViewCallTo=0x7f060005;
        public static final int imageViewMap=0x7f060007;
        public static final int imageViewWWW=0x7f060009;
        public static final int labelDetail=0x7f06001a;
        public static final int labelDistance=0x7f060017;
        public static final int labelName=0x7f060014;
        public static final int labelPhone=0x7f060016;
        public static final int labelPrice=0x7f060019;
        public static final int labelStreet=0x7f060015;
        public static final int labelmodelo=0x7f06001b;
        public static final int list=0x7f060012;
        public static final int mapview=0x7f060001;
        public static final int menuAbout=0x7f060020;
        public static final int menuCategories=0x7f06001c;
        public static final int menuFavorites=0x7f06001f;
        public static final int menuMap=0x7f06001e;
        public static final int menuRefresh=0x7f06001d;
        public static final int noimage=0x7f060013;
        public static final int textCallTo=0x7f060006;
        public static final int textShowMenu=0x7f060004;
        public static final int textViewAddressBook=0x7f06000c;
        public static final int textViewFavorites=0x7f06000e;
        public static final int textViewMap=0x7f060008;
        public static final int textViewName=0x7f060002;
        public static final int textViewNameStreet=0x7f060003;
        public static final int textViewShare=0x7f060010;
        public static final int textViewWWW=0x7f06000a;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int amaps=0x7f030001;
        public static final int detailstore=0x7f030002;
        public static final int favorites=0x7f030003;
        public static final int main=0x7f030004;
        public static final int row=0x7f030005;
        public static final int rowbanner=0x7f030006;
        public static final int rowcat=0x7f030007;
        public static final int rowmenu=0x7f030008;
        public static final int rowmore=0x7f030009;
    }
    public static final class menu {
        public static final int menumain=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int menu_About=0x7f040005;
        public static final int menu_Categories=0x7f040006;
        public static final int menu_Favorites=0x7f040004;
        public static final int menu_Map=0x7f040002;
        public static final int menu_Refresh=0x7f040003;
    }
}
