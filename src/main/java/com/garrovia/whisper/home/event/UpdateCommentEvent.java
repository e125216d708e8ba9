/*
 * Event reporting that a comment changed under a subject id. Its state is STATE_ADD (1) or
 * STATE_DELETE (2), and it carries a count.
 */
package com.garrovia.whisper.home.event;

import com.bin.common.eventbus.EventInterface;

public class UpdateCommentEvent implements EventInterface {
    public String comentid;
    public String userid;
    public String subid;
    public int count;
    public int state;
    public static final int STATE_ADD = 1;
    public static final int STATE_DELETE = 2;

    /**
     * The argument order differs from the field order: subid comes first and count last.
     */
    public UpdateCommentEvent(String subid, String comentid, String userid, int state, int count) {
        this.comentid = comentid;
        this.userid = userid;
        this.subid = subid;
        this.state = state;
        this.count = count;
    }
}
