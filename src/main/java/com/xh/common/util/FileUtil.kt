/*
 * Builds per-user storage paths under the SD card root and creates the files behind them. Every
 * path starts from the filePath getter, which is rebuilt on each call from the current school id,
 * the package name and the application's m value. getTeacherPath and getStudentPath add the role
 * and the name, and the six segment builders then add answer, revision or dooling plus an optional
 * file name. The get...File methods use those builders to create the folder first and then the
 * file. The remaining methods save, read and recursively delete files.
 */
package com.xh.common.util

import com.xh.common.base.XHApplication
import com.xh.inputmethod.util.FileUtils
import com.xh.view.ToastUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * 用于获得文件路径所需要的类
 *
 */
object FileUtil {

    /**
     * First segment under the SD card root. FILEBASES just below is a var, and filePath is rebuilt
     * on every access, so reassigning it moves every path produced afterwards.
     */
    val XUEHAI = "xuehai"
    /**
     * 当前保存路径所有的目录名
     */
    var FILEBASES = "filebases"
    /**
     * Role segments go between the per-user root and the name argument; ANSWER, REVISION and
     * DOOLING go after the name.
     */
    val TEACHER = "teacher"
    val STUDENT = "student"
    val ANSWER = "answer"
    val REVISION = "revision"
    val DOOLING = "dooling"

    /**
     * 当前用户的根目录：SD卡根目录/xuehai/学校id/filebases/包名/用户id
     */
    private val filePath: String
        get() {
            // getSDCardRoot() is joined to XUEHAI with no separator, so the root string must
            // already end in one. The path is rebuilt on every access, so it follows the current
            // school id, package name and user id.
            val path = (FileUtils.getSDCardRoot() + XUEHAI + File.separator
                    + XHApplication.getXHApplication().getmSchoolId() + File.separator + FILEBASES + File.separator
                    + XHApplication.getXHApplication().packageName + File.separator + XHApplication.getXHApplication().m)
            return path
        }

    /**
     * Gives <root>/teacher/<name>. The name is not checked, so a name containing separators adds
     * deeper levels.
     */
    fun getTeacherPath(name: String): String {
        return filePath + File.separator + TEACHER + File.separator + name
    }

    fun getStudentPath(name: String): String {
        return filePath + File.separator + STUDENT + File.separator + name
    }

    /**
     * Only params[0] is used, and any further arguments are ignored. Example:
     * getTeacherCorrect("h1", "p.png") gives <root>/teacher/h1/answer/p.png, while
     * getTeacherCorrect("h1") stops at <root>/teacher/h1/answer. The other five builders follow
     * the same rule.
     */
    fun getTeacherCorrect(name: String, vararg params: String): String {
        return if (params.size != 0) {
            getTeacherPath(name) + File.separator + ANSWER + File.separator + params[0]
        } else {
            getTeacherPath(name) + File.separator + ANSWER
        }
    }

    fun getTeacherRevision(name: String, vararg params: String): String {
        return if (params.size != 0) {
            getTeacherPath(name) + File.separator + REVISION + File.separator + params[0]
        } else {
            getTeacherPath(name) + File.separator + REVISION
        }
    }

    fun getTeacherDooling(name: String, vararg params: String): String {
        return if (params.size != 0) {
            getTeacherPath(name) + File.separator + DOOLING + File.separator + params[0]
        } else {
            getTeacherPath(name) + File.separator + DOOLING
        }
    }

    fun getStudentAnswer(name: String, vararg params: String): String {
        return if (params.size != 0) {
            getStudentPath(name) + File.separator + ANSWER + File.separator + params[0]
        } else {
            getStudentPath(name) + File.separator + ANSWER
        }
    }

    fun getStudentRevision(name: String, vararg params: String): String {
        return if (params.size != 0) {
            getStudentPath(name) + File.separator + REVISION + File.separator + params[0]
        } else {
            getStudentPath(name) + File.separator + REVISION
        }
    }

    fun getStudentDooling(name: String, vararg params: String): String {
        return if (params.size != 0) {
            getStudentPath(name) + File.separator + DOOLING + File.separator + params[0]
        } else {
            getStudentPath(name) + File.separator + DOOLING
        }
    }

    /**
     * 获得学生涂鸦文件，不存在时创建
     */
    @Throws(IOException::class)
    fun getStudentDoolingFile(name: String, vararg params: String): File? {
        // The folder path is always built without params, so it is the parent of the file built
        // below. mkdirs also creates any missing ancestors, such as the per-user root.
        val fileFolder = File(getStudentDooling(name))
        if (!fileFolder.exists()) {
            // When mkdirs fails, the user sees a short message and null is returned instead of an
            // exception, so callers must handle null.
            if (!fileFolder.mkdirs()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建学生涂鸦文件夹失败")
                return null
            }
        }
        val file: File
        if (params.size != 0) {
            // With no extra argument this path equals the folder made above, so exists() is true
            // and that directory itself is returned.
            file = File(getStudentDooling(name, params[0]))
        } else {
            file = File(getStudentDooling(name))
        }
        if (!file.exists()) {
            // createNewFile reports false if something created the file after the exists() check.
            // I/O errors arrive as IOException and propagate to the caller, as the @Throws
            // declares.
            if (!file.createNewFile()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建学生涂鸦文件失败")
                return null
            }
        }
        return file
    }

