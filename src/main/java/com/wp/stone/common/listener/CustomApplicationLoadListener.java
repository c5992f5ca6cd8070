/*
 * At web application startup, this resolves the real paths of WEB-INF/classes/config and then
 * WEB-INF/classes/properties, and hands each directory to
 * EncryptPropertiesUtil.scanPropertiesFiles; shutdown does nothing.
 */
package com.wp.stone.common.listener;

import com.wp.stone.common.property.EncryptPropertiesUtil;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 应用启动时加载监听器
 */
public class CustomApplicationLoadListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {

		//解密config目录下的属性文件
		String propertiesDirectory = sce.getServletContext().getRealPath("WEB-INF")  + File.separator + "classes" + File.separator + "config";
		// This runs inside contextInitialized, so both directories are handled before the
		// application starts serving requests.
		EncryptPropertiesUtil.scanPropertiesFiles(propertiesDirectory);
		
		//解密properties目录下的属性文件
		propertiesDirectory = sce.getServletContext().getRealPath("WEB-INF") + File.separator + "classes" + File.separator + "properties";
		EncryptPropertiesUtil.scanPropertiesFiles(propertiesDirectory);
	}
}
