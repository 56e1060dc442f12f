/*
 * Numeric product type codes; GoodsDetailActivity falls back to GOODSPUB when no type extra is
 * given.
 */
package com.garlevel.tools;

// 商品类型
public class ProductType {
	public static final int GOODSPUB = 1;
}
