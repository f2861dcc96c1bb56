package com.vivo.common;

/*
 * Stand-in for vivo's ROM title bar widget com.vivo.common.BbkTitleView (not to be had off a vivo device):
 * only its left-button icon kinds, which VivoBaseActivity.setTitleLeftButtonIcon takes.
 */
public class BbkTitleView {
    public static final int TITLE_BTN_NORMAL = 1;
    public static final int TITLE_BTN_BACK = 2;
}
