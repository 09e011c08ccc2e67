/*
 * Maps readable names to hard-coded integer resource identifiers, grouped into nested classes for
 * animations, drawables, ids, layouts and strings. Every field is a static final int set from a
 * literal, so it is a compile-time constant that javac copies into each class that reads it. A
 * changed value therefore reaches callers only when they are recompiled too. Nothing here derives
 * the literals, so each stays correct only while the packaged resources keep being given these
 * same numbers.
 */
package com.zallarix.catoonfacesdk;

/**
 * 资源 Id 常量。
 */
public final class Resources2 {
    /**
     * Holds one constant. The name loading_anim also exists in DrawableRes with another value, so
     * qualify it as AnimRes.loading_anim to be sure which one is meant.
     */
    public static final class AnimRes {
        public static final int loading_anim = 0x7f030000;
    }

    /**
     * Values rise strictly from album at 0x7f08005b to tool_pic at 0x7f080136, with gaps between
     * many neighbours. Keep that order when adding an entry.
     */
    public static final class DrawableRes {
        public static final int album = 0x7f08005b;
        public static final int back = 0x7f08005e;
        public static final int capture = 0x7f08006a;
        public static final int cc_btn_close = 0x7f08006b;
        public static final int close = 0x7f08006d;
        public static final int face_rect = 0x7f080075;
        public static final int face_rect_no_tips = 0x7f080076;
        public static final int hint_bg = 0x7f08007b;
        public static final int ic_close_round_edge = 0x7f080085;
        public static final int iv_red_normal = 0x7f0800a3;
        public static final int iv_return_show = 0x7f0800a4;
        public static final int light = 0x7f0800a5;
        /**
         * This is not the same constant as AnimRes.loading_anim. If both nested classes are
         * statically imported, an unqualified loading_anim no longer compiles because the name is
         * ambiguous.
         */
        public static final int loading_anim = 0x7f0800a6;
        /**
         * First of 45 consecutive constants, loading_gif_00 to loading_gif_44, each exactly one
         * above the previous. Entry n therefore equals loading_gif_00 + n: for n = 10 that is
         * 0x7f0800a7 + 10 = 0x7f0800b1, matching loading_gif_10. Indexing the series that way
         * breaks if any one entry is renumbered.
         */
        public static final int loading_gif_00 = 0x7f0800a7;
        public static final int loading_gif_01 = 0x7f0800a8;
        public static final int loading_gif_02 = 0x7f0800a9;
        public static final int loading_gif_03 = 0x7f0800aa;
        public static final int loading_gif_04 = 0x7f0800ab;
        public static final int loading_gif_05 = 0x7f0800ac;
        public static final int loading_gif_06 = 0x7f0800ad;
        public static final int loading_gif_07 = 0x7f0800ae;
        public static final int loading_gif_08 = 0x7f0800af;
        public static final int loading_gif_09 = 0x7f0800b0;
        public static final int loading_gif_10 = 0x7f0800b1;
        public static final int loading_gif_11 = 0x7f0800b2;
        public static final int loading_gif_12 = 0x7f0800b3;
        public static final int loading_gif_13 = 0x7f0800b4;
        public static final int loading_gif_14 = 0x7f0800b5;
        public static final int loading_gif_15 = 0x7f0800b6;
        public static final int loading_gif_16 = 0x7f0800b7;
        public static final int loading_gif_17 = 0x7f0800b8;
        public static final int loading_gif_18 = 0x7f0800b9;
        public static final int loading_gif_19 = 0x7f0800ba;
        public static final int loading_gif_20 = 0x7f0800bb;
        public static final int loading_gif_21 = 0x7f0800bc;
        public static final int loading_gif_22 = 0x7f0800bd;
        public static final int loading_gif_23 = 0x7f0800be;
        public static final int loading_gif_24 = 0x7f0800bf;
        public static final int loading_gif_25 = 0x7f0800c0;
        public static final int loading_gif_26 = 0x7f0800c1;
        public static final int loading_gif_27 = 0x7f0800c2;
        public static final int loading_gif_28 = 0x7f0800c3;
        public static final int loading_gif_29 = 0x7f0800c4;
        public static final int loading_gif_30 = 0x7f0800c5;
        public static final int loading_gif_31 = 0x7f0800c6;
        public static final int loading_gif_32 = 0x7f0800c7;
        public static final int loading_gif_33 = 0x7f0800c8;
        public static final int loading_gif_34 = 0x7f0800c9;
        public static final int loading_gif_35 = 0x7f0800ca;
        public static final int loading_gif_36 = 0x7f0800cb;
        public static final int loading_gif_37 = 0x7f0800cc;
        public static final int loading_gif_38 = 0x7f0800cd;
        public static final int loading_gif_39 = 0x7f0800ce;
        public static final int loading_gif_40 = 0x7f0800cf;
        public static final int loading_gif_41 = 0x7f0800d0;
        public static final int loading_gif_42 = 0x7f0800d1;
        public static final int loading_gif_43 = 0x7f0800d2;
        public static final int loading_gif_44 = 0x7f0800d3;
        /**
         * The run of consecutive values ends here. After loading_gif_44 at 0x7f0800d3 the next
         * value jumps to 0x7f0800e7, so adding n to the series base holds only for n from 0 to 44.
         */
        public static final int photo_item_selected = 0x7f0800e7;
        public static final int shape_tips = 0x7f08012e;
        public static final int siwtch = 0x7f080131;
        public static final int tool_photo = 0x7f080135;
        public static final int tool_pic = 0x7f080136;
    }

