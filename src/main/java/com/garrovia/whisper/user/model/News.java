package com.garrovia.whisper.user.model;

/**
 * Counts of unseen comments: those that @ me and those on my posts.
 */
public class News {

    public int at_num;
    public int comment_num;
}
