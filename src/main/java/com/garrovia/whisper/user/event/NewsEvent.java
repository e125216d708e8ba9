package com.garrovia.whisper.user.event;

import com.garrovia.whisper.user.model.News;

/**
 * Posted when the message counts have been fetched.
 */
public class NewsEvent {

    public News news;

    public NewsEvent(News news) {
        this.news = news;
    }
}
