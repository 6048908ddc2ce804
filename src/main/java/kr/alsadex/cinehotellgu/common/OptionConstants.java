/*
 * Implicitly public static final limits: 1000 ms load time and 3 reloads.
 */
package kr.alsadex.cinehotellgu.common;

public interface OptionConstants {

    int MAIN_PAGE_MAX_LOAD_TIME = 1000 ; // millisecond
    int MAIN_PAGE_MAX_RELOAD_TIMES = 3 ;

}
