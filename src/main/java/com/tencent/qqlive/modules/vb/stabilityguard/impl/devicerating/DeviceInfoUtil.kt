/*
 * Utility functions for device rating: format bytes as megabytes, convert JSON arrays to Int,
 * Float or five-threshold ScoreRange values, run a command and capture its output, and read a
 * file's first line as text or as a number. The parsing, command and file helpers signal failure
 * by returning null, and most of them log the error through SGLogger.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.json.JSONArray

private const val TAG = "DeviceInfoUtil"

/**
 * 从bytes转换成带MB的字符串
 *
 * @param bytes 字节数
 * @return 带MB的字符串
 */
internal fun convertBytesToMega(bytes: Long): String {
    // Locale.US keeps the decimal separator a dot on any device, and "#.##" keeps at most two
    // fraction digits, so 1572864 bytes gives "1.5 MB".
    val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    // 对bytes按MB展示
    return df.format(bytes.toDouble() / (1024 * 1024)) + " MB"
}

/**
 * 从JSONArray转换成整形数组
 *
 * @param jsonArr JSON数组
 * @return 整形数组
 */
internal fun convertJSONArrayToArray(jsonArr: JSONArray): Array<Int?>? {
    try {
        val size = jsonArr.length()
        val array = arrayOfNulls<Int>(size)
        for (i in 0 until size) {
            // Only elements stored as Int pass this cast; any other element makes the whole result
            // null.
            array[i] = jsonArr[i] as Int
        }
        return array
    } catch (e: Exception) {
        SGLogger.e(TAG, e)
    }
    return null
}

/**
 * 从JSONArray转换成浮点数数组
 *
 * @param jsonArr JSON数组
 * @return 浮点数数组
 */
internal fun convertJSONArrayToFloatArray(jsonArr: JSONArray): Array<Float?>? {
    try {
        val size = jsonArr.length()
        val array = arrayOfNulls<Float>(size)
        for (i in 0 until size) {
            // Casting to Number accepts both integer and decimal elements.
            array[i] = (jsonArr[i] as Number).toFloat()
        }
        return array
    } catch (e: Exception) {
        SGLogger.e(TAG, e)
    }
    return null
}

/**
 * 从JSONArray转换成分数阈值
 */
internal fun convertJSONArrayToScoreRange(jsonArr: JSONArray): ScoreRange? {
    // Any length other than five yields null without logging.
    if (jsonArr.length() == 5) {
        try {
            val threshold = arrayOfNulls<Float>(5)
            for (i in 0..4) {
                threshold[i] = (jsonArr[i] as Number).toFloat()
            }
            return ScoreRange(threshold[0]!!, threshold[1]!!, threshold[2]!!, threshold[3]!!, threshold[4]!!)
        } catch (e: Exception) {
            SGLogger.e(TAG, e)
        }
    }
    return null
}

/**
 * Runs cmd through Runtime.exec without a shell and returns its standard output with each line
 * ending in a newline, or null if starting or reading fails.
 */
internal fun exec(cmd: String): String? {
    val result = StringBuilder()
    var `in`: BufferedReader? = null
    var err: BufferedReader? = null
    try {
        val process = Runtime.getRuntime().exec(cmd)
        val out = process.inputStream
        `in` = BufferedReader(InputStreamReader(out, Charsets.UTF_8), 1024)
        while (true) {
            val line = `in`.readLine() ?: break
            result.append(line).append("\n")
        }

        // Standard error is drained only after standard output ends and is only logged, so the
        // output is still returned.
        val error = process.errorStream
        err = BufferedReader(InputStreamReader(error, Charsets.UTF_8), 1024)
        val errResult = StringBuilder()
        while (true) {
            val line = err.readLine() ?: break
            errResult.append(line)
        }
        if (errResult.isNotEmpty()) {
            SGLogger.e(TAG, "exec failed for: $errResult")
        }
        return result.toString()
    } catch (e: Exception) {
        SGLogger.e(TAG, "exec failed", e)
    } finally {
        try {
            `in`?.close()
        } catch (e: IOException) {
        }
        try {
            err?.close()
        } catch (e: IOException) {
        }
    }

    return null
}

/**
 * Reads with RandomAccessFile.readLine, which maps each byte to one char; an empty or unreadable
 * file gives null.
 */
@Throws(IOException::class)
internal fun readFileFirstLine(filePath: String): String? {
    var reader: RandomAccessFile? = null
    try {
        reader = RandomAccessFile(filePath, "r")
        return reader.readLine()
    } catch (e: Exception) {
        SGLogger.e(TAG, "readFile failed", e)
    } finally {
        reader?.close()
    }

    return null
}

/**
 * Parses the first line as a Double, so a line "2.5" gives 2.5; missing, empty or non-numeric
 * files give null without logging.
 */
internal fun readOneLine(filePath: String): Double? {
    return try {
        val fn = File(filePath)
        val fr = FileInputStream(fn)
        val inStream = InputStreamReader(fr)
        val br = BufferedReader(inStream)
        val result: String? = br.readLine()
        br.close()
        inStream.close()
        fr.close()
        try {
            // 空文件时readLine返回null
            result?.toDouble()
        } catch (e: NumberFormatException) {
            null
        }
    } catch (e: Exception) {
        null
    }
}
