/*
 * Maps the names that screens use onto generated R.id values, so one view can be found under more
 * than one name. Aliases add no new ids. Each alias holds the same int as the name it copies.
 */
package com.velrizo.video.editing;

/**
 * View ids under the names the screens use; names for one view share its R.id, so screens that
 * share a layout (ToGif and ClippingTime) or a layout's shape find the same views.
 */
public final class ViewIds {

    /**
     * video_view and videoView are both R.id.video_view, so a lookup by either name finds the same
     * player; videoView1 and videoView2 are separate ids for a second and third player.
     */
    public static final int video_view = R.id.video_view;
    public static final int videoView = R.id.video_view;
    public static final int videoView1 = R.id.video_view1;
    public static final int videoView2 = R.id.video_view2;

    /**
     * btn_play and playButton are one id; playButton1 and playButton2 are ids of their own, paired
     * with videoView1 and videoView2.
     */
    public static final int btn_play = R.id.btn_play;
    public static final int playButton = R.id.btn_play;
    public static final int playButton1 = R.id.btn_play1;
    public static final int playButton2 = R.id.btn_play2;

    /**
     * backButton and closeButton both resolve to btn_title_back, while btn_left_back and btn_back
     * are different ids, so changing one does not affect the others.
     */
    public static final int btn_title_back = R.id.btn_title_back;
    public static final int backButton = R.id.btn_title_back;
    public static final int closeButton = R.id.btn_title_back;
    /**
     * saveButton and confirmButton are both btn_confirm, so a save handler and a confirm handler
     * wired by these names attach to the same button.
     */
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int saveButton = R.id.btn_confirm;
    public static final int confirmButton = R.id.btn_confirm;
    public static final int btn_left_back = R.id.btn_left_back;
    public static final int btn_right_option = R.id.btn_right_option;
    public static final int btn_back = R.id.btn_back;
    public static final int tv_title = R.id.tv_title;

    public static final int tv_time = R.id.tv_time;
    public static final int timeText = R.id.tv_time;
    public static final int tv_clipping_time = R.id.tv_clipping_time;
    public static final int tv_time_start = R.id.tv_time_start;
    public static final int tv_time_end = R.id.tv_time_end;
    public static final int sb_video_progress = R.id.sb_video_progress;
    public static final int sb_range_time = R.id.sb_range_time;
    /**
     * rangeTime1 and rangeTime2 are two distinct ids, unlike sb_range_time.
     */
    public static final int rangeTime1 = R.id.range_time1;
    public static final int rangeTime2 = R.id.range_time2;
    public static final int speedWheel = R.id.wheel_speed;
    public static final int crop_view = R.id.crop_view;
    public static final int rg_clipping_size = R.id.rg_clipping_size;

    /**
     * ad_container and adContainer are one id; fl_ad is a different container.
     */
    public static final int ad_container = R.id.ad_container;
    public static final int adContainer = R.id.ad_container;
    public static final int fl_ad = R.id.fl_ad;

    public static final int topBar = R.id.topBar;
    public static final int emptyView = R.id.emptyView;
    public static final int recycler_picker_media = R.id.recycler_picker_media;
    /**
     * recyclerMyVideo, feedbackButton and privacyButton are named differently from their R.id
     * names, so a search by the layout id will not find these constants.
     */
    public static final int recyclerMyVideo = R.id.recycler_my_video;
    public static final int feedbackButton = R.id.btn_feedback;
    public static final int privacyButton = R.id.btn_privacy;
}
