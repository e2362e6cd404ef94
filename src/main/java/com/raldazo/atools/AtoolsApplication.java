/*
 * A static field shares one driver across the whole process; it starts null.
 */
package com.raldazo.atools;

import android.app.Application;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

/**
 * 应用程序对象，保存 CH34x 串口驱动
 */
public class AtoolsApplication extends Application {
	public static CH34xUARTDriver ch34xdriver;
}
