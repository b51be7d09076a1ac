/*
 * Extracts zip archives into a directory and packs a directory tree into a zip, both through one
 * buffered copy loop.
 */
package com.Nk.cn.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩与解压
 */
public class ZipUtil {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * 解压zip文件到目标目录，保留zip内的目录结构
	 *
	 * @param zipFile   zip文件路径
	 * @param destDir   解压目录
	 * @param deleteZip 解压后是否删除zip文件（调用处都传false：问卷引擎和问卷页面的zip要留着，用于判断是否已下载）
	 */
	public static void unZip(String zipFile, String destDir, boolean deleteZip) throws IOException {
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved under dir along with their folders, so "a/b.txt" lands
				// in destDir/a/b.txt.
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				// Parent folders are created here because an archive may list a file without a
				// separate directory entry.
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream is = zip.getInputStream(entry);
				try {
					OutputStream os = new FileOutputStream(out);
					try {
						copy(is, os);
					} finally {
						os.close();
					}
				} finally {
					is.close();
				}
			}
		} finally {
			zip.close();
		}
		if (deleteZip) {
			// The delete happens only after zip.close, once the archive is no longer open.
			new File(zipFile).delete();
		}
	}

	/**
	 * 把目录下的所有文件（含子目录）压缩成zip文件。zip文件可以在该目录内，压缩时跳过它自己。
	 *
	 * @param srcDir  要压缩的目录
	 * @param zipFile 生成的zip文件路径
	 */
	public static void zipFiles(String srcDir, String zipFile) throws IOException {
		File src = new File(srcDir);
		File target = new File(zipFile);
		// The target is created or truncated before the source is read; if srcDir is not a
		// readable directory, listFiles returns null and the zip ends up with no entries.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target));
		try {
			zipDirectory(zos, src, "", target);
		} finally {
			zos.close();
		}
	}

	private static void zipDirectory(ZipOutputStream zos, File dir, String prefix, File target) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Compared by absolute path so that a relative zipFile still matches.
			if (file.getAbsolutePath().equals(target.getAbsolutePath())) {
				continue;
			}
			String name = prefix + file.getName();
			if (file.isDirectory()) {
				// Entry names carry "/"-joined folders, so src/x/y.txt becomes "x/y.txt"; folders
				// with no files add no entry.
				zipDirectory(zos, file, name + "/", target);
			} else {
				zos.putNextEntry(new ZipEntry(name));
				InputStream is = new FileInputStream(file);
				try {
					copy(is, zos);
				} finally {
					is.close();
				}
				zos.closeEntry();
			}
		}
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		// Writes exactly the count read, since the last read may fill only part of the buffer.
		while ((read = is.read(buffer)) != -1) {
			os.write(buffer, 0, read);
		}
	}
}
