package com.garlevel.domain;

/**
 * 商品类型
 */
public class GoodsCategory extends Category {
}
