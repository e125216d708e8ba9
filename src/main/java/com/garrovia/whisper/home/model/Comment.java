package com.garrovia.whisper.home.model;

import com.bin.common.model.User;
import com.bin.common.model.VoiceLive;

import java.util.ArrayList;

/**
 * A comment on a voice post: its author, the user it replies to, the users it @s and its post.
 */
public class Comment {

    public String id;
    public String content;
    public String created_at;
    public User user;
    public Reply reply;
    public ArrayList<User> ats;
    public VoiceLive dynamic;
}
