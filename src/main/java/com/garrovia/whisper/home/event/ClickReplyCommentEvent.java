/*
 * Event carrying a comment chosen for reply, together with an int kept in the public field
 * hashCode.
 */
package com.garrovia.whisper.home.event;

import com.bin.common.eventbus.EventInterface;
import com.garrovia.whisper.home.model.Comment;

public class ClickReplyCommentEvent implements EventInterface {
    public Comment mComment;
    public int hashCode;

    public ClickReplyCommentEvent(int hashCode, Comment comment) {
        this.hashCode = hashCode;
        mComment = comment;
    }
}
