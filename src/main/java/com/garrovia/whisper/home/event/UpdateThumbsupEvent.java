/*
 * This event has no constructor, so the sender sets id and the thumbsup list directly.
 */
package com.garrovia.whisper.home.event;

import com.bin.common.eventbus.EventInterface;
import com.bin.common.model.Thumbsup;

import java.util.ArrayList;

public class UpdateThumbsupEvent implements EventInterface {
    public String id;
    public ArrayList<Thumbsup> thumbsup;
}
