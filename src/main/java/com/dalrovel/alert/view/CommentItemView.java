/*
 * One row in a comment list. The constructor inflates the row layout, caches its child views and
 * fills them from the given CommentItem through refreshData. changeCommentItem also calls
 * refreshData when the row is reused for another item. The reply button hands the row's item to
 * the host activity, but only when that host is a MessageDialogActivity.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.MessageDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.CommentItem;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class CommentItemView extends RelativeLayout {
    LinearLayout pubnameLlayout;
    TextView replyLable;
    TextView name;
    ImageView vipIcn;
    TextView content;
    TextView time;
    Button replyBtn;
    CommentItem commentItem;

    public CommentItemView(Context context, CommentItem item) {
        super(context);
        this.commentItem = item;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comment_item, this, true);
        this.pubnameLlayout = (LinearLayout) findViewById(R.id.pubname_llayout);
        this.replyLable = (TextView) findViewById(R.id.reply_lable);
        this.name = (TextView) findViewById(R.id.name);
        this.vipIcn = (ImageView) findViewById(R.id.vip_icn);
        this.content = (TextView) findViewById(R.id.content);
        this.time = (TextView) findViewById(R.id.time);
        this.replyBtn = (Button) findViewById(R.id.reply_btn);

        refreshData();

        replyBtn.setOnClickListener(new ReplyBtnClick());
    }

    public void changeCommentItem(CommentItem c) {
        this.commentItem = c;
        refreshData();
    }

    public void refreshData() {
        // Type 0 hides the reply label and any other type shows it; CommentListView builds type 0
        // for new comments and type 1 for replies.
        if (commentItem.type == 0) {
            replyLable.setVisibility(View.GONE);
        } else {
            replyLable.setVisibility(View.VISIBLE);
        }

        // A blank sender name hides the whole name row, VIP icon included. Otherwise the name is
        // shown with a trailing colon, and the icon appears only when senderVipStatus is 1.
        if (StringUtils.isNotBlank(commentItem.senderName)) {
            pubnameLlayout.setVisibility(View.VISIBLE);
            name.setText(commentItem.senderName + ":");
            if (commentItem.senderVipStatus == 1) {
                vipIcn.setVisibility(View.VISIBLE);
            } else {
                vipIcn.setVisibility(View.GONE);
            }
        } else {
            pubnameLlayout.setVisibility(View.GONE);
        }
        content.setText(commentItem.content);
        time.setText(commentItem.time);

        // Reply is offered only on comments addressed to the current player and written by someone
        // else. For example, a receiverId equal to the player id with a different senderId shows
        // the button. The player's own comments and comments to other players hide it.
        if (commentItem.receiverId != AppBase.instance.getPlayerId()) {
            replyBtn.setVisibility(View.GONE);
        } else if (commentItem.senderId == AppBase.instance.getPlayerId()) {
            replyBtn.setVisibility(View.GONE);
        } else {
            replyBtn.setVisibility(View.VISIBLE);
        }
    }

    class ReplyBtnClick extends SoundEffectsClickListener {

        @Override
        public void click(View v) {
            Context context = CommentItemView.this.getContext();
            // With any other host context the click does nothing.
            if (context instanceof MessageDialogActivity) {
                ((MessageDialogActivity) context).setBeReplyCommentItem(commentItem);
            }
        }

    }
}
