package com.garrovia.whisper.user.model;

import com.bin.common.model.Image;

/**
 * A banner or ad: its picture, and the page it opens (url, with title as the page title).
 */
public class Action {

    public Image image;
    public String url;
    public String title;
}
