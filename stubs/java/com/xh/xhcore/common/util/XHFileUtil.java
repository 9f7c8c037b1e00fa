// Stand-in for com.xh.xhcore.common.util.XHFileUtil of the maker's core library (xhcore): read,
// write and delete a file.
package com.xh.xhcore.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class XHFileUtil {
    /** A null charset means UTF-8; a missing or unreadable file gives null. */
    public static String readFile2String(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Deletes a file or a folder with its contents; true when nothing is left at path. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Writes content as UTF-8 (null writes nothing), creating the parent folders. */
    public static boolean writeFileFromString(File file, String content, boolean append) {
        if (file == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try (OutputStream out = new FileOutputStream(file, append)) {
            if (content != null) out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
