/*
 * Binds `Comment` objects to rows where a single text view shows a prefix followed by the comment
 * content. The prefix is either "sender:" or "sender 回复 recipient:". Tapping the recipient, sender
 * or content opens the `CommentEdit` reply box, addressed to that row's comment id and sender. The
 * shared `commentResult` callback sends the reply on a worker thread, then swaps in the list the
 * server returns on the UI thread. The context must be a `BbsActivity`, because the reply and
 * UI-thread code cast it.
 */
package com.welbebex.fscharge.bbs;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.view.CommentEdit;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.List;

public class MyCommentListAdapter extends BaseAdapter {

	/**
	 * Rows to display. The list is replaced wholesale by `setmList` or after a successful reply,
	 * never appended to here.
	 */
	private List<Comment> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private CposWebService cposWebService;

	public List<Comment> getmList() {
		return mList;
	}

	public void setmList(List<Comment> mList) {
		this.mList = mList;
	}

	public MyCommentListAdapter(Context context, List<Comment> list) {
		this.mInflater = LayoutInflater.from(context);
		cposWebService = new CposWebService();
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of failing.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the `Comment`, so callers needing the data must go
		// through `getmList`.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView fromTextView;
		TextView hfTextView;
		TextView toTextView;
		TextView contentTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder pattern: child views are looked up once per inflated row and cached in its tag.
		// Recycled rows read the tag back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bbs_comment_list_item, null);
			holder.fromTextView = (TextView) convertView.findViewById(R.id.bbs_comment_list_item_from_text_view);
			holder.toTextView = (TextView) convertView.findViewById(R.id.bbs_comment_list_item_to_text_view);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.bbs_comment_list_item_content_text_view);
			holder.hfTextView = (TextView) convertView.findViewById(R.id.bbs_comment_list_item_hf_text_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = mList.get(position);
		//不为回复给人的时候的处理
		if (comment.getToUserId()==null || comment.getToUserId().equals("0")) {
			holder.fromTextView.setText(comment.getFromUserName()+":");
			holder.toTextView.setText("");
			holder.hfTextView.setText("");
		}else{
			// Reply case: from "A" to "B", the three views hold "A", "回复" and "B:".
			holder.toTextView.setText(comment.getToUserName()+":");
			holder.hfTextView.setText("回复");
			holder.fromTextView.setText(comment.getFromUserName());
		}

		// Final copy so the anonymous listeners below can capture the holder.
		final ViewHolder viewHolder = holder;

		// Listeners are reattached on every bind so a recycled row targets its current comment.
		// All three open the same editor, anchored to `toTextView`, with a hint of "回复" plus the
		// sender.
		holder.toTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentEdit.liveCommentEdit((BbsActivity) mContext, viewHolder.toTextView, commentResult, comment.getCommentId(), comment.getFromUserId(), "回复" + comment.getFromUserName() + ":");
			}
		});

		holder.fromTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentEdit.liveCommentEdit((BbsActivity) mContext, viewHolder.toTextView, commentResult, comment.getCommentId(), comment.getFromUserId(), "回复" + comment.getFromUserName() + ":");
			}
		});

		holder.contentTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentEdit.liveCommentEdit((BbsActivity) mContext, viewHolder.toTextView, commentResult, comment.getCommentId(), comment.getFromUserId(), "回复" + comment.getFromUserName() + ":");
			}
		});

		// The prefix is rebuilt from the views just set. "A" + "回复" + "B:" gives "A回复B:", and the
		// content is appended after it.
		String sj = holder.fromTextView.getText().toString() + holder.hfTextView.getText().toString() + holder.toTextView.getText().toString();
		holder.contentTextView.setText(sj + comment.getContent());
		SpannableStringBuilder span = new SpannableStringBuilder( holder.contentTextView.getText());
		// Colours only the prefix characters with colour value 0. For "A回复B:" the span covers
		// indices 0 to 5, end exclusive.
		span.setSpan(new ForegroundColorSpan(0), 0, sj.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
		holder.contentTextView.setText(span);
		return convertView;
	}

	/**
	 * One callback shared by every row. It always starts a background send with the comment id,
	 * user id and text the editor returns.
	 */
	CommentEdit.liveCommentResult commentResult = new CommentEdit.liveCommentResult() {
		@Override
		public void onResult(boolean isOK, final String appId, final String userId, final String content) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Network call on the worker thread, using the static phone and token. It
						// returns the updated comment list.
						final List<Comment> commentList = cposWebService.commentCommunityComments(WebServiceUtil.phone, appId, userId, content, WebServiceUtil.token);
						((BbsActivity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A non-null response replaces the whole list and redraws. A null
								// response leaves the current rows as they are.
								if (commentList != null) {
									//更新评论列表数据
									MyCommentListAdapter.this.mList = commentList;
									MyCommentListAdapter.this.notifyDataSetChanged();
								}
							}
						});
					} catch (Exception e) {
						// Failures are only printed, so the user sees no change and no message.
						e.printStackTrace();
					}
				}
			}).start();
		}
	};
}
