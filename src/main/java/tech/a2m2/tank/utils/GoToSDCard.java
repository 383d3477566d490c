/*
 * Captures the external storage root once at construction and builds files and directories under
 * it by string concatenation; write2SDFromInput uses the directory and file helpers to copy an
 * input stream into a file there.
 */
package tech.a2m2.tank.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tech.a2m2.tank.TankApp;

public class GoToSDCard {

    private String SDPATH = null;

    public GoToSDCard() {
        // No separator is inserted later, so names must start with "/": with root /sdcard,
        // "/tank/" gives /sdcard/tank/ but "tank/" gives /sdcardtank/.
        SDPATH = Environment.getExternalStorageDirectory() + "";
        TankApp.d("SDPATH=" + SDPATH);
    }

    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * 创建文件
     *
     * @return 返回该file
     */
    public File CreatSDFile(String fileNmae) {
        File file = new File(SDPATH + fileNmae);
        try {
            // If the file already exists, createNewFile returns false without an error. That file
            // is still returned, and so is the File after an IOException, which is only printed.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 创建目录
     *
     * @return 返回创建的该目录
     */
    public File creatSDDir(String dirName) {

        File dir = new File(SDPATH + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 判断文件是否存在
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            TankApp.d("path=" + path + ";fileName=" + fileName + ";");
            TankApp.d("folder=" + creatSDDir(path));
            file = CreatSDFile(path + fileName);
            TankApp.d("file=" + file);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int temp;
            // The input is read until read returns -1 but is not closed here; the caller owns it.
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening the file failed, output is still null here, and the resulting
                // exception lands in the catch below.
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
