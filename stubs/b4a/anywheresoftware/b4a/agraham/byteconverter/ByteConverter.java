// Stand-in for B4A's ByteConverter library.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
	public byte[] HexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	public String StringFromBytes(byte[] bytes, String charset) throws java.io.UnsupportedEncodingException { return new String(bytes, charset); }
}
