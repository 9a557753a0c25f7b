/*
 * Converts text to and from the gzip-then-Base64 form used for the salary detail file.
 * compressString encodes the text with the request charset, compresses it and Base64-encodes the
 * bytes. decompressFromBase64 reverses those steps but always decodes the result as UTF-8, so the
 * two round-trip only when the request charset is UTF-8.
 */
package kd.ebg.aqap.banks.gznx.dc.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kd.ebg.aqap.banks.gznx.dc.constants.Constants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.apache.commons.codec.binary.Base64;

public class GzipUtil implements Constants {
    public static String compressString(String str) {
        // 创建一个ByteArrayOutputStream对象用于存储压缩后的字节数据
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // Try-with-resources closes the gzip stream before byteOut is read, and closing writes the
        // gzip trailer; reading the buffer inside the block would give incomplete data.
        try (
                // 创建一个GZIPOutputStream对象，并将其包装在try-catch-finally块中，
                // 以确保在使用完GZIPOutputStream后将其正确关闭
                GZIPOutputStream gzipOut = new GZIPOutputStream(byteOut);
        ) {
            // 将字符串转换成字节数组后，写入GZIPOutputStream中进行压缩
            gzipOut.write(str.getBytes(RequestContextUtils.getCharset()));
        } catch (Throwable e) {
            // Any failure, including an unsupported charset name, becomes a pay-fail exception.
            throw EBExceiptionUtil.payFailException("decompressString error", e);
        }
        // 将压缩后的字节数组编码为Base64字符串，并返回该字符串
        return Base64.encodeBase64String(byteOut.toByteArray());
    }

    public static String decompressFromBase64(String base64Str) {
        // 将Base64编码的字符串解码为字节数组
        byte[] compressedBytes = Base64.decodeBase64(base64Str);
        // 创建一个ByteArrayInputStream对象用于存储压缩后的字节数据
        ByteArrayInputStream byteIn = new ByteArrayInputStream(compressedBytes);
        try (
                // 创建一个GZIPInputStream对象，并将其包装在try-catch-finally块中，
                // 以确保在使用完GZIPInputStream后将其正确关闭
                GZIPInputStream gzipIn = new GZIPInputStream(byteIn)) {
            // 创建一个ByteArrayOutputStream对象用于存储解压缩后的字节数据
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            // 创建一个缓冲区，用于存储每次解压缩操作得到的字节数据
            byte[] buffer = new byte[1024];
            int len;
            // 读取GZIPInputStream中的字节数据，并将其写入ByteArrayOutputStream中
            // 直到读取完毕为止
            while ((len = gzipIn.read(buffer)) > 0) {
                byteOut.write(buffer, 0, len);
            }
            // 将解压缩后的字节数据转换成字符串并返回
            return byteOut.toString("UTF-8");
        } catch (Throwable e) {
            // Malformed Base64 or input that is not gzip, such as data with no gzip header, ends
            // up here as a service exception.
            throw EBExceiptionUtil.serviceException("decompressString error", e);
        }
    }
}
