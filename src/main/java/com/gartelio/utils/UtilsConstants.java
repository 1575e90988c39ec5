package com.gartelio.utils;

public class UtilsConstants {
	public static final String PHONE_TO_BLUETOOTH = "toBluetooth";
	public static final String SDCARD_PATH = "/mnt/sdcard/";//sdcard usb 设备名称路径
	public static final String MEDIA_USB_PATH = "/storage/udisk/";//sdcard usb MediaManager接口读取到的路径名称
	public static final String MEDIA_SDCARD_PATH = "/storage/emulated/0/";//sdcard大卡 MediaManager接口读取到的路径名称
	/**
	 * USBUtil strips the trailing slash before matching /proc/mounts. It keeps a lone "/" as is.
	 */
	public static final String TFCARD_PATH = "/mnt/media_rw/extsd/";//sd卡 设备名路径
	public static final String MEDIA_TFCARD_PATH = "/storage/extsd/";//sd卡 设备路径
	/**
	 * isUsbExist also checks this exact path directly.
	 */
	public static final String USB_PATH = "/mnt/sdcard1/";//usb 设备名称路径
	public static final String COPYED_PATH = "/sdcard/update/";//已经复制到内存卡的文件路径

}