    /**
     * Several names differ only in case or a trailing digit (ivClose, ivClose2, ivclose), yet each
     * is a separate constant with its own value. A slip in spelling still compiles and silently
     * picks another id.
     */
    public static final class IdRes2 {
        public static final int bottom = 0x7f09003e;
        public static final int cameraCtrlLayout = 0x7f090046;
        public static final int center = 0x7f09004a;
        public static final int center_horizontal = 0x7f09004b;
        public static final int center_vertical = 0x7f09004c;
        public static final int clipImageLayout = 0x7f090053;
        public static final int coverLayout = 0x7f090061;
        public static final int cropView = 0x7f090062;
        public static final int end = 0x7f090071;
        public static final int finderView = 0x7f090080;
        public static final int gestureView = 0x7f09008b;
        public static final int horizontal = 0x7f090098;
        public static final int inside = 0x7f0900a5;
        public static final int item_touch_helper_previous_elevation = 0x7f0900a8;
        public static final int iv = 0x7f0900a9;
        public static final int ivAlbum = 0x7f0900aa;
        public static final int ivBack = 0x7f0900ab;
        public static final int ivClose = 0x7f0900ac;
        public static final int ivClose2 = 0x7f0900ad;
        public static final int ivConfirm = 0x7f0900ae;
        public static final int ivSwitch = 0x7f0900b0;
        public static final int ivclose = 0x7f0900bc;
        public static final int left = 0x7f0900c5;
        public static final int loadingIv = 0x7f0900cf;
        public static final int loadingRl = 0x7f0900d0;
        public static final int oneFaceIv = 0x7f0900f2;
        public static final int oneFaceRl = 0x7f0900f3;
        public static final int outside = 0x7f0900f5;
        public static final int previewFrameLayout = 0x7f090108;
        public static final int right = 0x7f09011d;
        public static final int shadowRl = 0x7f090158;
        public static final int showImgIv = 0x7f09015c;
        public static final int start = 0x7f09016b;
        public static final int surfaceView = 0x7f090171;
        public static final int surfaceViewParentView = 0x7f090172;
        public static final int tipsRl = 0x7f09018c;
        public static final int top = 0x7f090193;
        public static final int toastRl = 0x7f090190;
        public static final int toastTv = 0x7f090191;
        public static final int tvHint = 0x7f09019d;
        public static final int tvWaitHint = 0x7f0901a0;
        public static final int vertical = 0x7f0901ba;
    }

    /**
     * Several layouts come in adjacent pairs one apart in value: activity_camera and
     * activity_camera_land, layout_camera and layout_camera_2, layout_edit_image and
     * layout_edit_image_2, pop_multi_face_select and pop_multi_face_select_land. Nothing here
     * chooses between the members of a pair.
     */
    public static final class LayoutRes {
        public static final int activity_camera = 0x7f0c001e;
        public static final int activity_camera_land = 0x7f0c001f;
        public static final int layout_camera = 0x7f0c003e;
        public static final int layout_camera_2 = 0x7f0c003f;
        public static final int layout_capture_fragment = 0x7f0c0040;
        public static final int layout_edit_image = 0x7f0c0041;
        public static final int layout_edit_image_2 = 0x7f0c0042;
        public static final int pop_multi_face_select = 0x7f0c0058;
        public static final int pop_multi_face_select_land = 0x7f0c0059;
        public static final int pop_waiting = 0x7f0c005a;
    }

    /**
     * Values rise strictly from app_name at 0x7f0e0028 to took_pic_fail at 0x7f0e010b. A lookup
     * must use each name exactly as written here.
     */
    public static final class StringRes {
        public static final int app_name = 0x7f0e0028;
        public static final int camera_loading_text_default = 0x7f0e002d;
        public static final int cancle = 0x7f0e0030;
        public static final int check_camera_permission = 0x7f0e0033;
        public static final int connect_time_out = 0x7f0e003e;
        public static final int detect_no_face = 0x7f0e0040;
        public static final int go_setting = 0x7f0e00ce;
        public static final int hello = 0x7f0e00cf;
        public static final int no_permission_get_img = 0x7f0e00d7;
        public static final int no_permission_to_get_version_name = 0x7f0e00d8;
        public static final int open_camera_fail = 0x7f0e00da;
        public static final int open_gallery_fail = 0x7f0e00db;
        public static final int recog_more_than_one = 0x7f0e00e7;
        public static final int reselect_pic = 0x7f0e00e9;
        public static final int scan_album = 0x7f0e00ea;
        public static final int scan_cancel = 0x7f0e00eb;
        public static final int scan_close_light = 0x7f0e00ec;
        public static final int scan_open_light = 0x7f0e00ed;
        public static final int scan_set_light_fail = 0x7f0e00ee;
        public static final int scan_title = 0x7f0e00ef;
        public static final int tips_text_default = 0x7f0e0107;
        public static final int took_pic_fail = 0x7f0e010b;
    }
}
