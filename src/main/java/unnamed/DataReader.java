/*
 * Reads little-endian integers from the byte stream that GameController.readNextByte supplies, one
 * byte per call, using static helpers that pack bytes most significant first.
 */
package unnamed;

public class DataReader {
   public byte readByte() {
      return GameController.readNextByte();
   }

   // values are stored little-endian: the first byte read is the least significant
   public int readInt() {
      byte first = GameController.readNextByte();
      byte second = GameController.readNextByte();
      byte third = GameController.readNextByte();
      byte fourth = GameController.readNextByte();
      // The bytes are passed in reverse, most significant first: stream bytes 0x01, 0x02, 0x03,
      // 0x04 give 0x04030201.
      return packInt(fourth, third, second, first);
   }

   public short readShort() {
      byte first = GameController.readNextByte();
      byte second = GameController.readNextByte();
      return packShort(second, first);
   }

   public static final int packInt(byte b0, byte b1, byte b2, byte b3) {
      int value = 0;
      // Masking with 255 keeps a negative byte from sign-extending into the higher bits, e.g.
      // (byte)0xFF adds 0xFF rather than -1.
      value = value << 8 | b0 & 255;
      value = value << 8 | b1 & 255;
      value = value << 8 | b2 & 255;
      value = value << 8 | b3 & 255;
      return value;
   }

   public static final short packShort(byte b0, byte b1) {
      short value = 0;
      // The cast back to short keeps only the low 16 bits, so bytes 0xFF, 0xFF yield -1.
      value = (short)(value << 8 | b0 & 255);
      value = (short)(value << 8 | b1 & 255);
      return value;
   }
}
