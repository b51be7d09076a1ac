package com.bririnix.model;

import java.io.Serializable;

/**
 * 消费记录. One order of extInfo.orderList in the shop's getOrderList reply. goodsPrice is the
 * money paid and stays null for an order paid with points; point is the points paid, 0 for an
 * order paid with money. Comparable orders by createTime as text, as AwardApply does.
 */
public class ConsumeRecord implements Serializable, Comparable<ConsumeRecord> {

	private static final long serialVersionUID = 1L;

	private long goodsId;
	private String goodsName;// 商品名称
	private String goodsPrice;// 商品价格(元)
	private int point;// 消费积分
	private String createTime;// 下单时间

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public int compareTo(ConsumeRecord another) {
		return this.createTime.compareTo(another.getCreateTime());
	}
}
