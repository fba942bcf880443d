/*
 * Holds one question-and-answer search result as public fields and ties it to SearchAnswerProvider
 * for display; getListenPriceIntStr formats the listen price for the paid badge.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchAnswerProvider;

import java.io.Serializable;

public class SearchAnswerDTO implements Serializable,IItemBean{
	
	public String askTime;		//提问时间
	
	public String content;
	
	public String doctorId;		//回答的医生id
	
	public String doctorName;	//回答的医生姓名
	
	public String doctorPic;	//回答的医生头像
	
	public String departId;
	
	public String hotTime;		//时间
	
	public String hot;			//0或1 1表示热点问答
	
	public String hotValue;		//类目+属性+热度值
	
	public String listenCategoryCode; //问题医生的类目
	
	public String listenItemId;		 //价格ID 只有医生有价格的 才有值 免费问答无此字段
	
	public String listenPrice;		//价格只有医生有价格的 才有值 免费问答无此字段
	
	public String shelfStatus;		//产品状态
	
	public String status;			//问题状态
	
	public String sessionId;
	
	public String limitFree;
	
	public String open;
	
	public String listenShowStatus;		//1 免费问答  0  付费问答   2查看问答回复   3 限时免费
	
	public String visitId;
	
	public String personalSelling;
	
	public Double doctorListenIncome;
	
	public Double doctorWillIncome;
	
	public Double patientListenIncome;
	
	public String patientUserName;
	
	public String patientUserId;
	
	public String patientUserPic;
	
	public String likeCount;
	
	public String listenCount;
	
	public String btnName;	//事件名称
	
	public String pageName;	//页面名称
	
	public Double price;
	
	/**
	 * Tells the adapter to render this bean with SearchAnswerProvider.
	 */
	@Override
	public Class<? extends IViewProvider> getViewProviderClass() {
		return SearchAnswerProvider.class;
	}
	
	/**
	 * Drops a zero fraction from listenPrice by comparing its double value with the integer part
	 * before the dot, so "12.00" gives "12" and "12.50" gives "12.5". A parse failure, such as a
	 * null, non-numeric or ".5" value, is caught, and the raw listenPrice is returned unchanged.
	 */
	public String getListenPriceIntStr() {
		String priceStr = listenPrice;
		try {
			double priceD = Double.valueOf(listenPrice);
			int preIntD = Integer.parseInt(listenPrice.split("\\.")[0]);
			if (priceD == preIntD) {
				priceStr = preIntD + "";
			} else {
				priceStr = priceD + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return priceStr;
	}
}
