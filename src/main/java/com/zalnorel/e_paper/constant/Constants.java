/*
 * Holds app-wide constants: cache folder names, ad and auto-hide UI settings, pager settings,
 * flavor identifiers and the service base addresses that EncodeURL puts in front of request paths.
 */
package com.zalnorel.e_paper.constant;

public class Constants {

    /**
     * Folder names for the thumbnail, standard and high definition image caches.
     */
    public static final String THUMB_IMAGE_CACHE_DIR = "Thumbs";
    public static final String SD_IMAGE_CACHE_DIR = "SDImages";
    public static final String HD_IMAGE_CACHE_DIR = "HDImages";

    public static final boolean showAds = true;
    public static final boolean AUTO_HIDE = true;
    /**
     * Both delays are in milliseconds, and the auto-hide delay is ten times the animation delay.
     */
    public static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    public static final int UI_ANIMATION_DELAY = 300;
    public static final int OFFSCREEN_PAGE_LIMIT = 3;

    /**
     * Flavor identifier strings; their casing is not uniform, so they must be compared exactly as
     * written.
     */
    public static final String malaimurasuFlavor = "malaimurasuFlavor";
    public static final String dainiksandhyaFlavor = "dainikSandhyaFlavor";
    public static final String eshanyatimesFlavor = "eshanyatimesFlavor";
    public static final String anupambharatFlavor = "anupambharatFlavor";
    public static final String demoFlavor = "demoFlavor";
    public static final String vishwamitraFlavor = "vishwamitraFlavor";
    public static final String surajyaFlavor = "surajyaFlavor";
    public static final String matrubhumiFlavor = "matrubhumiFlavor";


    public static final String BASE_URL="http://www.epaper.example//ePapermobileappservice.svc/";
    public static final String MAIN_URL="http://www.epaper.example//";
}
