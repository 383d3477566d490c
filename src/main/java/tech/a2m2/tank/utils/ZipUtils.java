/*
 * Extracts each file entry of a zip archive into a target folder, using an optional encoding for
 * entry names. A leading folder named after the archive is stripped from entry paths, so the
 * contents land directly in the target. Each resolved path is checked against the canonical target
 * before anything is written. Directory entries are skipped; their folders are created as parents
 * of file entries.
 */
package tech.a2m2.tank.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import tech.a2m2.tank.TankApp;

/**
 * Zip文件工具类
 */
public class ZipUtils {
    /**
     * Copy buffer size; a fresh buffer of this size is allocated for each entry.
     */
    private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte


    /**
     * 解压Zip文件
     *
     * @param zipFile        要解压的文件
     * @param zipFilePath    解压文件存放路径
     * @param codeTemplat    解压字符编码方式
     * @throws IOException
     */
    public static void upZipFile(File zipFile, String zipFilePath, String codeTemplat) throws IOException {
        File desFile = new File(zipFilePath);
        if (!desFile.exists() || !desFile.isDirectory()) {
            desFile.mkdirs();
        }

        //获取要解压文件的名字，方便将解压的文件放到上级统一目录下
        String modelName = zipFile.getName().substring(0, zipFile.getName().lastIndexOf("."));
        // Only a leading modelName folder is removed from entry paths, so baseDir is the target
        // directory those resolved paths are checked against.
        String baseDir = new File(FileUtils.decodeUnicode(zipFilePath)).getCanonicalPath();

        //--------指定字符编码--------------------------
        ZipFile zfile = null;
        if (codeTemplat != null) {
            zfile = new ZipFile(zipFile, codeTemplat);

        } else {
            zfile = new ZipFile(zipFile);
        }
        //------------------------------
        InputStream in = null;
        OutputStream outputStream = null;
        try {

            for (Enumeration entries = zfile.getEntries(); entries.hasMoreElements(); ) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                in = zfile.getInputStream(zipEntry);

                //-----解压文件名处理--------------------------
                String name = zipEntry.getName();
                // For archive "maps.zip", entry "maps/a/b.txt" loses "maps" and becomes target +
                // "/" + "/a/b.txt", which File reads as target/a/b.txt; entries without that
                // prefix keep their full path.
                String filePath = zipFilePath + File.separator + (name.startsWith(modelName + "/") ? name.substring(modelName.length()) : name);
                filePath = FileUtils.decodeUnicode(filePath);
                TankApp.d("ZipUtils.upZipFile():" + filePath);
                //--------------------------

                File file1 = new File(filePath);
                // Comparing canonical paths catches entries such as "../x" or symlinked folders
                // that resolve outside the target; the IOException stops extraction, but files
                // already written stay.
                if (!isInsideDir(baseDir, file1)) {
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                if (!file1.exists() || !file1.isFile()) {
                    //判断文件是否存在，不存在时创建
                    File parentFile = file1.getParentFile();
                    if (!parentFile.exists() || !parentFile.isDirectory()) {
                        parentFile.mkdirs();
                    }
                    file1.createNewFile();
                }
                // FileOutputStream truncates an existing file, so extraction overwrites its
                // earlier contents.
                outputStream = new FileOutputStream(file1);
                byte[] buf1 = new byte[BUFF_SIZE];
                int len;
                while ((len = in.read(buf1)) > 0) {
                    outputStream.write(buf1, 0, len);
                }
                outputStream.flush();
                outputStream.close();
                in.close();

            }
        } finally {
            zfile.close();
            if (in != null) {
                in.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String path = file.getCanonicalPath();
        // A trailing separator is added before the prefix test so "/data/out2/f" is not taken as
        // inside "/data/out"; the target directory itself does not count as inside.
        String prefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
        return path.startsWith(prefix);
    }



}