    /**
     * 获得学生回答文件，不存在时创建
     */
    @Throws(IOException::class)
    fun getStudentAnswerFile(name: String, vararg params: String): File? {
        // Same folder-then-file steps as getStudentDoolingFile, here under the answer segment.
        val fileFolder = File(getStudentAnswer(name))
        if (!fileFolder.exists()) {
            if (!fileFolder.mkdirs()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建学生回答文件夹失败")
                return null
            }
        }
        val file: File
        if (params.size != 0) {
            file = File(getStudentAnswer(name, params[0]))
        } else {
            file = File(getStudentAnswer(name))
        }
        if (!file.exists()) {
            if (!file.createNewFile()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建学生回答文件失败")
                return null
            }
        }
        return file
    }

    /**
     * 获得学生订正文件，不存在时创建
     */
    @Throws(IOException::class)
    fun getStudentRevisionFile(name: String, vararg params: String): File? {
        val fileFolder = File(getStudentRevision(name))
        if (!fileFolder.exists()) {
            if (!fileFolder.mkdirs()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建学生订正文件夹失败")
                return null
            }
        }
        val file: File
        if (params.size != 0) {
            file = File(getStudentRevision(name, params[0]))
        } else {
            file = File(getStudentRevision(name))
        }
        if (!file.exists()) {
            if (!file.createNewFile()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建学生订正文件失败")
                return null
            }
        }
        return file
    }

    /**
     * 获得教师涂鸦文件，不存在时创建
     */
    @Throws(IOException::class)
    fun getTeacherDoolingFile(name: String, vararg params: String): File? {
        val fileFolder = File(getTeacherDooling(name))
        if (!fileFolder.exists()) {
            if (!fileFolder.mkdirs()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建教师涂鸦文件夹失败")
                return null
            }
        }
        val file: File
        if (params.size != 0) {
            file = File(getTeacherDooling(name, params[0]))
        } else {
            file = File(getTeacherDooling(name))
        }
        if (!file.exists()) {
            if (!file.createNewFile()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建教师涂鸦文件失败")
                return null
            }
        }
        return file
    }

    /**
     * 获得教师批改文件，不存在时创建
     */
    @Throws(IOException::class)
    fun getTeacherCorrectFile(name: String, vararg params: String): File? {
        // The teacher correction file sits in the teacher tree's answer folder. It therefore never
        // shares a path with the student answer file for the same name and params.
        val fileFolder = File(getTeacherCorrect(name))
        if (!fileFolder.exists()) {
            if (!fileFolder.mkdirs()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建教师批改文件夹失败")
                return null
            }
        }
        val file: File
        if (params.size != 0) {
            file = File(getTeacherCorrect(name, params[0]))
        } else {
            file = File(getTeacherCorrect(name))
        }
        if (!file.exists()) {
            if (!file.createNewFile()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建教师批改文件失败")
                return null
            }
        }
        return file
    }

    /**
     * 获得教师批订文件，不存在时创建
     */
    @Throws(IOException::class)
    fun getTeacherRevisionFile(name: String, vararg params: String): File? {
        val fileFolder = File(getTeacherRevision(name))
        if (!fileFolder.exists()) {
            if (!fileFolder.mkdirs()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建教师批订文件夹失败")
                return null
            }
        }
        val file: File
        if (params.size != 0) {
            file = File(getTeacherRevision(name, params[0]))
        } else {
            file = File(getTeacherRevision(name))
        }
        if (!file.exists()) {
            if (!file.createNewFile()) {
                ToastUtil.showShort(XHApplication.getXHApplication(), "创建教师批订文件失败")
                return null
            }
        }
        return file
    }

    /**
     * 作业模块-保存字符串数据到指定文件
     *
     * @param file 保存数据的文件
     * @param str  需要保存的内容字符串
     */
    @Throws(IOException::class)
    fun saveFile(file: File?, str: String) {
        // A null file, for example from a failed get...File call, makes this a no-op.
        if (file == null) {
            return
        }
        // An existing file is replaced by a fresh empty one before writing. A missing file is not
        // created here and goes straight to writeStringToFile.
        if (file.exists()) {
            file.delete()
            file.createNewFile()
        }
        FileUtils.writeStringToFile(file, str)
    }

    /**
     * 读取指定文件的数据内容
     *
     * @param file
     * @return 文件内容，文件不存在或读取失败时为空字符串
     */
    fun getFileStr(file: File?): String {
        // A null file and a missing file both give an empty string, the same as an empty file, so
        // callers cannot tell these cases apart.
        if (file == null) {
            return ""
        }
        if (!file.exists()) {
            return ""
        }
        var content: ByteArray? = null
        try {
            val bufferedInputStream = FileInputStream(file)
            // Bytes are copied in chunks of up to 1024 until read returns -1. For example, a
            // 2500-byte file is typically read as 1024, 1024 and 452 bytes.
            val buffer = ByteArray(1024)
            val baos = ByteArrayOutputStream()
            var i = bufferedInputStream.read(buffer)
            while (i != -1) {
                baos.write(buffer, 0, i)
                i = bufferedInputStream.read(buffer)
            }
            content = baos.toByteArray()
            baos.close()
            bufferedInputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        return if (content == null) "" else String(content)
    }

    /**
     * 删除目录或文件
     *
     * @param path
     */
    fun delete(path: String) {
        delete(File(path))
    }

    /**
     * 递归删除
     *
     * @param file
     */
    fun delete(file: File) {
        if (!file.exists()) {
            return
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        if (file.isDirectory) {
            val files = file.listFiles()
            // listFiles gives null when the directory cannot be listed. In that case only the
            // final delete of the directory itself is attempted.
            if (files != null && files.isNotEmpty()) {
                for (f in files) {
                    delete(f)
                }
            }
        }
        file.delete()
    }
}
