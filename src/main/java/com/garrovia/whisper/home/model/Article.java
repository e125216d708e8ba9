package com.garrovia.whisper.home.model;

import com.bin.common.model.Image;
import com.bin.common.model.User;

/**
 * An article: a named collection of voice posts by one user.
 */
public class Article {

    public String id;
    public String name;
    public String desc;
    public Image pic;
    public User user;
    public String article_updated_at;
    public String article_count;
    public String played_count;
}
