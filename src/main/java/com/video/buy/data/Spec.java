/*
 * Converts cart items or an existing order into small request entries that differ mainly in field
 * names: Coupon and Order hold an id and num, and Manager holds prodId and prodNum. Each converter
 * builds a new list with one entry per input item and returns an empty list, not null, when its
 * input is null.
 */
package com.video.buy.data;

import java.util.ArrayList;
import java.util.List;

public class Spec {

	public static class Coupon {

		public String prodId;
		public String num;
		public String specDesc;

		public Coupon(String id, String num, String desc) {
			this.prodId = id;
			this.specDesc = desc;
			this.num = num;
		}

		public static List<Coupon> carts2Coupons(List<Cart.CartGoods> list) {
			List<Coupon> coupons = new ArrayList<Coupon>();
			if (list != null) {
				for (Cart.CartGoods goods : list) {
					// Concatenating with an empty string turns cartNum into text, so a count of 3
					// becomes "3".
					coupons.add(new Coupon(goods.prodId, goods.cartNum + "",
							goods.specDesc));
				}
			}

			return coupons;
		}
	}

	public static class Order {

		public String id;
		public String num;
		public String specDesc;

		public Order(String id, String num, String desc) {
			this.id = id;
			this.specDesc = desc;
			this.num = num;
		}

		public static List<Order> carts2Orders(List<Cart.CartGoods> list) {
			List<Order> orders = new ArrayList<Order>();
			if (list != null) {
				for (Cart.CartGoods goods : list) {
					orders.add(new Order(goods.prodId, goods.cartNum + "",
							goods.specDesc));
				}
			}

			return orders;
		}
	}

	public static class Manager {

		public String prodId;
		public String prodNum;
		public String specDesc;

		public Manager(String prodId, String prodNum, String specDesc) {
			this.prodId = prodId;
			this.specDesc = specDesc;
			this.prodNum = prodNum;
		}

		public static List<Manager> carts2Managers(List<Cart.CartGoods> list) {
			List<Manager> managers = new ArrayList<Manager>();
			if (list != null) {
				for (Cart.CartGoods goods : list) {
					managers.add(new Manager(goods.prodId, goods.cartNum + "",
							goods.specDesc));
				}
			}

			return managers;
		}

		/**
		 * Rebuilds manager entries from an order's product list. A null order and a null prodList
		 * both give an empty list.
		 */
		public static List<Manager> order2Managers(MineOrder order) {
			List<Manager> managers = new ArrayList<Manager>();
			if (order != null && order.prodList != null) {
				for (OrderDetail.OrderGoods goods : order.prodList) {
					// goods.num becomes text the same way cartNum does in the converters above.
					managers.add(new Manager(goods.id, goods.num + "",
							goods.specDesc));
				}
			}
			return managers;
		}
	}
}
