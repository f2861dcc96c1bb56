/*
 * Plain fields that Gson serializes into the active-call timer JSON; the constructor defaults
 * minUnit to "M".
 */
package com.vivo.phonehandoff.incallui.atomnotify;

public class TimerFormat {

    public long base;
    public boolean countDown;
    public String minUnit;
    public String elapsedFormatS;
    public String elapsedFormatHMS;
    public String elapsedFormatMS;
    public String contentFormat;

    public TimerFormat(){
        minUnit = "M";
    }

}
