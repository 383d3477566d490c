/*
 * Appends a one-byte checksum to a copy of the given bytes: each byte updates crc bit by bit, then
 * the low eight bits are reversed and stored last.
 */
package tech.a2m2.tank.update;

public class CRC8CCIIT {
    private final byte[] mResult;
    private int crc = 0;


    public CRC8CCIIT(byte b[]) {
        // One extra slot holds the checksum, so an empty input yields the single byte 0.
        mResult = new byte[b.length + 1];
        int index = 0;
        for (byte temp : b) {
            CRC8(temp);
            mResult[index] = temp;
            index++;
        }
        Ref();
        mResult[index] = (byte) (crc & 0xff);
    }

    public byte[] getResult() {
        return mResult;
    }

    private void CRC8(byte b) {
        int Temp = 1;
        for (int i = 0; i < 8; i++) {
            if ((crc & 0x80) != 0) {
                crc = crc << 1;
                crc ^= 0x5E;

            } else {
                crc = crc << 1;
            }
            // Input bits enter least significant first, as Temp runs from 1 up to 0x80.
            if ((b & 0xff & Temp) != 0) {
                crc ^= 0x5E;
            }
            Temp = Temp << 1;
        }
    }

    private void Ref() {
        int refg_out = 0x00;
        for (int i = 0; i < 8; i++)  //处理8次,以覆盖全部数据，8bits
        {
            refg_out = (refg_out << 1) | (crc & 0x01);
            crc = crc >> 1;
        }
        crc = refg_out;
    }
}
