/*
 * Binds a list of Article posts to feed rows, each showing the author, the text, a relative time,
 * an optional station card with a mark image, an image grid, comments and likes. getView reuses
 * rows through a ViewHolder kept in the view tag and rebinds every part from the Article at that
 * position. Station lookups, comment posting and like toggling each run on a new background thread
 * through the shared CposWebService. Their results return through runOnUiThread, where the adapter
 * updates entries in mList and calls notifyDataSetChanged so rows redraw. The context must be an
 * Activity, since it is cast for runOnUiThread and for starting activities.
 */
package com.welbebex.fscharge.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.view.NoScrollGridView;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.entity.StationPics;
import com.welbebex.fscharge.map.GridViewImagesActivity;
import com.welbebex.fscharge.map.StationInfoActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.CommentEdit;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Cast to Activity wherever the UI thread or a new screen is needed, so it must be an Activity
	 * instance.
	 */
	private Context mContext;
	
	/**
	 * May be null: getCount then reports zero rows, but getItem, getUser and getItemId dereference
	 * it directly.
	 */
	private List<Article> mList;
	
	/**
	 * 0 shows the station card for posts whose type is "station", and 1 always hides it. Any other
	 * value leaves the card and mark in whatever state a recycled row last had.
	 */
	private int type=0;
	/**
	 * One instance is shared by every row listener and background thread this adapter starts.
	 */
	CposWebService cposWebService;
	
    public MyListAdapter(Context context,List<Article> zainaList,int t) {

        mInflater = LayoutInflater.from(context);
        cposWebService=new CposWebService();
        mContext=context;
        type=t;
        mList=zainaList;
    }
    
    /**
     * Only swaps the reference; it does not call notifyDataSetChanged, so the caller must do that
     * for the list to redraw.
     */
    public void setmList(List<Article> mList) {
		this.mList = mList;
	}
    
    @Override
    public int getCount() {
        if (mList == null)
            return 0;
        return mList.size();
    }

    @Override
    public Article getItem(int position) {
        // Requires a non-null list and a position within 0..size-1.
        return mList.get(position);
    }
    
    public String getUser(int position) {
    	return  mList.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
    	 // The article id must be a numeric string, for example "42" gives 42; anything else makes
    	 // Long.valueOf throw NumberFormatException.
    	 String s=mList.get(position).getId();
         return  Long.valueOf(s);
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Article bean = getItem(position);
        final ViewHolder holder;
        // Child lookups run only when a fresh row is inflated; recycled rows fetch the cached
        // holder from the tag instead.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.gushi_list_item, null);
            holder.avator=(ImageView) convertView.findViewById(R.id.avator);
            holder.name=(TextView) convertView.findViewById(R.id.name);
            holder.content=(TextView)convertView.findViewById(R.id.content);
            holder.gridView=(NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.time=(TextView) convertView.findViewById(R.id.time);
            holder.zan=(TextView) convertView.findViewById(R.id.bbs_zan_text_view);
            holder.zanLayout=(LinearLayout) convertView.findViewById(R.id.bbs_zan_layout);
            holder.plLayout=(LinearLayout) convertView.findViewById(R.id.bbs_pl_layout);
            holder.dianzan=(TextView) convertView.findViewById(R.id.bbs_dianzan_text_view);
            holder.commentLayout=(LinearLayout) convertView.findViewById(R.id.bbs_comment_layout);
            holder.stationLayout=(LinearLayout) convertView.findViewById(R.id.bbs_statioin_layout);
            holder.stationAddressTextView=(TextView)convertView.findViewById(R.id.bbs_statioin_address_text_view);
            holder.stationTitleTextView=(TextView)convertView.findViewById(R.id.bbs_statioin_title_text_view);
            holder.stationImageView=(ImageView) convertView.findViewById(R.id.bbs_statioin_image_view);
            holder.zanImageView=(ImageView)convertView.findViewById(R.id.bbs_zan_image_view);
            holder.zanActionLayout=(LinearLayout) convertView.findViewById(R.id.bbs_zan_action_layout);
            holder.zanshowLayout=(LinearLayout) convertView.findViewById(R.id.bbs_zan_show_layout);
            holder.ratingBar=(ImageView) convertView.findViewById(R.id.bbs_rating);
            holder.commentZanLayout=(LinearLayout) convertView.findViewById(R.id.bbs_comment_zan_layout);
            holder.commentZanView=convertView.findViewById(R.id.bbs_comment_zan_view);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(bean.getAvator(), holder.avator, ImageOptions.getHeadOptions());
        holder.name.setText(bean.getName());
        holder.content.setText(bean.getContent());
        holder.time.setText(jisuan(bean.getTime()));
        if(type==0){
        	// getType() must not be null here, because equals is called on it.
        	if(bean.getType().equals("station"))
            {
              
            	   holder.stationLayout.setVisibility(View.VISIBLE);
            	   
            	   holder.ratingBar.setVisibility(View.VISIBLE);
            	   holder.stationAddressTextView.setText(bean.getStationAddress());
            	   holder.stationTitleTextView.setText(bean.getStationTitle());
            	   ImageLoader.getInstance().displayImage(bean.getStationImage(), holder.stationImageView, ImageOptions.getOptions());
            }else{
            	holder.ratingBar.setVisibility(View.GONE);
            	holder.stationLayout.setVisibility(View.GONE);
            }
        }else if(type==1){
        	holder.ratingBar.setVisibility(View.GONE);
        	holder.stationLayout.setVisibility(View.GONE);
        }
        
        
        // A missing mark or the literal text "null" skips this block. "3" selects com_mark_3,
        // while numbers outside 1 to 5 leave the previous image in place. Non-numeric text is
        // caught and only logged.
        if(bean.getMark()!=null&&!bean.getMark().equals("null")){
        	try{
        	   int mark=Integer.valueOf(bean.getMark());
        	   switch (mark) {
				case 1:
					holder.ratingBar.setImageResource(R.drawable.com_mark_1);
					break;
				case 2:
					holder.ratingBar.setImageResource(R.drawable.com_mark_2);
					break;
				case 3:
					holder.ratingBar.setImageResource(R.drawable.com_mark_3);
					break;
				case 4:
					holder.ratingBar.setImageResource(R.drawable.com_mark_4);
					break;
				case 5:
					holder.ratingBar.setImageResource(R.drawable.com_mark_5);
					break;
				}
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
           
        }
       
        // Set again on every bind so the listener captures the Article now shown in this recycled
        // row.
        holder.stationLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The station lookup is a network call, so it runs off the main thread using the
				// current WebServiceUtil.lat and lng. A null result opens nothing, and exceptions
				// are only logged.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try{
						   final Overlay overlay=cposWebService.getStationDetail(bean.getStationId(), WebServiceUtil.lat,WebServiceUtil.lng);
						    ((Activity) mContext).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									 if(overlay!=null){
										 // The Overlay travels to StationInfoActivity as a
										 // Serializable under the key "overlay".
										 Intent intent = new Intent((Activity) mContext,
											     StationInfoActivity.class);

											   Bundle bundle = new Bundle();
											   bundle.putSerializable("overlay", overlay);

											   intent.putExtras(bundle);

											   ((Activity) mContext).startActivity(intent);
									 }
								}
							});
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}).start();
			}
		});
        
        // The grid appears only when the post has at least one image URL; otherwise it is hidden
        // so a recycled row shows no stale images.
        if(bean.getUrls()!=null&&bean.getUrls().length>0){
        	holder.gridView.setVisibility(View.VISIBLE);
        	holder.gridView.setAdapter(new MyGridAdapter(bean.getUrls(), mContext));
            holder.gridView.setOnItemClickListener(new OnItemClickListener() {

     			@Override
     			public void onItemClick(AdapterView<?> parent, View view,
     					int position, long id) {

     				// The inner position parameter shadows the row position, so "select" is the
     				// tapped image index. With three URLs, tapping the second sends 1 with pics
     				// whose ids are "0", "1" and "2".
     				List<StationPics> pics = new ArrayList<StationPics>();
     				 for(int i=0;i<bean.getUrls().length;i++){
     					 StationPics pic=new StationPics();
     					 pic.setId(String.valueOf(i));
     					 pic.setUrl(bean.getUrls()[i]);
     					 pics.add(pic); 
     				 }

     				Intent intent = new Intent((Activity) mContext,
     						GridViewImagesActivity.class);
     				intent.putExtra("select", position);
     				intent.putExtra("images", (Serializable) pics);
     				mContext.startActivity(intent);

     			}
     		});
        }else{
        	holder.gridView.setVisibility(View.GONE);
        }
       
        
        
        if(bean.getCommentList()!=null){
        	 
        	 // A recycled row still holds comment views from its previous binding, so they are
        	 // cleared before this post's comments are added.
        	 holder.commentLayout.removeAllViews();
        	 for(int i=0;i<bean.getCommentList().size();i++){
        		  View view = mInflater.inflate(R.layout.bbs_comment_list_item, null);
        		  final CommentViewHolder cvh=new CommentViewHolder();
        		  cvh.fromTextView=(TextView) view.findViewById(R.id.bbs_comment_list_item_from_text_view);
        		  cvh.toTextView=(TextView) view.findViewById(R.id.bbs_comment_list_item_to_text_view);
        		  cvh.contentTextView=(TextView) view.findViewById(R.id.bbs_comment_list_item_content_text_view);
        		  cvh.hfTextView=(TextView) view.findViewById(R.id.bbs_comment_list_item_hf_text_view);
        		  final Comment comment=bean.getCommentList().get(i);
        		  // A comment counts as a reply when toUserId is set and not "0". Then from "A"
        		  // and to "B" build the prefix "A回复B:"; a top-level comment gets just "A:".
        		  if(comment.getToUserId()!=null&&!comment.getToUserId().equals("0")){
        			  cvh.toTextView.setText(comment.getToUserName()+":");
            		  cvh.hfTextView.setText("回复");
            		  cvh.fromTextView.setText(comment.getFromUserName());
        		  }else{
        			   cvh.fromTextView.setText(comment.getFromUserName()+":");
        			   cvh.toTextView.setText("");
        			   cvh.hfTextView.setText("");
        		  }
        		  // The prefix is read back from the three views so the coloured span covers
        		  // exactly the names and the reply word.
        		  String sj=cvh.fromTextView.getText().toString()+cvh.hfTextView.getText().toString()+cvh.toTextView.getText().toString();
        		  cvh.contentTextView.setText(sj+comment.getContent());
        		  SpannableStringBuilder span = new SpannableStringBuilder(cvh.contentTextView.getText());
        		  // Only characters 0 to sj.length() take the author colour; the comment body
        		  // after them keeps the default text colour.
        		  span.setSpan(new ForegroundColorSpan(cvh.fromTextView.getCurrentTextColor()), 0,sj.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
        		  cvh.contentTextView.setText(span);  
        		  view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Replying to one's own comment clears the target user id and uses the
						// plain "回复:" prompt instead of naming oneself.
						String fromUserId=comment.getFromUserId();
						String hfnr="回复"+comment.getFromUserName()+":";
						if(fromUserId.equals(WebServiceUtil.id)){
							fromUserId="";
							hfnr="回复:";
						}
						// The editor is anchored to this comment's view and receives the comment
						// id, target user id and prompt. onResult hands back the ids and the typed
						// content, and its boolean is not consulted.
						CommentEdit.liveCommentEdit((Activity)mContext,cvh.toTextView,new CommentEdit.liveCommentResult() {
							
							@Override
							public void onResult(boolean bl, final String commentId,
									final String toUserId,final String content) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											// Posting runs off the main thread; the service
											// returns the post's updated comment list, or null,
											// which leaves the row unchanged.
											final List<Comment> commentList =cposWebService.commentCommunityComments(WebServiceUtil.phone,
															commentId, toUserId,content,WebServiceUtil.token);
											((Activity) mContext)
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															if (commentList != null) {
																 // Replaces the captured Article's comments in place,
																 // so the redraw rebuilds this row's comment views
																 // from the new list.
																 bean.setCommentList(commentList);
																 notifyDataSetChanged();
															}
														}

													});
										} catch (Exception ex) {

											((Activity) mContext)
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															// Failures are reported on the UI thread through
															// CposErrorUtil with the exception message.
															CposErrorUtil
																	.MyException(
																			(Activity) mContext,
																			ex.getMessage());
														}

													});

										}
									}
								}).start();
							}
						}, comment.getCommentId(),fromUserId,hfnr);
					}
				});
				holder.commentLayout.addView(view);
        	 }
        	 
        }
        
        
        // Liker names are joined with commas, for example A and B give "A,B". isLike turns true
        // when any liker id equals WebServiceUtil.phone.
        String zan="";
        boolean isLike=false;
        if(bean.getZanList()!=null){
        	 for(int i=0;i<bean.getZanList().size();i++){
        		 if(i==0){
        			 zan+=bean.getZanList().get(i).getName();
        		 }else{
        			 zan+=","+bean.getZanList().get(i).getName();
        		 }
        		 if(bean.getZanList().get(i).getId().equals(WebServiceUtil.phone)){
        			 isLike=true;
        		 }
        	 }
        }
        // The combined likes and comments area is hidden only when there are no likes and no
        // comments.
        if (((zan.length() == 0) && ((bean.getCommentList() == null || bean
				.getCommentList().size() == 0)))) {
			holder.commentZanLayout.setVisibility(View.GONE);
		} else {
			holder.commentZanLayout.setVisibility(View.VISIBLE);
		}
        
        // The view between likes and comments shows only when both are present.
        if(zan.length()>0&&bean.getCommentList()!=null&&bean.getCommentList().size()>0){
        	holder.commentZanView.setVisibility(View.VISIBLE);
        }else{
        	holder.commentZanView.setVisibility(View.GONE);
        }
        if(zan.length()>0){
        	holder.zanshowLayout.setVisibility(View.VISIBLE);
        }else{
        	holder.zanshowLayout.setVisibility(View.GONE);
        }
        holder.zan.setText(zan);
        // This label is the like state the click handler reads, so its two strings must match the
        // comparison below.
        if(isLike){
        	holder.dianzan.setText("取消");
        }else{
        	holder.dianzan.setText("赞");
        }
        holder.zanLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The label decides the request: "赞" sends a like, anything else sends an unlike.
				if (holder.dianzan.getText().toString().equals("赞")) {
					new Thread(new LikeThread(bean.getId(), position)).start();
				} else {
					new Thread(new UnLikeThread(bean.getId(), position)).start();
				}
			}
		});
        
		// The action panel is reset to invisible on every bind, so a recycled row never arrives
		// with it open; the image below toggles it.
		holder.zanActionLayout.setVisibility(View.INVISIBLE);
		holder.zanImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (holder.zanActionLayout.getVisibility() == View.VISIBLE) {
					holder.zanActionLayout.setVisibility(View.INVISIBLE);
				} else {
					holder.zanActionLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		holder.plLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A top-level comment passes the article id as the comment id and an empty target
				// user, with the "回复:" prompt.
				CommentEdit.liveCommentEdit((Activity) mContext,holder.plLayout,
						new CommentEdit.liveCommentResult() {

							@Override
							public void onResult(boolean bl,
									final String commentsId, final String toUserId,
									final String content) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											final List<Comment> commentList =cposWebService.commentCommunityComments(WebServiceUtil.phone,
															commentsId, toUserId,content,WebServiceUtil.token);
											((Activity) mContext)
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {

															if (commentList != null) {

																 // Updates the Article at this row's position with
																 // the returned comments before redrawing.
																 Article a=mList.get(position);
																 a.setCommentList(commentList);
																 mList.set(position, a);
																 notifyDataSetChanged();
															}
														}

													});
										} catch (Exception ex) {

											((Activity) mContext)
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															CposErrorUtil
																	.MyException(
																			(Activity) mContext,
																			ex.getMessage());
														}

													});

										}
									}
								}).start();
							}
						}, bean.getId(), "", "回复:");

			}
		});
        return convertView;
    }
    
    /**
     * Caches the row's child views in the row's tag so findViewById runs only once per inflated
     * row.
     */
    private static class ViewHolder{
        ImageView avator;
        TextView name;
        TextView content;
        NoScrollGridView gridView;
        TextView time;
        TextView zan;
        LinearLayout zanLayout;
        LinearLayout plLayout;
        TextView dianzan;
        LinearLayout commentLayout;
        LinearLayout stationLayout;
        TextView stationTitleTextView;
        TextView stationAddressTextView;
        ImageView stationImageView;
        LinearLayout zanActionLayout;
        ImageView zanImageView;
        LinearLayout zanshowLayout;
        ImageView ratingBar;
        LinearLayout commentZanLayout;
    	View commentZanView;
       
    }
    /**
     * Built fresh for each inflated comment view and captured by that view's click listener rather
     * than stored in a tag.
     */
    private static class CommentViewHolder{
    	TextView fromTextView;
    	TextView toTextView;
    	TextView contentTextView;
    	TextView hfTextView;
    }
    // Turns a Unix timestamp in seconds into a relative time text
    @SuppressLint("SimpleDateFormat")
	private String jisuan(String shijianchuo){
    	// Input that does not parse as a number leaves zero, the epoch. Seconds are multiplied by
    	// 1000 to get the milliseconds Date expects.
    	long unixLong=0;  
        StringBuffer sb=null;
    	try{
    		unixLong = Long.parseLong(shijianchuo)*1000;  
    	}catch(Exception ex){
    		
    	}
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
        try {  
            // Both instants are formatted and parsed back at second precision, so milliseconds
            // drop out of the difference.
            Date now=df.parse(df.format(new Date()));  
            Date date=df.parse(df.format(unixLong));  
            long l=now.getTime()-date.getTime();  
            // The difference is split into whole days, then remaining hours and minutes. For
            // 90,061,000 ms this gives 1 day, 1 hour and 1 minute.
            long day=l/(24*60*60*1000);  
            long hour=(l/(60*60*1000)-day*24);  
            long min=((l/(60*1000))-day*24*60-hour*60);  
            long s=(l/1000-day*24*60*60-hour*60*60-min*60);  
              
            
            sb=new StringBuffer();
            // Only the largest nonzero unit is shown: 5,400,000 ms gives "1小时前". Under a minute,
            // or a time in the future where every unit is zero or negative, gives "刚刚".
            if(day>0){
            	sb.append(day+"天前");
            }else{
            	if(hour>0){
            		sb.append(hour+"小时前");
                }else{
                	if(min>0){
                		sb.append(min+"分钟前");
                    }else{
                    	sb.append("刚刚");
                    }
                }
            }
            
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
        return sb.toString();
    }
    
    /**
     * Sends a like with action flag "0". The server returns the updated Article, which replaces
     * the entry at listId before the list redraws.
     */
    class LikeThread implements Runnable {

		String commentsId;
		int listId;

		public LikeThread(String id, int lId) {
			commentsId = id;
			listId = lId;
		}

		@Override
		public void run() {
			try {
				final Article article = cposWebService.likeCommunityComments(
						WebServiceUtil.phone, commentsId, "0",
						WebServiceUtil.token);
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (article != null) {
							mList.set(listId, article);
							notifyDataSetChanged();
							// Any error text returned with the Article is shown as a toast after
							// the row has already been refreshed.
							if (article.getError() != null) {
								CommonUtil.showToast(mContext,
										article.getError());
							}
						}
					}
				});

			} catch (Exception ex) {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Network or service exceptions reach the user through CposErrorUtil on
						// the UI thread.
						CposErrorUtil
								.MyException((Activity) mContext,
										ex.getMessage());

					}

				});
			}
		}
	}

	/**
	 * Same request as LikeThread but with action flag "1", which the unlike click path uses to
	 * remove the like.
	 */
	class UnLikeThread implements Runnable {

		String commentsId;
		int listId;

		public UnLikeThread(String id, int lId) {
			commentsId = id;
			listId = lId;
		}

		@Override
		public void run() {
			try {
				final Article article = cposWebService.likeCommunityComments(
						WebServiceUtil.phone, commentsId, "1",
						WebServiceUtil.token);
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (article != null) {
							// The returned Article replaces the row's entry, so the like names and
							// label update on redraw.
							mList.set(listId, article);
							notifyDataSetChanged();
							if (article.getError() != null) {
								CommonUtil.showToast(mContext,
										article.getError());
							}
						}
					}
				});
			} catch (Exception ex) {

				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CposErrorUtil
								.MyException((Activity) mContext,
										ex.getMessage());

					}

				});

			}
		}
	}
	
    private void imageBrower(int position, String[] urls) {

	}
}
