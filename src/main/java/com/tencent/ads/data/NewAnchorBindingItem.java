/*
 * Holds the anchored ad orders for one scene and ad type, filled only through setters, and
 * compares items by an integer time so that a list of them can be sorted.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class NewAnchorBindingItem implements Serializable, Comparable<NewAnchorBindingItem>{
	private String sceneId;		//场景id
	private String adType;		//广告类型
	/**
	 * Stored as an int, although getTime widens it to long; compareTo reads the int field
	 * directly.
	 */
	private int time;			//时间，用于排序
	private OrderItem[] orderList;
	
	public void setSceneId(String sceneId){
		this.sceneId = sceneId;
	}
	
	public void setTime(int time){
		this.time = time;
	}
	
	public void setOrderList(OrderItem[] items){
		this.orderList = items;
	}
	
	public String getSceneId(){
		return sceneId;
	}
	
	public long getTime(){
		return time;
	}
	
	public OrderItem[] getOrderList(){
		return orderList;
	}
	
	public void setAdType(String adType){
		this.adType = adType;
	}
	
	public String getAdType(){
		return adType;
	}
	
	/**
	 * Holds the data for one order, including its Anchor. It has only setters, and every field is
	 * null or 0 until it is set.
	 */
	public static class OrderItem implements Serializable{
		private String id;
		private long startTime;
		private String link;
		private String reportUrl;
		private String ruleId;
		private Anchor anchor;
		private int width;
		private int height;
		private int count;
		private int index;
		
		public void setId(String id){
			this.id = id;
		}
		
		public void setStartTime(long time) {
			this.startTime = time;
		}
		
		public void setLink(String link) {
			this.link = link;
		}
		
		public void setReportUrl(String url){
			this.reportUrl = url;
		}
		
		public void setRuleId(String id){
			this.ruleId = id;
		}
		
		public void setWidth(int width){
			this.width = width;
		}
		
		public void setHeight(int height){
			this.height = height;
		}
		
		public void setIndex(int index){
			this.index = index;
		}
		
		public void setCount(int count){
			this.count = count;
		}
		
		public void setAnchor(Anchor anchor){
			this.anchor = anchor;
		}
	}

	@Override
	public int compareTo(NewAnchorBindingItem another) {
		// Sorts in ascending order of time: comparing an item at time 5 with one at 12 gives 5 −
		// 12 = −7, so the item at 5 comes first. Equal times give 0.
		return time - another.time;
	}
	
}
