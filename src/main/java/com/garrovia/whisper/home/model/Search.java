package com.garrovia.whisper.home.model;

import com.bin.common.model.User;
import com.bin.common.model.VoiceLive;

import java.util.ArrayList;

/**
 * Search results: matching users and matching voice posts.
 */
public class Search {

    public ArrayList<User> users;
    public ArrayList<VoiceLive> dynamic;
}
