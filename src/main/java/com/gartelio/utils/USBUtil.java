/*
 * Finds out whether USB and TF storage are present by scanning /proc/mounts for configured paths.
 * The paths come from UtilsConstants with the trailing slash removed and are cached the first time
 * they are needed. The TF mount directory is found by elimination under /storage. Its total and
 * available space are read with StatFs and formatted in GB. formatTfCard uses reflection to call
 * StorageManager methods, matching a volume by that TF name and then partitioning its disk.
 */
package com.gartelio.utils;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.gartelio.utils.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public abstract class USBUtil {
	private static String TAG = USBUtil.class.getSimpleName();
	
	private final static String MOUNTS_FILE = "/proc/mounts"; // 系统挂载文件，可以通过读取这个文件判断u盘或者sd卡是否存在系统之中
	/**
	 * These four cached paths stay null until createUSBPath or createTFCardPath first fills them.
	 * They are never reset afterwards.
	 */
	static String SHORT_USB_MOUNT_PATH = null;//usb 在 proc/Mounts 中挂载的路径
	static String SHORT_MEDIA_USB_PATH = null;//usb 在 proc/Mounts 中挂载的新路径
	static String TFCARD_PATH = null;//TF Card在 proc/Mounts 中挂载的路径
	static String MEDIA_TFCARD_PATH = null;//TF Card在 proc/Mounts 中挂载的新路径

	/** 判断usb盘是否存在 */
	public static boolean isUSBMounted() {
		// Must run before the loop: String.contains(null) would throw on the first line read.
		createUSBPath();
		boolean blnRet = false;
		String strLine = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(MOUNTS_FILE));
			while ((strLine = reader.readLine()) != null) {	
				// A substring match anywhere on the mount line, for either "/mnt/sdcard1" or
				// "/storage/udisk".
				if (strLine.contains(SHORT_USB_MOUNT_PATH) || strLine.contains(SHORT_MEDIA_USB_PATH)) {//代表有外部设备usb 连接了
					blnRet =  true;
					break;
				}
			}
		} catch (IOException e) {
			// A read error ends the scan, and the result stays false.
			LogUtils.e(TAG, e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();//读取后关闭数据读取
				} catch (IOException e) {
					LogUtils.e(TAG, e.getMessage());
				}
			}
		}
		LogUtils.d(TAG, "isUSBMounted:"+blnRet);
		return blnRet;
	}
	
	/** 判断tf卡是否存在 */
	public static boolean isTFCardMounted() {
		// Fills TFCARD_PATH and MEDIA_TFCARD_PATH, which the contains checks below need non-null.
		createTFCardPath();
		boolean blnRet = false;
		String strLine = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(MOUNTS_FILE));
			while ((strLine = reader.readLine()) != null) {
				if (strLine.contains(TFCARD_PATH) || strLine.contains(MEDIA_TFCARD_PATH)) {
					blnRet = true;
					break;
				}	
			}
		} catch (IOException e) {
			LogUtils.e(TAG, e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e(TAG, e.getMessage());
				}
			}
		}
		LogUtils.d(TAG, "isTFMounted:"+blnRet);
		return blnRet;
	}
	
	/**
	 * Returns the first entry under /storage that is neither "emulated", "self" nor the USB drive's
	 * MEDIA_USB_PATH. listFiles gives no fixed order, and the result is null if no entry qualifies.
	 */
	public static String getTfPath() {
		// Called so that SHORT_MEDIA_USB_PATH ("/storage/udisk", with no slash) can be compared
		// with file.getPath(), which has no trailing slash either.
		createUSBPath();
		String path = "/storage/";
		File[] fileList = new File(path).listFiles();
		String tfPath = null;
		for (File file : fileList) {
			if (!file.getName().equalsIgnoreCase("emulated") && !file.getName().equalsIgnoreCase("self")
					&& !file.getPath().equals(SHORT_MEDIA_USB_PATH)) {
				tfPath = file.getPath();break;
			}
		}
		return tfPath;
	}
	
	public static boolean isUsbExist() {
		// Checks only that the directory exists, unlike isUSBMounted, which reads /proc/mounts.
		File file = new File(UtilsConstants.USB_PATH);
		if (file != null && file.exists()) {
			return true;
		}else {
			return false;
		}
	}
	
	public static String getTfTotalSize() {
		String mTfTotalSize = "";
		try {
			// Any exception from StatFs or from formatting is logged and leaves the empty string.
			StatFs sd = new StatFs(getTfPath());
			long blockSize = sd.getBlockSizeLong();
			long totalBlocks = sd.getBlockCountLong();
			LogUtils.d("USBUtil","getTfTotalSize blockSize ="+blockSize+"totalBlocks="+totalBlocks);
			// For example, a block size of 4096 and 7,812,500 blocks make 32,000,000,000 bytes.
			// That is 29.80 GB, so the result is "29.8GB".
			mTfTotalSize = getReadableFileSize(totalBlocks * blockSize);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return mTfTotalSize;
	}

	public static String getTfAvailableSize() {
		String mTfAvailableSize = "";
		try {
			StatFs sd = new StatFs(getTfPath());
			long blockSize = sd.getBlockSizeLong();
			long availableBlocks = sd.getAvailableBlocksLong();
			// Uses blocks available to applications, which can be fewer than the free blocks.
			mTfAvailableSize = getReadableFileSize(availableBlocks * blockSize);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}

		return mTfAvailableSize;
	}
	
	private static void createTFCardPath() {
		if(TFCARD_PATH == null) {
			// The length check keeps a bare "/" as it is instead of trimming it to an empty
			// string.
			if(UtilsConstants.TFCARD_PATH.endsWith("/")&&UtilsConstants.TFCARD_PATH.length()>1){
				TFCARD_PATH = UtilsConstants.TFCARD_PATH.substring(0,UtilsConstants.TFCARD_PATH.length()-1);
			}else {
				TFCARD_PATH = UtilsConstants.TFCARD_PATH;
			}
			LogUtils.d(TAG, "TFCARD_PATH "+TFCARD_PATH);
		}
		
		if(MEDIA_TFCARD_PATH == null) {
			if(UtilsConstants.MEDIA_TFCARD_PATH.endsWith("/")&&UtilsConstants.MEDIA_TFCARD_PATH.length()>1){
				MEDIA_TFCARD_PATH = UtilsConstants.MEDIA_TFCARD_PATH.substring(0,UtilsConstants.MEDIA_TFCARD_PATH.length()-1);
			}else {
				MEDIA_TFCARD_PATH = UtilsConstants.MEDIA_TFCARD_PATH;
			}
			LogUtils.d(TAG, "MEDIA_TFCARD_PATH "+MEDIA_TFCARD_PATH);
		}
	}
	
	private static void createUSBPath() {
		// Each path is computed only while still null, so later changes are not picked up.
		if(SHORT_USB_MOUNT_PATH == null) {
			if(UtilsConstants.USB_PATH.endsWith("/")&&UtilsConstants.USB_PATH.length()>1){
				SHORT_USB_MOUNT_PATH = UtilsConstants.USB_PATH.substring(0,UtilsConstants.USB_PATH.length()-1);
			}else{
				SHORT_USB_MOUNT_PATH = UtilsConstants.USB_PATH;
			}
			LogUtils.d(TAG, "SHORT_USB_MOUNT_PATH "+SHORT_USB_MOUNT_PATH);
		}
		
		if(SHORT_MEDIA_USB_PATH == null) {
			if(UtilsConstants.MEDIA_USB_PATH.endsWith("/")&&UtilsConstants.MEDIA_USB_PATH.length()>1){
				SHORT_MEDIA_USB_PATH = UtilsConstants.MEDIA_USB_PATH.substring(0,UtilsConstants.MEDIA_USB_PATH.length()-1);
			}else{
				SHORT_MEDIA_USB_PATH = UtilsConstants.MEDIA_USB_PATH;
			}
			LogUtils.d(TAG, "SHORT_MEDIA_USB_PATH "+SHORT_MEDIA_USB_PATH);
		}
	}
	/**
	 * 通过反射找到 TF 卡所在磁盘并调用 partitionPublic 进行格式化
	 * @param context
	 * @return 是否已开始格式化
	 */
	public static boolean formatTfCard(Context context) {
		// Without a StorageManager there is nothing to call, so the method reports false.
		StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (mStorageManager == null) {
			return false;
		}
		try {
			// VolumeInfo and these methods are resolved by name. If any one is missing, an
			// exception is thrown, logged, and the method returns false.
			Class<?> clzStorageVolume = Class.forName("android.os.storage.VolumeInfo");
			Method getVolumes = mStorageManager.getClass().getMethod("getVolumes");
			Method partitionPublic = mStorageManager.getClass().getMethod("partitionPublic",String.class);
			Method getPath = clzStorageVolume.getMethod("getPath");
			Method getType = clzStorageVolume.getMethod("getType");
			Method isMountedReadable = clzStorageVolume.getMethod("isMountedReadable");
			Method getDiskId = clzStorageVolume.getMethod("getDiskId");
			List result = (List) getVolumes.invoke(mStorageManager);
			String diskId=null;
			// Resolved once before the loop. An empty name means no volume can match.
			String tfName = getTfName();
			for (int i = 0, size = result.size(); i < size; ++i) {
				Object o = result.get(i);
				String volumePath = ((File) getPath.invoke(o)).toString();
				int volumeType = (Integer) getType.invoke(o);
				boolean isMounted = (Boolean) isMountedReadable.invoke(o);
				// Only readable, mounted volumes of type 0 whose path contains a non-empty TF name
				// are considered, and the first match wins.
				if (!TextUtils.isEmpty(volumePath) && volumeType == 0 && isMounted) {
					if (!TextUtils.isEmpty(tfName) && volumePath.contains(tfName)) {
						diskId=(String) getDiskId.invoke(o);
						LogUtils.d("USBUtil", "diskId="+diskId);
						break;
					}
				}
			}
			// With no matching volume, diskId stays null and nothing is partitioned.
			if(partitionPublic!=null&&diskId!=null) {
				LogUtils.d("USBUtil", "begin partitionPublic");
				partitionPublic.invoke(mStorageManager,diskId);
				// True means only that the partitionPublic call returned without throwing.
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		} 
		return false; 
	}

	private static String getReadableFileSize(double size) {
		LogUtils.d("USBUtil", "getReadableFileSize begin size="+size);
		// Sizes are in binary units, so 1 GB here is 1,073,741,824 bytes.
		final double GB = 1024 * 1024 * 1024;
		String roundFormat = "";

		size = size / GB;
		// Precision shrinks as size grows: 150.3 GB gives "150GB", 29.8 gives "29.8GB" and 5.123
		// gives "5.12GB".
		if (size >= 100) {
		    roundFormat = "%.0f";
		} else if (size < 10) {
		   roundFormat = "%.2f";
		}
		else {
		    roundFormat = "%.1f";
		}
		LogUtils.d("USBUtil", "getReadableFileSize after size="+size+"roundFormat="+roundFormat);
		// String.format uses the default locale, so the decimal separator can vary.
		return new StringBuilder(String.format(roundFormat, size)).append("GB").toString();
	}
	
	/**
	 * getTfPath with the "/storage/" prefix dropped, for example "/storage/extsd" gives "extsd".
	 * Returns "" if no entry qualifies.
	 */
	public static String getTfName() {
		String path = "/storage/";
		String tfPath = getTfPath();
		String tfName = "";
		if (tfPath != null) {
			tfName = tfPath.replace(path, "");
		}
		return tfName;
	}
}
