package com.example.android.mbook;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int copy_items=0x7f050002;
        public static final int dialog_items=0x7f050000;
        public static final int move_items=0x7f050001;
    };
    public static final class attr {
    };
    public static final class drawable {
        public static final int bookmark=0x7f020000;
        public static final int bookmarkbig=0x7f020001;
        public static final int folder=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int outlook=0x7f020004;
        public static final int outlookbig=0x7f020005;
        public static final int paper=0x7f020006;
        public static final int setting=0x7f020007;
        public static final int settingbig=0x7f020008;
        public static final int title_hori=0x7f020009;
    };
    public static final class id {
        public static final int DateTextView=0x7f070005;
        public static final int HistroryLayout=0x7f070003;
        public static final int HistroyListView=0x7f070006;
        public static final int ItemImage=0x7f070001;
        public static final int ItemTitle=0x7f070002;
        public static final int ListView01=0x7f07000f;
        public static final int MKHistory=0x7f07000d;
        public static final int MKOutLook=0x7f07000c;
        public static final int MainBookUiView=0x7f07000a;
        public static final int RelativeLayout01=0x7f070000;
        public static final int SpeedSeekBar=0x7f070011;
        public static final int SysSetting=0x7f07000e;
        public static final int TextView_showTxt=0x7f070009;
        public static final int TileTextView=0x7f070004;
        public static final int openlayout=0x7f070007;
        public static final int scroll=0x7f070008;
        public static final int spinner=0x7f070010;
        public static final int text=0x7f07000b;
    };
    public static final class layout {
        public static final int fileman_styple=0x7f030000;
        public static final int listview_style=0x7f030001;
        public static final int listviewlayout=0x7f030002;
        public static final int main=0x7f030003;
        public static final int mainbookui=0x7f030004;
        public static final int mainlayout=0x7f030005;
        public static final int syssetting=0x7f030006;
    };
    public static final class raw {
        public static final int tts1=0x7f040000;
        public static final int tts2=0x7f040001;
        public static final int tts3=0x7f040002;
        public static final int tts4=0x7f040003;
        public static final int tts5=0x7f040004;
    };
    public static final class string {
        /**
         * Default app_name text
         */
        public static final int app_name=0x7f060001;
        /**
         * Default text of HelloWorld
         */
        public static final int hello=0x7f060000;
        public static final int string_character=0x7f060006;
        public static final int string_firstip=0x7f060005;
        public static final int string_history=0x7f060003;
        public static final int string_outlook=0x7f060002;
        public static final int string_setting=0x7f060004;
        public static final int string_speed=0x7f060008;
        public static final int string_volume=0x7f060007;
    };
}
