/*
 * Displays one comment: the author's avatar, the name with an optional reply target, the time and
 * the content with its ats. Tapping the row offers delete when the author is the logged-in user;
 * otherwise, after login, it posts a reply event on EventBus. Deletion runs through a miner whose
 * observer is this view, and success posts an UpdateCommentEvent. bind must run before a tap,
 * since the handlers read comment and userId, which bind sets.
 */
package com.garrovia.whisper.home.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.widget.BTextView;
import com.bin.common.widget.BottomMenu;
import com.bin.common.widget.MenuSelectView;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.ui.data.Bindable;
import com.bin.util.CharSequenceUtil;
import com.bin.util.ColorPhraseUtil;
import com.bin.util.ListUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.event.ClickReplyCommentEvent;
import com.garrovia.whisper.home.event.UpdateCommentEvent;
import com.garrovia.whisper.home.model.Comment;
import com.garrovia.whisper.home.service.CommentDeleteService;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.widget.UserHeadView;

import org.greenrobot.eventbus.EventBus;

public class CommentView extends LinearLayout implements DataMiner.DataMinerObserver, Bindable<Comment> {

    /**
     * Author id of the bound comment, empty when the comment has no user, and checked with isMe on
     * tap.
     */
    private String userId;

    public CommentView(Context context) {
        super(context);
        init(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @BindView(R.id.v_comment_avatar) UserHeadView vCommentAvatar;
    @BindView(R.id.tv_comment_name) BTextView tvCommentName;
    @BindView(R.id.tv_comment_time) BTextView tvCommentTime;
    @BindView(R.id.tv_content) BTextView tvContent;

    /**
     * Last comment given to bind, which the delete menu and the reply event use.
     */
    private Comment comment;

    protected void init(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.comment_view, this);

        ButterKnife.bind(this, this);
    }

    @Override
    public void bind(Comment comment) {

        // A null comment is ignored, and the view keeps its previous contents and listener.
        if (comment != null) {
            this.comment = comment;
            vCommentAvatar.bind(comment.user);
            // For example, author "Ann" replying to "Bob" gives "Ann 回复: Bob", and with no reply
            // it is just "Ann".
            String commentName = (comment.user == null ? "" : comment.user.nickname) +
                    (comment.reply == null ? "" : " 回复: " + comment.reply.nickname);

            // Passed to ColorPhraseUtil with the two colors, so it must match the separator text
            // built into commentName exactly.
            String replyString = " 回复: ";
            tvCommentName.setText(ColorPhraseUtil.charsColorPhrase(commentName,
                    0xff282828,
                    0xff999999,
                    new String[]{replyString}));
            tvCommentTime.setText(comment.created_at);
            //process ats
            if (ListUtil.isNotEmpty(comment.ats)) {
                tvContent.setAts(comment.ats);
            }
            tvContent.setText(comment.content);

            userId = (comment.user == null ? "" : comment.user.id);

            // A new listener replaces the old one on each bind, so a recycled row acts on the
            // comment it now shows.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginManager.isMe(userId)) {
                        showDeleteMenu();
                    } else {
                        // For other users' comments, the reply runs only through
                        // executeAfterLogin.
                        LoginManager.executeAfterLogin(v.getContext(), new Runnable() {
                            @Override
                            public void run() {
                                replyComment();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 删除评论
     */
    private void showDeleteMenu() {
        BottomMenu.create(getContext(), new CharSequence[]{
                        CharSequenceUtil.makeColorText(
                                getResources().getString(R.string.delete),
                                getResources().getColor(R.color.colorPrimary))},
                new MenuSelectView.OnMenuSelectItemListener() {
                    @Override
                    public void onIitemListener(View item, int p) {
                        // Index 0 is the only entry, delete. The result comes back through
                        // onDataSuccess or onDataError of this view; the miner's tag keeps the
                        // comment, as the row may show another one by then.
                        if (p == 0) {
                            DataMiner miner = BiData.getMinerService(CommentDeleteService.class)
                                    .deleteComment(comment.id, CommentView.this);
                            miner.setTag(comment);
                            miner.work();
                        }
                    }
                }).show();
    }

    /**
     * 回复评论
     */
    private void replyComment() {
        // The event carries the hosting context's hash code and the comment, and goes to any
        // EventBus subscriber.
        ClickReplyCommentEvent event = new ClickReplyCommentEvent(getContext().hashCode(), comment);
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        // Failures are not handled here, and false is returned to the miner.
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // Announces the deletion of the comment the request was sent for, with the post's count
        // reduced by one, e.g. 5 becomes 4. When the comment has no dynamic, the id is empty and
        // the count is -1.
        Comment deleted = (Comment) dataMiner.getTag();
        String dynamicId = deleted.dynamic == null ? "" : deleted.dynamic.id;
        int commentCount = (deleted.dynamic == null ? -1 : deleted.dynamic.comment_count - 1);
        // An author without a user is sent as an empty id.
        String authorId = deleted.user == null ? "" : deleted.user.id;
        EventBus.getDefault().post(new UpdateCommentEvent(dynamicId, deleted.id, authorId, UpdateCommentEvent.STATE_DELETE, commentCount));
    }
}
