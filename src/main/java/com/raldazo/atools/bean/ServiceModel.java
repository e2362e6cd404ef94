package com.raldazo.atools.bean;

/**
 * 网络页服务列表的一项
 */
public class ServiceModel {
}
