package com.tortetor.utilities;

import android.graphics.Bitmap;

import com.tortetor.database.Records;

import java.util.ArrayList;
import java.util.List;

/**
 * Global mutable state shared across screens; fields are written by other classes at runtime.
 */
public final class Constants {

    public static final String ADMOB_APPLICATION_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String AD_UNIT_ID   = "ca-app-pub-0000000000000000/0000000000";

    public static String[] constant_fonts_all_url_only = new String[] {};
    public static List<Records> constant_map_all_info_fonts_arraylist =  new ArrayList<Records>();
    public static String gridview_photo_id_clicked= "xxx";
    public static int gridview_category_chosen= 0;
    public static String[] constant_preview_url_list = new String[] {};
    public static String[] constant_font_name_list = new String[] {};
    public static String[] constant_file_url_list = new String[] {};

    public static String[] constant_pager_imageUrls = new String[] {};
    public static String[] constant_pager_titles = new String[] {};

    public static ArrayList <String> drawdate1 = new ArrayList<String>();
    public static boolean isupdated=false;

    public static Bitmap my_bm;

    /**
     * One-slot arrays, unlike the empty arrays above, so index 0 exists before any assignment.
     */
    public static String[] constant_color_original_imageUrls = new String[1] ;
    public static String[] constant_color_original_titles = new String[1] ;

    /**
     * Written by the toast helpers in Utilities from the current display metrics.
     */
    public static int SCREEN_W, SCREEN_H;

    /**
     * These are computed once, when SIZE is first loaded; if the screen size is still 0 then, they
     * stay 0, and later changes never update them.
     */
    public final static class SIZE {
        public static final int DIALOG_BUTTON_H   = Constants.SCREEN_H / 9 ;
        public static final int DIALOG_BUTTON_W   = (int)((Constants.SCREEN_W * 0.90)/3) ;
        public static final int NAME_ANALYSIS_H   = Constants.SCREEN_H / 10 ;
        public static final int NAME_ANALYSIS_W   = Constants.SCREEN_W ;
        public static final int ListView_parent_pic_H = (int)(Constants.SCREEN_H / 4.0) ;
        public static final int ListView_parent_pic_W = (int)(Constants.SCREEN_H / 4.0) ;
    }

    public static class Extra {
        public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }

    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }
}
