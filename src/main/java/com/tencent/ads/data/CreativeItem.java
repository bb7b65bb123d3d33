/*
 * Describes one ad creative: its duration, its candidate materials and three sets of report
 * entries, either parsed from an XML node or filled through setters. The XML constructor reads the
 * id and duration, turns each material node into a MaterialItem, then runs the three parse
 * helpers. getValidMaterialItem picks and caches the first material that is not JSON. isReady
 * depends on other code having attached a local File to that material through setFile.
 */
package com.tencent.ads.data;

import android.graphics.Bitmap;

import com.tencent.adcore.utility.XmlUtils;
import com.tencent.ads.utility.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class CreativeItem implements Serializable {
	private static final long serialVersionUID = -5421507154338727278L;
	// 对应一个素材
	public static class MaterialItem implements Serializable {
		private static final long serialVersionUID = -3666387565756973350L;
		private String url;
		private String md5;
		private int width;
		private int height;
		// 素材对应的本地文件
		private transient File file;
		// 素材位图
		private transient Bitmap bitmap;
		// 耗时
		private long cost;
		private String vid;
		private long cs;

		public MaterialItem(String url, String md5) {
			super();
			this.url = url;
			this.md5 = md5;
		}
		/**
		 * cs is parsed only when Utils.isUsableString accepts it and otherwise stays 0. Text that
		 * passes the check but is not a long makes Long.parseLong throw NumberFormatException.
		 */
		public MaterialItem(String url, String md5, int width,
				int height, String vid, String cs) {
			super();
			this.url = url;
			this.md5 = md5;
			this.width = width;
			this.height = height;
			this.vid = vid;
			if (Utils.isUsableString(cs)) {
				this.cs = Long.parseLong(cs);
			}
		}

		/**
		 * Reads only url, md5, width and height. Here vid stays null and cs stays 0, and width or
		 * height stays 0 when its text is rejected.
		 */
		public MaterialItem(Node node) {
			url = XmlUtils.getValue(node, "material/url");
			md5 = XmlUtils.getValue(node, "material/md5");
			String widthStr = XmlUtils.getValue(node, "material/width");
			if (Utils.isUsableString(widthStr)) {
				width = Integer.valueOf(widthStr);
			}
			String heightStr = XmlUtils.getValue(node, "material/height");
			if (Utils.isUsableString(heightStr)) {
				height = Integer.valueOf(heightStr);
			}
		}
		public String getUrl() {
			return url;
		}
		public String getMd5() {
			return md5;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
		public void setFile(File file) {
			this.file = file;
		}
		public File getFile() {
			return file;
		}
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public void setCost(long cost) {
			this.cost = cost;
		}
		public long getCost() {
			return cost;
		}
		public void setVid(String vid) {
			this.vid = vid;
		}
		public String getVid() {
			return vid;
		}
		public void setCs(long cs) {
			this.cs = cs;
		}
		public long getCs() {
			return cs;
		}
	}

	private String id;
	private long duration;
	private MaterialItem[] materialItems;
	// 有效的素材
	private MaterialItem validMaterialItem;
	/**
	 * Starts true, and neither constructor changes it; only setExcludeStream does.
	 */
	private boolean excludeStream = true;
	private ReportItem []reportOtherItems;
	private ReportItem []reportSdkItems;
	private ReportClickItem []reportClickItems;

	public CreativeItem() {
	}

	public CreativeItem(Node node) {
		id = XmlUtils.getValue(node, "creative/id");
		String durationStr = XmlUtils.getValue(node, "creative/duration");
		if (Utils.isUsableString(durationStr)) {
			duration = Long.valueOf(durationStr);
		}
		List<MaterialItem> materialItemList = new ArrayList<MaterialItem>();
		ArrayList<Node> materialNode = XmlUtils.getNodes(node, "creative/material[*]");
		for (Node mNode : materialNode) {
			MaterialItem materialItem = new MaterialItem(mNode);
			materialItemList.add(materialItem);
		}
		materialItems = materialItemList
				.toArray(new MaterialItem[materialItemList.size()]);
		reportOtherItems = parseReportUrlOther(node);
		reportSdkItems = parseReportUrlSdk(node);
		reportClickItems = parseReportClickUrl(node);
	}
	
	/**
	 * An entry is kept only when its url is non-null and its reporttime passes
	 * Utils.isUsableString; any other entry is dropped silently. A reporttime that is not an
	 * integer makes Integer.parseInt throw, which aborts the whole CreativeItem constructor.
	 */
	private ReportItem[] parseReportUrlOther(Node node) {
		ArrayList< Node > reportItems = XmlUtils.getNodes(node ,
				 "creative/reportUrlOther/reportitem[*]");
		ArrayList< ReportItem > reportItemObejects = new ArrayList< ReportItem>();
		for(Node rinode : reportItems ) {
			String url = XmlUtils.getValue(rinode, "reportItem/url");
			String reportTime = XmlUtils.getValue(rinode, "reportItem/reporttime") ;
			if( ( null != url ) && ( null != reportTime ) && Utils.isUsableString(reportTime) )
				reportItemObejects.add( new ReportItem( url , 
						Integer.parseInt( reportTime ) ) ) ;
		}
		return reportItemObejects.toArray( new ReportItem[reportItemObejects.size()] ) ;
	}
	/**
	 * Follows the same rules as parseReportUrlOther but reads the reportUrlSDK container.
	 */
	private ReportItem[] parseReportUrlSdk(Node node) {
		ArrayList< Node > reportItems = XmlUtils.getNodes(node ,
				 "creative/reportUrlSDK/reportitem[*]");
		ArrayList< ReportItem > reportItemObejects = new ArrayList< ReportItem>();
		for(Node rinode : reportItems ) {
			String url = XmlUtils.getValue(rinode, "reportItem/url");
			String reportTime = XmlUtils.getValue(rinode, "reportItem/reporttime") ;
			if( ( null != url ) && ( null != reportTime ) && Utils.isUsableString(reportTime) )
				reportItemObejects.add( new ReportItem( url , 
						Integer.parseInt( reportTime ) ) ) ;
		}
		return reportItemObejects.toArray( new ReportItem[reportItemObejects.size()] ) ;
	}
	/**
	 * An entry needs a non-null url, and both reporttype and clicktype must pass
	 * Utils.isUsableString. Both are parsed with Integer.parseInt, so text that is not an integer
	 * throws.
	 */
	private ReportClickItem[] parseReportClickUrl(Node node) {
		ArrayList<Node> clickReportItems = XmlUtils.getNodes(node,
				"creative/clickReportUrlOther/reportitem[*]"); 
		ArrayList<ReportClickItem> clickReportItemObejects = new ArrayList<ReportClickItem>() ;
		for( Node rinode : clickReportItems ){
			String url = XmlUtils.getValue( rinode , "reportItem/url") ;
			String reportType = XmlUtils.getValue( rinode , "reportItem/reporttype" ) ;
			String clickType = XmlUtils.getValue( rinode , "reportItem/clicktype" ) ;
			if( ( null != url ) && ( null != reportType ) 
					&& Utils.isUsableString(reportType)
					&& Utils.isUsableString(clickType)) {
				ReportClickItem rclickItem = new ReportClickItem();
				rclickItem.setClickType( Integer.parseInt( clickType ) );
				rclickItem.setReportType( Integer.parseInt( reportType ) );
				rclickItem.setUrl( url ) ;
				clickReportItemObejects.add( rclickItem ) ; 
			}
		}
		return clickReportItemObejects.toArray( new ReportClickItem[ clickReportItemObejects.size() ]) ;
	}
	public String getId() {
		return id;
	}
	public long getDuration() {
		return duration;
	}
	public MaterialItem[] getMaterialItems() {
		return materialItems;
	}
	/**
	 * Returns the cached choice if one is set. Otherwise it scans the materials in order and
	 * caches the first one whose URL is non-null and does not end with ".json"; for [ad.json,
	 * ad.mp4] it returns ad.mp4. If no material qualifies, it returns null and caches nothing, so
	 * the next call scans again.
	 */
	public MaterialItem getValidMaterialItem() {
		if (validMaterialItem != null) {
			return validMaterialItem;
		}
		if (materialItems == null) {
			return null;
		}
		for (CreativeItem.MaterialItem materialItem : materialItems) {
			// 排除json文件
			if (materialItem.getUrl() != null
					&& !materialItem.getUrl().endsWith(".json")) {
				validMaterialItem = materialItem;
				break;
			}
		}
		return validMaterialItem;
	}
	public boolean isExcludeStream() {
		return excludeStream;
	}
	public ReportItem[] getReportOtherItems() {
		return reportOtherItems;
	}
	public ReportItem[] getReportSdkItems() {
		return reportSdkItems;
	}
	public ReportClickItem[] getReportClickItems() {
		return reportClickItems;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setMaterialItems(MaterialItem[] materialItems) {
		this.materialItems = materialItems;
	}
	/**
	 * Setting this skips the URL scan, even for a .json material or one that is not in
	 * materialItems.
	 */
	public void setValidMaterialItem(MaterialItem validMaterialItem) {
		this.validMaterialItem = validMaterialItem;
	}
	public void setExcludeStream(boolean excludeStream) {
		this.excludeStream = excludeStream;
	}
	public void setReportOtherItems(ReportItem[] reportOtherItems) {
		this.reportOtherItems = reportOtherItems;
	}
	public void setReportClickItems(ReportClickItem[] reportClickItems) {
		this.reportClickItems = reportClickItems;
	}
	public void setReportSdkItems(ReportItem[] reportSdkItems) {
		this.reportSdkItems = reportSdkItems;
	}
	
	/**
	 * 有效素材的文件是否已就绪
	 */
	public boolean isReady() {
		// Calls getValidMaterialItem twice; once the first call finds a material, the second
		// returns the cached one.
		return getValidMaterialItem() != null && getValidMaterialItem().getFile() != null;
	}
}
