/*
 * Writes a small script of JavaScript variables: user id, tick, server base address, location
 * names, coordinates and start time. The file is js/UserInfo.js under the folder from
 * StorageManager. Each call replaces its content. Coordinates are looked up only when
 * GlobalVarManager reports location permission; otherwise both are written as 0.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.location.Location;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

// 将系统信息写入文件
public class WriteSystemInfo {

	public static void writeUserInfo(Context context, long userId, long tick, String city,
			String province, String country, long beginTime) {
		String systemPath = StorageManager.getDDZDirectory(context);
		// getDDZDirectory creates only the ddzhuan folder, so js must already exist; otherwise
		// FileOutputStream throws FileNotFoundException, which is only printed.
		String fileName = systemPath + "/js/UserInfo.js";
		FileOutputStream fout = null;
		OutputStreamWriter osw = null;
		try {
			GlobalVarManager gvm = GlobalVarManager.getInstance(context);
			boolean locationEnable = gvm.isPermissionAccessLocationAllowed();
			Location location = null;
			if (locationEnable) {
				location = LocationService.getLocation(context);
			}
			// The location is null either when the permission flag is off or when the lookup found
			// nothing; both cases write 0 for longitude and latitude.
			boolean locationSuccess = location != null;
			double longitude = 0; // 经度
			double latitude = 0; // 纬度
			if (locationSuccess) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}
			// The append flag is false, so any earlier content is truncated.
			fout = new FileOutputStream(new File(fileName), false);
			osw = new OutputStreamWriter(fout, "UTF-8");
			osw.write(String.format("var userId='%d';\n", userId));
			osw.write(String.format("var tick='%d';\n", tick));
			osw.write(String.format("var server='%s';\n", "http://answer.example:8080/PTSERVICEV2"));
			osw.write(String.format("var source='Android';\n"));
			// Values sit inside single quotes, hence escapeJs. A null name passes through %s and
			// is written as the text null.
			osw.write(String.format("var country='%s';\n", escapeJs(country)));
			osw.write(String.format("var province='%s';\n", escapeJs(province)));
			osw.write(String.format("var city='%s';\n", escapeJs(city)));
			osw.write(String.format("var longitude='%s';\n", longitude));
			osw.write(String.format("var latitude='%s';\n", latitude));
			osw.write(String.format("var begintime='%s';\n", beginTime));
			osw.flush();
			fout.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the writer also closes fout, so the second close below finds it already
			// closed.
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 转义单引号字符串中的特殊字符，null保持不变
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not escaped again; for example, it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
}
