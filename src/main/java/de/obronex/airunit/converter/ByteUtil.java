package de.obronex.airunit.converter;

/**
 * Reads values from the byte arrays the air unit answers with.
 * <p>
 */
public class ByteUtil
{
    /**
     * Reads a big-endian pair; the high byte keeps its sign and the low byte is masked to 0 to 255.
     * For example, 3,12 gives 780 and 0xFF,0x9C gives -100.
     */
    public static int getTwoBytes(byte[] bytes, int offset)
    {
        return bytes[offset] * 256 + (bytes[offset + 1] & 0xFF);
    }
    
    /**
     * Maps a byte to 0..255, e.g. -1 becomes 255.
     */
    public static int getOneByte(byte[] bytes, int offset)
    {
        return bytes[offset] & 0xFF;
    }
}
