/*
 * Shows one voice live with its comments and a comment input bar. The id, and an optional input
 * setup, come from the intent and are kept through saved state. VoiceLiveDetailView loads the
 * detail, and its callback stores the VoiceLive and shows the input bar. Sending non-blank text,
 * after the login check, posts a comment with its at-user ids and any reply target, and this
 * activity is the request's observer. On success it posts an UpdateCommentEvent and resets the
 * input. The activity also subscribes to that event, which reloads the detail view, and to
 * ClickReplyCommentEvent, which switches the input into reply mode.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.activity.BaseActivity;
import com.bin.common.activity.TitleBarActivity;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.common.eventbus.EventBusHelper;
import com.bin.common.model.User;
import com.bin.common.model.VoiceLive;
import com.bin.common.tool.Generator;
import com.bin.common.widget.CommentInputView;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.CharSequenceUtil;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.event.ClickReplyCommentEvent;
import com.garrovia.whisper.home.event.UpdateCommentEvent;
import com.garrovia.whisper.home.service.CommentPublishService;
import com.garrovia.whisper.home.view.ats.AtsActivity;
import com.garrovia.whisper.imp.CallData;
import com.garrovia.whisper.other.ReportActivity;
import com.garrovia.whisper.user.LoginManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceLiveDetailActivity extends TitleBarActivity implements DataMiner.DataMinerObserver {
  /**
   * Stored under the "ID" key in both the intent and the saved state.
   */
  private String dynamicId;
  /**
   * Null until the detail header has bound; until then onDataSuccess falls back to empty ids and a
   * count of -1.
   */
  private VoiceLive voiceLive;
  /**
   * Null when the activity was started through the getIntent overload that takes only an id.
   */
  private CommentInputView.InputBuild inputBuild;
  @BindView(R.id.v_detail)
  VoiceLiveDetailView vDetail;
  @BindView(R.id.v_input)
  CommentInputView vInput;
  @BindView(R.id.ll_input)
  View llInput;
  /**
   * Non-blank only while replying to a comment's author. It is sent as reply_user_id and cleared
   * on back or once the comment is sent.
   */
  private String replyUserId;

  public static Intent getIntent(Context context, String dynamicId) {
    Intent intent = new Intent(context, VoiceLiveDetailActivity.class);
    intent.putExtra("ID", dynamicId);
    return intent;
  }

  /**
   * Adds the input setup under "INPUTBUILD"; onCreate passes it to vInput.build.
   */
  public static Intent getIntent(
      Context context, String dynamicId, CommentInputView.InputBuild inputBuild) {
    Intent intent = getIntent(context, dynamicId);
    intent.putExtra("INPUTBUILD", inputBuild);
    return intent;
  }

  @Override
  protected void readIntent(Intent intent) {
    if (intent != null) {
      dynamicId = intent.getStringExtra("ID");
      inputBuild = intent.getParcelableExtra("INPUTBUILD");
    }
  }

  @Override
  protected void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      dynamicId = savedInstanceState.getString("ID");
      inputBuild = savedInstanceState.getParcelable("INPUTBUILD");
    }
  }

  @Override
  protected void saveState(Bundle outState) {
    if (outState != null) {
      outState.putString("ID", dynamicId);
      outState.putParcelable("INPUTBUILD", inputBuild);
    }
  }

  // Leaving reply mode resets the input hint before the default back handling
  @Override
  protected boolean handleBack() {
    // Only a back press made in reply mode changes the input. The press is still passed to
    // super.handleBack, whose result is returned.
    if (StringUtil.isNotBlank(replyUserId)) {
      replyUserId = null;
      vInput.setEditHint(getString(R.string.add_comment));
    }
    return super.handleBack();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void clickReplyCommentEvent(ClickReplyCommentEvent event) {
    // Only events whose hashCode field equals this activity's hashCode() are handled, so other
    // detail screens listening on the EventBus ignore the click.
    if (event.hashCode == hashCode()) {
      // The author's id is sent as reply_user_id with the next comment, and the hint shows the
      // author's nickname.
      replyUserId = event.mComment.user.id;
      vInput.setEditHint("回复: " + event.mComment.user.nickname);
      vInput.showSoftInput();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.article_detail_title);
    setContentView(R.layout.activity_voicelive_detail);
    ButterKnife.bind(this, this);
    // Registration must come before any posted event can reach clickReplyCommentEvent or
    // updateComment.
    EventBusHelper.safeRegister(this, this);

    vDetail.startLoad(dynamicId);
    // This callback runs each time the header binds, so voiceLive is refreshed on every reload and
    // the input bar appears only once the detail has arrived.
    vDetail.setCallData(new CallData<VoiceLive>() {
      @Override
      public void callData(VoiceLive data) {
        voiceLive = data;
        llInput.setVisibility(View.VISIBLE);
      }
    });
    vInput.build(inputBuild);
    vInput.setInputListener(new CommentInputView.OnInputListenerAdapter() {
      @Override
      public void onSend(String text) {
        // If the activity was started without an id, pressing send does nothing.
        if (StringUtil.isNotBlank(dynamicId)) {
          sendComment();
        }
      }

      @Override
      public void onAt(ArrayList<User> currentAtUsers) {
        // The current at-users are passed to the picker so it can show them as already selected.
        pickAtUsers(currentAtUsers);
      }
    });
  }

  /**
   * Blank text only shows a toast and sends nothing. Otherwise the text is read again in
   * publishComment2 when the login runnable runs.
   */
  private void sendComment() {
    String text = vInput.getText().toString();
    if (StringUtil.isBlank(text)) {
      ToastUtil.toast(this, R.string.send_hint);
    } else {
      LoginManager.executeAfterLogin(this, new Runnable() {
        @Override
        public void run() {
          publishComment2().work();
        }
      });
    }
  }

  /**
   * The activity is passed as the observer, so the result of this request arrives in onDataSuccess
   * or onDataError.
   */
  private DataMiner publishComment2() {
    String text = vInput.getText().toString();
    CommentPublishService.CommentParam param = new CommentPublishService.CommentParam();
    param.dynamic_id = dynamicId;
    param.content = text;
    param.at_user_ids = collectAtUserIds();
    // Null unless a reply target was picked through ClickReplyCommentEvent.
    param.reply_user_id = replyUserId;
    return BiData.getMinerService(CommentPublishService.class)
            .publishComment(param.toJson(), this)
            .showLoading(this, getString(R.string.loading));
  }

  /**
   * Converts each at-user's id to a String, keeping the input's order; the list is empty when no
   * one was tagged.
   */
  private ArrayList<String> collectAtUserIds() {
    ArrayList<User> ats = vInput.getAts();
    int size = ListUtil.sizeOf(ats);
    ArrayList<String> ids = new ArrayList<String>(size);
    for (int i = 0; i < size; i++) {
      ids.add(String.valueOf(ats.get(i).id));
    }
    return ids;
  }

  private void pickAtUsers(ArrayList<User> selected) {
    // Each pick gets a freshly generated request code. A result other than RESULT_OK leaves the
    // input's at-users unchanged.
    startActivityForResult(
        AtsActivity.getIntent(this, selected),
        Generator.generateUniqueId(),
        new OnActivityResultListener() {
          @Override
          public void onActivityResult(
              BaseActivity activity, int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK) {
              // The picker returns its selection under "result_data", and addAtUser adds it to the
              // input.
              ArrayList<User> users = data.getParcelableArrayListExtra("result_data");
              vInput.addAtUser(users);
            }
          }
        });
  }

  @Override
  public void onCreateMenu(TitleBarMenu menu) {
    menu.add(CharSequenceUtil.makeColorText("举报", getResources().getColor(R.color.colorPrimary)));
  }

  @Override
  public void onMenuSelected(TitleBarMenuItem menuItem) {
    // The menu holds a single item, so any selection opens the report screen for this dynamicId.
    startActivity(ReportActivity.getIntent(this, dynamicId));
  }

  @Override
  public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
    return false;
  }

  @Override
  public void onDataSuccess(DataMiner dataMiner) {
    String voiceLiveId, authorId;
    voiceLiveId = voiceLive == null ? "" : voiceLive.id;
    authorId = voiceLive == null ? "" : voiceLive.user == null ? "" : voiceLive.user.id;
    // This is the count after the new comment: if the loaded detail had 5 comments, the event
    // carries 6. It is -1 when the detail has not loaded.
    int comment_count = voiceLive == null ? -1 : voiceLive.comment_count + 1;
    EventBus.getDefault().post(
        new UpdateCommentEvent(voiceLiveId, "", authorId, UpdateCommentEvent.STATE_ADD, comment_count));
    // The clear is posted, so it runs on the UI thread whatever thread delivers the success. The
    // next comment is a plain one again.
    TaskUtil.postOnUiThread(new Runnable() {
      @Override
      public void run() {
        vInput.clean();
        replyUserId = null;
        vInput.setEditHint(getString(R.string.add_comment));
      }
    });
  }

  /**
   * Any UpdateCommentEvent, including the one this activity posts after a send, reloads the detail
   * header and its comment list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateComment(UpdateCommentEvent event) {
    if (vDetail != null) {
      vDetail.setRefreshStrategy(0);
      vDetail.startLoad();
    }
  }
}
