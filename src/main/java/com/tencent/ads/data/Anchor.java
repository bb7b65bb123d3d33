/*
 * Builds one anchor's position, size, ratio and timing from an XML node or from explicit values,
 * plus a play time that callers set later. Each numeric field read from XML stays at zero when its
 * text is rejected by the guard, so a partial node still yields an object.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.XmlUtils;
import com.tencent.ads.utility.Utils;

import java.io.Serializable;

import org.w3c.dom.Node;

public class Anchor implements Serializable {

	/**
	 * Read from the "anchor/id" path with no check, so it holds whatever XmlUtils.getValue
	 * returns.
	 */
	private String id;
	private double posX;
	private double posY;
	private double posW;
	private double posH;
	private double ratio;
	private long begin;
	private long end;
	private long interval;
	// 记录锚点播放时间
	private long playTime;

	/**
	 * The coordinates and ratio must pass Utils.isNumeric and are parsed as doubles. Begin, end
	 * and interval only need to pass Utils.isUsableString and are parsed as longs, so text that
	 * passes that check but is not a whole number makes Long.valueOf throw NumberFormatException
	 * and the constructor fails.
	 */
	public Anchor(Node node) {
		id = XmlUtils.getValue(node, "anchor/id");
		String posXStr = XmlUtils.getValue(node, "anchor/pos_x");
		if (Utils.isNumeric(posXStr)) {
			posX = Double.valueOf(posXStr);
		}
		String posYStr = XmlUtils.getValue(node, "anchor/pos_y");
		if (Utils.isNumeric(posYStr)) {
			posY = Double.valueOf(posYStr);
		}
		String posWStr = XmlUtils.getValue(node, "anchor/pos_w");
		if (Utils.isNumeric(posWStr)) {
			posW = Double.valueOf(posWStr);
		}
		String posHStr = XmlUtils.getValue(node, "anchor/pos_h");
		if (Utils.isNumeric(posHStr)) {
			posH = Double.valueOf(posHStr);
		}
		String ratioStr = XmlUtils.getValue(node, "anchor/ratio");
		if (Utils.isNumeric(ratioStr)) {
			ratio = Double.valueOf(ratioStr);
		}
		String beginStr = XmlUtils.getValue(node, "anchor/begin");
		if (Utils.isUsableString(beginStr)) {
			begin = Long.valueOf(beginStr);
		}
		String endStr = XmlUtils.getValue(node, "anchor/end");
		if (Utils.isUsableString(endStr)) {
			end = Long.valueOf(endStr);
		}
		String intervalStr = XmlUtils.getValue(node, "anchor/interval");
		if (Utils.isUsableString(intervalStr)) {
			interval = Long.valueOf(intervalStr);
		}
	}

	public Anchor(String id, double posX, double posY, double posW,
			double posH, double ratio, long begin, long end, long interval) {
		this.id = id;
		this.posX = posX;
		this.posY = posY;
		this.posW = posW;
		this.posH = posH;
		this.ratio = ratio;
		this.begin = begin;
		this.end = end;
		this.interval = interval;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getPosH() {
		return posH;
	}

	public double getPosW() {
		return posW;
	}

	public double getPosX() {
		return posX;
	}

	public double getPosY() {
		return posY;
	}

	public double getRatio() {
		return ratio;
	}

	public long getBegin() {
		return begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}
	public long getEnd() {
		return end;
	}

	public long getInterval() {
		return interval;
	}
	/**
	 * Neither constructor sets playTime, and it is not read from XML, so it stays 0 until this is
	 * called.
	 */
	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}
	
	public long getPlayTime() {
		return playTime;
	}
}
