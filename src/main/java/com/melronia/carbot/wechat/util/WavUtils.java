/*
 * Builds and rewrites 44-byte RIFF/WAVE headers for 16 kHz, mono, 16-bit PCM audio. writeHeader
 * overwrites the first 44 bytes of an existing file with a header from generateWavFileHeader,
 * sized to the file length minus 44, so the file must already reserve those bytes. cut reads such
 * a file into memory and drops 3200 bytes of audio after the header and the last 64000 bytes. It
 * then patches the two size fields of the copied header to match the trimmed length.
 */
package com.melronia.carbot.wechat.util;

import com.blankj.utilcode.util.FileUtils;
import com.melronia.carbot.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.apache.commons.lang3.ArrayUtils;

public class WavUtils {
    private static final String TAG = "WavUtils";

    /**
     * Returns silently when the path is not a regular file. The header goes in place over bytes 0
     * to 43, so on a file without reserved header bytes the first 44 bytes of audio would be
     * overwritten.
     */
    public static void writeHeader(final File wavFile) {
        if (!FileUtils.isFile(wavFile)) {
            return;
        }

        try {
            // Input File
            final FileInputStream wavInputStream = new FileInputStream(wavFile);
            final int totalAudioLen = (int) wavInputStream.getChannel().size();
            int totalDataLen = (int) (wavFile.length());

        } catch (final IOException ex) {
            ex.printStackTrace();
        }

        // The audio is what follows the 44 reserved header bytes.
        final byte[] header = generateWavFileHeader(wavFile.length() - 44);
        RandomAccessFile wavFileWriter = null;
        try {
            // Mode "rw" opens the file without truncating it, so only the header bytes change and
            // the audio after them is kept.
            wavFileWriter = new RandomAccessFile(wavFile, "rw");
            wavFileWriter.seek(0); // Write header at the start of the file
            wavFileWriter.write(header);
            wavFileWriter.close();
        } catch (final Exception e) {
            if (wavFileWriter != null) {
                try {
                    wavFileWriter.close();
                } catch (final IOException ex) {
                    // ignore error on close
                }
            }
            return;
        } finally {
            try {
                if (wavFileWriter != null) {
                    wavFileWriter.close();
                }
            } catch (final IOException ex) {
                // ignore error on close
            }
        }
    }

    /**
     * Returns null when the file can't be read or too little audio would remain; otherwise it
     * returns a new array of the kept audio behind a 44-byte header. Example: a 100044-byte file
     * gives audioDataLen 100000, minus 64000 is 36000, which is above 3200, so wavSize is 32800
     * and the array holds 32844 bytes.
     */
    public static byte[] cut(File wavFile){
        byte[] bytes = null;
        try {
            FileInputStream wavInputStream = new FileInputStream(wavFile);
            int audioDataLen = (int) (wavFile.length()-44);
            // 丢弃开头 3200 字节和末尾 64000 字节的音频数据
            int wavSize = (audioDataLen-64000);
            // Needs more than 3200 bytes left after the tail cut so that skipping the head still
            // leaves audio; any file with 67200 audio bytes or fewer returns null.
            if (wavSize<=3200){
                return null;
            }
            wavSize = wavSize-3200;
            // The RIFF size counts the 36 header bytes after the size field plus the data, as in
            // generateWavFileHeader; 32800 gives 32836.
            int totalDataLen = wavSize+36;

            // ByteBuffer writes big-endian by default, and reversing the four bytes gives the
            // little-endian order that WAV size fields use.
            ByteBuffer riffSizeBuffer = ByteBuffer.allocate(4);
            riffSizeBuffer.putInt(totalDataLen);
            byte[] riffSizeBytes = riffSizeBuffer.array();
            ArrayUtils.reverse(riffSizeBytes);

            ByteBuffer dataSizeBuffer = ByteBuffer.allocate(4);
            dataSizeBuffer.putInt(wavSize);
            byte[] dataSizeBytes = dataSizeBuffer.array();
            ArrayUtils.reverse(dataSizeBytes);

            bytes = new byte[wavSize + 44];
            // 前44个字节 是头部
            wavInputStream.read(bytes, 0, 44);

            // Bytes 4 to 7 hold the RIFF size and bytes 40 to 43 the data size; every other header
            // field is kept as read from the file.
            for (int i=0;i<4;i++){
                bytes[i+4] = riffSizeBytes[i];
                bytes[i+40] = dataSizeBytes[i];
            }

            // 跳过开头 3200 字节
            wavInputStream.skip(3200);
            // Reading stops after wavSize bytes, so the last 64000 bytes of the file are never
            // read into the result.
            int readLength = wavInputStream.read(bytes, 44, wavSize);
            Log.d(TAG, "cut read: " + readLength+ ", wavSize: " + wavSize);
            wavInputStream.close();
            return bytes;

        } catch (final IOException ex) {
            ex.printStackTrace();
        }

        return  null;
    }

    /**
     * Every multi-byte field is little-endian, split out with shifts and 0xff masks. The argument
     * is the PCM data size in bytes, and only its low 32 bits are stored. Example: 32000 bytes,
     * one second at these settings, gives data size 32000 and RIFF size 32036.
     */
    public static byte[] generateWavFileHeader(final long totalAudioLenLong) {
        final long sampleRate = 16000L;
        final byte channel = 1;
        // 16000 * 16 * 1 / 8 = 32000 bytes per second.
        final long byteRate = sampleRate * 16 * channel / 8;

        final long totalDataLen = totalAudioLenLong + 36;
        return new byte[] {
                'R', 'I', 'F', 'F',
                // RIFF size: the header after this field plus the audio
                (byte) (totalDataLen & 0xff),
                (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff),
                (byte) ((totalDataLen >> 24) & 0xff),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',
                16, // SUB CHUNK SIZE
                0, 0, 0,
                1, // AUDIO FORMAT PCM
                0,
                channel, // Number of Channels - MONO
                0,
                // Sample Rate - 16000
                (byte) (sampleRate & 0xff),
                (byte) ((sampleRate >> 8) & 0xff),
                (byte) ((sampleRate >> 16) & 0xff),
                (byte) ((sampleRate >> 24) & 0xff),
                // Byte Rate = (Sample Rate * BitsPerSample * Channels) / 8
                (byte) (byteRate & 0xff),
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                2, // BlockAlign = Channels * BitsPerSample / 8
                0,
                16, // BitsPerSample
                0,
                'd', 'a', 't', 'a', // Sub chunk 2 id, Data chunk header. Marks the beginning of the data section.
                // Data size
                (byte) (totalAudioLenLong & 0xff),
                (byte) ((totalAudioLenLong >> 8) & 0xff),
                (byte) ((totalAudioLenLong >> 16) & 0xff),
                (byte) ((totalAudioLenLong >> 24) & 0xff)
        };
    }
}
