package com.melronia.carbot.bluetooth;

/**
 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF, no reflection, no final xor) over the
 * command frames sent to the device. The caller writes the result high byte first.
 */
public class CRC16Util {

    public static int calcCrc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc = crc << 1;
                }
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
