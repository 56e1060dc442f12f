package com.garlevel.domain;

/**
 * 便民链接：名称与地址
 */
public class Dict {
	private String name;
	private String values;

	public String getName() {
		return name;
	}

	public String getValues() {
		return values;
	}
}
