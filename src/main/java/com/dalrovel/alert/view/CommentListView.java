/*
 * Comment panel for one visited player. It shows the given comments in a ListView, or a
 * ResultTipInView in the same frame when there are none, and lets the user post. A click either
 * sends a new comment to beVisitId or, when beRaplyedCommentItem is set and the visited player is
 * the current player, a reply to that item's sender. On success a local CommentItem is built and
 * placed at the top through notifyChanged. The host context must be a DialogActivity for the
 * progress view calls.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.DialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.meta.CommentItem;
import com.dalrovel.alert.view.adapter.CommentItemAdapter;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.util.ArrayList;

public class CommentListView extends RelativeLayout {
    EditText contentEdit;
    Button commentBtn;
    FrameLayout commentlistFlayout;
    ListView commentListView;
    private ArrayList<CommentItem> commentItems;
    private CommentItemAdapter commentItemAdapter;
    private ResultTipInView resultTipInView;

    /**
     * Id of the player whose comments are shown; plain comments are addressed to it.
     */
    int beVisitId;

    public CommentListView(Context context, ArrayList<CommentItem> commentItems, int beVisitId) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comment_list_view, this, true);

        this.contentEdit = (EditText) findViewById(R.id.content);
        this.commentBtn = (Button) findViewById(R.id.comment_btn);
        this.commentlistFlayout = (FrameLayout) findViewById(R.id.commentlist_flayout);
        this.commentListView = (ListView) findViewById(R.id.comment_list_view);

        this.commentItems = commentItems;
        this.beVisitId = beVisitId;

        initCommentList();

        commentBtn.setOnClickListener(new BtnClick());
    }

    /**
     * A null or empty list shows the no-data tip instead. The adapter is created once and reused
     * on later calls.
     */
    public void initCommentList() {
        if (commentItems == null || commentItems.size() == 0) {
            showResultTip(R.string.common_no_data_othercomment);
        } else {
            if (commentItemAdapter == null) {
                commentItemAdapter = new CommentItemAdapter(getContext(), commentItems);
            }
            commentListView.setAdapter(commentItemAdapter);
            // The list and the tip share commentlistFlayout, so the frame is cleared and the list
            // added only when the list is not already attached.
            if (commentListView.getParent() == null){
                commentlistFlayout.removeAllViews();
                commentlistFlayout.addView(commentListView);
            }
        }

    }

    /**
     * Creates the tip view on first use and otherwise only changes its text. It is swapped into
     * the frame only when not already attached, and nothing happens if the frame is null.
     */
    public void showResultTip(int tipResId) {
        if (commentlistFlayout != null) {
            if (resultTipInView == null) {
                resultTipInView = new ResultTipInView(getContext(), tipResId);
            } else {
                resultTipInView.setTipContent(tipResId);
            }

            if(resultTipInView.getParent() == null){
                commentlistFlayout.removeAllViews();
                commentlistFlayout.addView(resultTipInView);
            }
        }
    }

    /**
     * Adds one comment and makes sure the list, not the tip, is shown. With no list yet, a
     * one-item list and a new adapter are made. Otherwise the comment is inserted at index 0 so
     * the newest shows first, and an existing adapter is told to refresh.
     */
    public void notifyChanged(CommentItem commentItem) {
        if(commentItems == null){
            commentItems = new ArrayList<CommentItem>();
            commentItems.add(commentItem);
            commentItemAdapter = new CommentItemAdapter(getContext(), commentItems);
            commentListView.setAdapter(commentItemAdapter);
            if (commentListView.getParent() == null){
                commentlistFlayout.removeAllViews();
                commentlistFlayout.addView(commentListView);
            }
        } else {
            commentItems.add(0,commentItem);
            if (commentItemAdapter == null) {
                commentItemAdapter = new CommentItemAdapter(getContext(), commentItems);
                commentListView.setAdapter(commentItemAdapter);
            } else {
                commentItemAdapter.notifyDataSetChanged();
            }

            if (commentListView.getParent() == null){
                commentlistFlayout.removeAllViews();
                commentlistFlayout.addView(commentListView);
            }
        }

        contentEdit.setText("");
    }

    /**
     * Trimmed, filtered text of the current submission. The request callbacks read it to build the
     * local comment, so it must stay set until they run.
     */
    String commentContent;

    class BtnClick extends SoundEffectsClickListener {
        @Override
        public void click(View v) {
            commentContent = contentEdit.getText().toString().trim();
            commentContent = StringUtils.replaceInValidChar(commentContent);
            // The limit counts bytes in the default charset, not characters. For example, 50
            // characters of three bytes each give 150 and pass, while 51 give 153 and are
            // rejected.
            int len = commentContent.getBytes().length;
            if (len == 0) {
                ViewUtils.showSystemTip(R.string.comment_pub_nocontent, CommentListView.this.getContext());
            } else if (len > 150) {
                ViewUtils.showSystemTip(
                        CommentListView.this.getContext().getString(R.string.comment_pub_content_toolong, 150),
                        CommentListView.this.getContext());
            } else {
                ((DialogActivity) CommentListView.this.getContext()).showProcessView();
                // With no reply target, a plain comment goes to beVisitId, and the local copy has
                // the current player as sender with type 0.
                if (beRaplyedCommentItem == null) {
                    AppBaseApi.instance().addComment(beVisitId, commentContent,
                            new BaseApiRequestDelegate() {
                                @Override
                                public void procSucc() {
                                    ((DialogActivity) CommentListView.this.getContext()).hidenProcessView();
                                    // The response data is not read; the new comment is built
                                    // locally with the just-now time text.
                                    CommentItem newComment = new CommentItem();
                                    newComment.senderId = AppBase.instance.getPlayerId();
                                    newComment.senderName = AppBase.player.name;
                                    newComment.senderVipStatus = AppBase.player.vipStatus;
                                    newComment.receiverId = beVisitId;
                                    newComment.time = CommentListView.this.getContext().getString(
                                            R.string.comment_pub_just_a_moment);
                                    newComment.content = commentContent;
                                    newComment.type = 0;
                                    notifyChanged(newComment);
                                }

                                // On failure notifyChanged is not called, so the typed text stays
                                // in the box.
                                @Override
                                public void procFail() {
                                    ((DialogActivity) CommentListView.this.getContext()).hidenProcessView();
                                    ViewUtils.showSystemTip(R.string.common_server_error,
                                            CommentListView.this.getContext());
                                }
                            });
                } else if (beRaplyedCommentItem != null && beVisitId == AppBase.instance.getPlayerId()) {
                    AppBaseApi.instance().replayComment(beRaplyedCommentItem.senderId,
                            commentContent, new BaseApiRequestDelegate() {
                                @Override
                                public void procSucc() {
                                    ((DialogActivity) CommentListView.this.getContext()).hidenProcessView();
                                    // The local reply copies the original sender's id, name and
                                    // VIP status and sets the receiver to the current player. Type
                                    // 1 makes CommentItemView show the reply label.
                                    CommentItem newComment = new CommentItem();
                                    newComment.senderId = beRaplyedCommentItem.senderId;
                                    newComment.senderName = beRaplyedCommentItem.senderName;
                                    newComment.senderVipStatus = beRaplyedCommentItem.senderVipStatus;
                                    newComment.receiverId = AppBase.instance.getPlayerId();
                                    newComment.type = 1;
                                    newComment.content = commentContent;
                                    newComment.time = CommentListView.this.getContext().getString(
                                            R.string.comment_pub_just_a_moment);
                                    notifyChanged(newComment);
                                    // A successful reply resets reply mode, so the next submission
                                    // is a plain comment.
                                    beRaplyedCommentItem = null;
                                    commentContent = null;
                                    contentEdit.setHint("");
                                }

                                @Override
                                public void procFail() {
                                    ViewUtils.showSystemTip(R.string.common_server_error,
                                            CommentListView.this.getContext());
                                    ((DialogActivity) CommentListView.this.getContext()).hidenProcessView();
                                }
                            });
                }
            }
        }
    }

    /**
     * Comment being replied to, or null for a plain comment; it is set from outside through
     * setBeReplyCommentItem.
     */
    public CommentItem beRaplyedCommentItem;

    /**
     * The hint names the sender being replied to, so commentItem must be non-null because its
     * senderName is read.
     */
    public void setBeReplyCommentItem(CommentItem commentItem) {
        beRaplyedCommentItem = commentItem;
        contentEdit.setHint(
                getContext().getString(R.string.comment_tip_reply_to, beRaplyedCommentItem.senderName));
        contentEdit.setFocusable(true);
    }

    /**
     * Leaves reply mode without sending, so the next click posts a plain comment.
     */
    public void clearBeReplyCommentItem() {
        beRaplyedCommentItem = null;
        contentEdit.setHint("");
    }
}
