/*
 * Models an SSL/TLS alert as a level code and a description code. An alert is built either from
 * the first two bytes of a received plaintext record or from explicit values, and toByteArray
 * turns it back into that same two-byte form. getLevelString and getDescriptionString map codes to
 * text, and toString joins them. For example, level 2 with description 40 gives "fatal error:
 * handshake failure". Codes the switches do not know fall back to their decimal value.
 */
package ice.ssl;

final class Alert {

    // Levels
	
	public final static int L_WARNING = 1;
	public final static int L_FATAL = 2;

    // Descriptions
	
	public final static int D_CLOSE_NOTIFY = 0;
	public final static int D_UNEXPECTED_MESSAGE = 10;
	public final static int D_BAD_RECORD_MAC = 20;
	public final static int D_DECOMPRESSION_FAILURE = 30;
	public final static int D_HANDSHAKE_FAILURE = 40;
	public final static int D_NO_CERTIFICATE = 41;
	public final static int D_BAD_CERTIFICATE = 42;
	public final static int D_UNSUPPORTED_CERTIFICATE = 43;
	public final static int D_CERTIFICATE_REVOKED = 44;
	public final static int D_CERTIFICATE_EXPIRED = 45;
	public final static int D_CERTIFICATE_UNKNOWN = 46;
	public final static int D_ILLEGAL_PARAMETER = 47;

	// The following descriptions are reserved for TLS
	
	public final static int D_DECRYPTION_FAILED = 21;
	public final static int D_RECORD_OVERFLOW = 22;
	public final static int D_UNKNOWN_CA = 48;
	public final static int D_ACCESS_DENIED = 49;
	public final static int D_DECODE_ERROR = 50;
	public final static int D_DECRYPT_ERROR = 51;
	public final static int D_EXPORT_RESTRICTION = 60;
	public final static int D_PROTOCOL_VERSION = 70;
	public final static int D_INSUFFICIENT_SECURITY = 71;
	public final static int D_INTERNAL_ERROR = 80;
	public final static int D_USER_CANCELED = 90;
	public final static int D_NO_RENEGOTIATION = 100;

	// The names SSLSocket uses for the level and descriptions above
	
	final static int WARNING = L_WARNING;
	final static int UNEXPECTED_MESSAGE = D_UNEXPECTED_MESSAGE;
	final static int HANDSHAKE_FAILURE = D_HANDSHAKE_FAILURE;
	final static int NO_CERTIFICATE = D_NO_CERTIFICATE;
	final static int BAD_CERTIFICATE = D_BAD_CERTIFICATE;

    /**
     * Both fields stay 0 unless a constructor sets them.
     */
    private int level = 0;
    private int description = 0;

	/**
	 * The level comes from data[0] and the description from data[1], so the record must hold at
	 * least two bytes. Java bytes are signed, so a byte of 0x80 would become -128 here. All the
	 * named codes are 100 or less, so they read back unchanged.
	 */
	public Alert(SSLPlaintext spt) {
		level = spt.data[0];
		description = spt.data[1];
	}

	public Alert(int level, int description) {
		this.level = level;
		this.description = description;
	}
	
	public int getLevel() {
		return level;
	}

	public int getDescription() {
		return description;
	}

	/**
	 * Each cast keeps only the low 8 bits. For example, a level of 258 would be written as 2.
	 */
	public byte[] toByteArray() {
		byte[] res = new byte[2];
		res[0] = (byte)level;
		res[1] = (byte)description;
		return res;
	}

	public String getDescriptionString() {
		String res;
		
		switch (description) {
			case D_CLOSE_NOTIFY:
				res = "close notify";
				break;
	        case D_UNEXPECTED_MESSAGE:
		        res = "unexpected message";
	    	    break;
			case D_BAD_RECORD_MAC:
				res = "bad record mac";
				break;
			case D_DECOMPRESSION_FAILURE:
				res = "decompression failure";
				break;
			case D_HANDSHAKE_FAILURE:
				res = "handshake failure";
				break;
			case D_NO_CERTIFICATE:
				res = "no certificate";
				break;
	        case D_BAD_CERTIFICATE:
    	    	res = "bad certificate";
	        	break;
			case D_UNSUPPORTED_CERTIFICATE:
				res = "unsupported certificate";
				break;
			case D_CERTIFICATE_REVOKED:
				res = "certificate revoked";
				break;
			case D_CERTIFICATE_EXPIRED:
				res = "certificate expired";
				break;
			case D_CERTIFICATE_UNKNOWN:
				res = "certificate unknown";
				break;
			case D_ILLEGAL_PARAMETER:					
				res = "illegal parameter";
				break;
	        case D_DECRYPTION_FAILED:
	        	res = "decryption failed";
				break;
			case D_RECORD_OVERFLOW:
				res = "record overflow";
				break;
			case D_UNKNOWN_CA:					
				res = "unknown ca";
				break;
	        case D_ACCESS_DENIED:
		        res = "access denied";
	    		break;
			case D_DECODE_ERROR:
				res = "decode error";
				break;
			case D_DECRYPT_ERROR:					
				res = "decrypt error";
				break;
	        case D_EXPORT_RESTRICTION:
	        	res = "export restriction";
	    		break;
			case D_PROTOCOL_VERSION:
				res = "protocol version";
				break;
			case D_INSUFFICIENT_SECURITY:					
				res = "insufficient security";
				break;
	        case D_INTERNAL_ERROR:
		        res = "internal error";
	    		break;
			case D_USER_CANCELED:
				res = "user canceled";
				break;
			case D_NO_RENEGOTIATION:					
				res = "no renegotiation";
				break;
			// An unlisted code such as 99 yields "99" rather than an error.
			default:
				res = String.valueOf(description);
		}
    
    	return res;
	}

	public String getLevelString() {
		String res;

		switch (level) {
			case L_WARNING:
				res = "warning";
				break;
			case L_FATAL:
				res = "fatal error";
				break;
			// A level outside 1 and 2, for example 0, is printed as its number.
			default:
				res = String.valueOf(level);
		}
	
		return res;
	}

	public String toString() {
		// The level text comes first, then ": ", then the description. For example, level 1 with
		// description 0 gives "warning: close notify".
		StringBuffer res = new StringBuffer(getLevelString());
			
		res.append(": ");
		res.append(getDescriptionString());

		return res.toString();
	}
}
