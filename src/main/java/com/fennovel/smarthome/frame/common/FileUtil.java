/*
 * Static file helpers: recursive delete, saving and loading one object by Java serialization,
 * existence checks, directory creation, and recursive size totals. The save and load methods catch
 * their exceptions, print them, and signal failure with false or null. getFileSize and getDirSizes
 * let exceptions propagate to the caller.
 */
package com.fennovel.smarthome.frame.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

	/**
	 * 删除文件夹
	 * 
	 * @param pFile
	 */
	public static void deleteFile(File pFile) {
		// Children are deleted before the final delete on the directory, because File.delete
		// cannot remove a directory that is not empty.
		if (pFile.exists()) {
			if (pFile.isFile()) {
				pFile.delete();
			} else if (pFile.isDirectory()) {
				File files[] = pFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			pFile.delete();
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param pFiles
	 */
	public static void deleteFile(File... pFiles) {
		// Each argument goes through the single-file overload on its own.
		for (File f : pFiles)
			deleteFile(f);
	}

	/**
	 * 把对象保存到文件
	 * 
	 * @param pFilePath
	 *            保存路径
	 * @param pObject
	 *            对象
	 * @return true表示成功
	 */
	public static boolean saveObjectToFile(String pFilePath, Object pObject) {
		// Becomes true only after writeObject returns. Any exception while opening or writing
		// leaves it false.
		boolean vState = false;
		FileOutputStream vFos = null;
		ObjectOutputStream vOos = null;
		// FileOutputStream truncates an existing file. A missing parent directory raises
		// FileNotFoundException, which makes the result false; initDir can create the parent
		// first.
		File vFile = new File(pFilePath);
		try {
			vFos = new FileOutputStream(vFile);
			vOos = new ObjectOutputStream(vFos);
			vOos.writeObject(pObject);
			vState = true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (vOos != null) {
					vOos.close();
				}
				if (vFos != null) {
					vFos.close();
				}
			} catch (Exception e) {
				/* 关闭失败,删除构造的文件 */
				if (vFile != null) {
					vFile.delete();
				}
				e.printStackTrace();
			}
		}
		return vState;
	}

	/**
	 * 获取保存的对象
	 * 
	 * @return
	 */
	public static Object getObjectToFile(String pFilePath) {
		// Returns the deserialized object for the caller to cast. A missing file, an I/O error or
		// an unknown class gives null. The finally block closes the streams even after a
		// successful return.
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		File file = new File(pFilePath);
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			return ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				/* 关闭失败,删除文件 */
				if (file != null) {
					file.delete();
				}
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 文件是否存在
	 * 
	 * @param pPath
	 * @return true表示存在
	 */
	public static boolean isExist(String pPath) {

		// A null path returns false without constructing a File.
		if (pPath == null) {
			return false;
		} else {
			File vFile = new File(pPath);
			return vFile.exists();
		}
	}

	/**
	 * 检查目录是否存在,不存在新建文件夹处理
	 * 
	 * @param pDir
	 */
	public static void initDir(String pDir) {
		// mkdirs also creates any missing parent directories.
		File vFile = new File(pDir);
		if (!vFile.exists()) {
			vFile.mkdirs();
		}
	}

	// 取得文件大小,文件不存在时新建空文件
	public static long getFileSize(File f) throws Exception {
		// For an existing file, the size is available() on a freshly opened stream. A missing file
		// is created empty and reported as 0, and createNewFile throws if the parent directory is
		// absent.
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			f.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}

		return size;
	}

	// 取得文件夹大小
	public static long getDirSizes(File f) throws Exception {
		// A null listFiles result, as for a non-directory, gives 0. Subdirectories recurse, and
		// plain files go through getFileSize.
		long size = 0;
		File flist[] = f.listFiles();
		if (flist == null) {
			return 0;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

}
