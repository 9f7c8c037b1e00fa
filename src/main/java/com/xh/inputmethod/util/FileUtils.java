package com.xh.inputmethod.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    /**
     * SD卡根目录, 以分隔符结尾
     */
    public static String getSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 以 UTF-8 写入字符串, 覆盖原有内容; 父目录不存在时创建
     */
    public static void writeStringToFile(File file, String str) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("创建文件夹失败: " + parent);
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
        try {
            writer.write(str == null ? "" : str);
        } finally {
            writer.close();
        }
    }
}
