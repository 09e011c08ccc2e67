package com.zallarix.lib.gif;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 不经 Movie 的GIF解码：读入整个流并解析GIF头与各帧信息
 */
public class GifStreamDecoder {
    private InputStream in;
    private GifHeader header;

    public GifStreamDecoder(InputStream in) {
        this.in = in;
    }

    public void decode() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        header = new GifHeaderParser().setData(out.toByteArray()).parseHeader();
        if (header.getStatus() != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK) {
            throw new IOException("Not a readable gif, status " + header.getStatus());
        }
    }
}
