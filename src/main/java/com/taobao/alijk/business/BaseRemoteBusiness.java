package com.taobao.alijk.business;

import com.taobao.ecoupon.network.business.RemoteBusiness;

/**
 * 阿里健康各业务请求的基类
 */
public class BaseRemoteBusiness extends RemoteBusiness {
}
