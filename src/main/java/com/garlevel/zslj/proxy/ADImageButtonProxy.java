package com.garlevel.zslj.proxy;

// 广告图片按钮
public interface ADImageButtonProxy {
}
