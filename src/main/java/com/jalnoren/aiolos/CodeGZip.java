/*
 * Turns text into gzip bytes and then into a single Base64 line ready for a form field.
 */
package com.jalnoren.aiolos;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip压缩，结果为Base64文本，作为表单字段上传
 */
class CodeGZip {

    public static String compressForGzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(text.getBytes("UTF-8"));
        // close() flushes the gzip trailer into out; reading out before it would give a truncated
        // stream.
        gzip.close();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
