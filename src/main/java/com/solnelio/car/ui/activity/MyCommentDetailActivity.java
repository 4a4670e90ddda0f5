/*
 * Shows one comment passed in the intent under arg1: its creation date and text, then the reply
 * date and the reply. No requests are made, so the three request callbacks are left empty.
 */
package com.solnelio.car.ui.activity;

import android.os.Bundle;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Comment;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;

import java.io.Serializable;

public class MyCommentDetailActivity extends BaseActivity {

    private Comment mComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment_detail_layout);
        this.setTitleBar("评论内容");
        Serializable commentExtra = getIntent().getSerializableExtra("arg1");
        // A missing extra leaves mComment null, and initView then leaves the layout as it was
        // inflated.
        this.mComment = commentExtra == null ? null : (Comment) commentExtra;
        this.initView();
    }

    @Override
    protected void clickBack() {

    }

    private void initView() {
        if (mComment != null) {
            // The holder is rooted at layMain so the text views are looked up inside it; both
            // dates are formatted with DateUtil.formatDate.
            ViewHolder viewHolder = new ViewHolder(findViewById(R.id.layMain), null);
            viewHolder.setText(R.id.txtCreateDate, DateUtil.formatDate(mComment.getCreateTime()));
            viewHolder.setText(R.id.txtComtent, mComment.getContent());
            viewHolder.setText(R.id.txtReplyDate, DateUtil.formatDate(mComment.getReplyTime()));
            viewHolder.setText(R.id.txtReply, mComment.getReply());
        }
    }

    @Override
    public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
    }

    @Override
    public void reqeustFailure(int taskId, int operType, int viewId) {
    }

    @Override
    public void reqeustNotNet(int taskId, int operType) {

    }
}
