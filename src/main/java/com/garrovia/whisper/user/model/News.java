package com.garrovia.whisper.user.model;

/**
 * Message counts: comments that @ me and comments on my posts.
 */
public class News {

    public int at_num;
    public int comment_num;
}
