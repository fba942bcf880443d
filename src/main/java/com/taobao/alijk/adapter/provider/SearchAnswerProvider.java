/*
 * Renders one search-result row for a question-and-answer item: getItemView inflates or reuses a
 * row, and a ListItemViewHolder kept in the view's tag fills in the question text, the view and
 * like counts and a status badge from a SearchAnswerDTO. Tapping the row logs a click event,
 * builds a detail URL from a configured template and opens it, switching the scheme to http
 * outside the online environment.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.business.out.SearchAnswerDTO;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.utils.JKOrangeUrlUtil;

public class SearchAnswerProvider implements IViewProvider {
	private static final String HOT_ANSWER_DETAIL_URL = "hot_answer_detail_url";
	
	/**
	 * Reuses convertView when one is given and takes the holder from its tag; otherwise it
	 * inflates the layout with the application context and no parent, then attaches a new holder.
	 * The data object is cast to SearchAnswerDTO, so it must be one.
	 */
	@Override
	public View getItemView(Context context, View convertView,
			LayoutInflater inflater, Object data, int position) {
		ListItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(GlobalConfig.getApplication()).inflate(
					R.layout.alijk_search_answer_list_item, null);
			holder = new ListItemViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ListItemViewHolder) convertView.getTag();
		}
		if (holder != null) {
			holder.onBindViewHolder((SearchAnswerDTO) data);
		}
		return convertView;
	}
	
	/**
	 * Fills the template stored under HOT_ANSWER_DETAIL_URL with sessionId, patientUserId and
	 * listenShowStatus, in that order, so the template's placeholders must follow that order.
	 */
	private String creatDetailUrl(SearchAnswerDTO dto){
		return String.format(JKOrangeUrlUtil.getInstance().getUrl(HOT_ANSWER_DETAIL_URL),dto.sessionId,dto.patientUserId,dto.listenShowStatus);
	}	

	private class ListItemViewHolder {
		
		private Context mContext;
		
		private TextView mAskContent;			//问的问题
		private TextView mAnswerIcon;
		
		private TextView mListenCount;
		private TextView mZan;
		private ViewGroup mLayout;
		
	    private View.OnClickListener mLayoutListener;

		public ListItemViewHolder(Context context, View itemView) {
			mContext = context;
			mAskContent = (TextView) itemView.findViewById(R.id.alijk_answer_item_text);
			mAnswerIcon = (TextView) itemView.findViewById(R.id.alijk_answer_item_dr_icon);
			mListenCount = (TextView) itemView.findViewById(R.id.alijk_answer_item_listen_count);
			mZan = (TextView) itemView.findViewById(R.id.alijk_answer_item_zan);
			mLayout = (ViewGroup) itemView.findViewById(R.id.alijk_answer_item);
		}

		/**
		 * A new listener is set on every bind and captures this answer, so a reused row opens the
		 * item it currently shows. A null answer leaves the row as it was.
		 */
		public void onBindViewHolder(final SearchAnswerDTO answer) {
			if(answer!=null){
				mAskContent.setText(answer.content);
				mListenCount.setText("看过"+answer.listenCount);
				mZan.setText("赞"+answer.likeCount);

				if("3".equals(answer.listenShowStatus)){ 	
					//3 限时免费
					mAnswerIcon.setBackgroundResource(R.drawable.alijk_answer_bubble_yellow);
					mAnswerIcon.setTextColor(0xFFF58A00);
					mAnswerIcon.setText(com.citic21.user.R.string.alijk_portal_hot_answer_icon_str_free);
				}else if("2".equals(answer.listenShowStatus)){ 
					//2 查看问答回复				
					mAnswerIcon.setBackgroundResource(R.drawable.alijk_answer_bubble_green);
					mAnswerIcon.setTextColor(0xFF00B4A4);
					mAnswerIcon.setText(com.citic21.user.R.string.alijk_portal_hot_answer_icon_str_normal);
				}else if("1".equals(answer.listenShowStatus)){ 
					//1 免费问答
					mAnswerIcon.setBackgroundResource(R.drawable.alijk_answer_bubble_yellow);
					mAnswerIcon.setTextColor(0xFFF58A00);
					mAnswerIcon.setText("查看问答回复");
				}else if("0".equals(answer.listenShowStatus)){ 
					//0 付费问答
					mAnswerIcon.setBackgroundResource(R.drawable.alijk_answer_bubble_green);
					mAnswerIcon.setTextColor(0xFF00B4A4);
					mAnswerIcon.setText(mContext.getString(com.citic21.user.R.string.alijk_portal_hot_answer_icon_str_charge,answer.getListenPriceIntStr()));
				}
				
				mLayout.setOnClickListener(new View.OnClickListener() {
					
					// The click event is named by btnName when it is set, otherwise by a fixed
					// home-search name, and it carries listenItemId as itemId.
					@Override
					public void onClick(View v) {
						//点击埋点
						UTHelper.ctrlClicked(
								null,
								(!TextUtils.isEmpty(answer.btnName)?answer.btnName:"HomeSearch_All_QustionItem_Button"), 
								new String[]{"itemId="+answer.listenItemId});
						
						String url = creatDetailUrl(answer);
						if (!TextUtils.isEmpty(url)) {
							String scheme = "https";
             	    	    if(GlobalConfig.APP_ENVIRONMENT != GlobalConfig.AppEnvironment.ONLINE){
             	    	    	scheme = "http";
             	    	    	url = url.replaceFirst("https", scheme);
             	    	    }
							
							Util.openAlijk(mContext, url, false);
						}
					}
				});
			}
		}
	}
}
