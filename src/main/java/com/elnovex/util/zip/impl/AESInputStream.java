package com.elnovex.util.zip.impl;

import com.elnovex.utils.latest.encryption.AesHmac;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Reads one AES entry laid out as a 16-byte salt, a 2-byte password check, the encrypted data and
 * a 10-byte authentication code.
 */
public class AESInputStream extends Decoding implements ZipConstants {
	private final byte[] authCode = new byte[10];
	private final AesHmac hmac = new AesHmac();
	private final int dataStart;

	public AESInputStream(RandomAccessFile in, int hOffSet, String pwd, ZipEntryImpl entry) throws IOException {
		super(in, hOffSet);
		if (pwd == null || pwd.isEmpty()) {
			throw new IllegalArgumentException("password is empty");
		}

		byte[] extra = entry.getExtra();
		if (extra == null) {
			throw new IOException("extran = null");
		}

		if (extra[9] != 0 || extra[10] != 0) {
			throw new IOException("entry is not STORED AES method");
		}

		byte[] salt = new byte[16];
		byte[] passwordCheck = new byte[2];
		// The file is shared, so each seek and the reads after it must happen under its lock.
		synchronized (in) {
			in.seek(hOffSet);// aes encryption header
			in.read(salt);
			in.read(passwordCheck);
		}

		// In addition to the key based on the password, the encryption key
		// is derived from a random salt. This way, two sessions encrypted
		// with the same password are highly unlikely to share the same
		// encryption key, thereby defeating dictionary attacks on the
		// password.

		// (32 + 32 + 2) bytes are derived by PBKDF2 using the
		// user-specified password and the binary form of the salt.
		int key_len = 66;
		byte[] derived = new byte[key_len];

		// derived holds the encryption key in bytes 0-31, the MAC key in 32-63 and the password
		// check in 64-65.
		AesHmac.pbkdf2Hmac(pwd, salt, derived/* out */);

		// then check password
		if (passwordCheck[0] != derived[64] //
				|| passwordCheck[1] != derived[65]) {
			throw new IOException("password is error");
		}

		byte[] encryptionKey = new byte[32];
		byte[] macKey = new byte[32];
		System.arraycopy(derived, 0, encryptionKey, 0, 32);
		System.arraycopy(derived, 32, macKey, 0, 32);

		hmac.init(encryptionKey, macKey);

		this.file = in;
		// data starts right after the salt and the password check
		position = hOffSet + 18;
		// compressedSize is taken as the length of the encrypted data alone, so end points at the
		// authentication code.
		dataStart = position;
		// the authentication code follows the encrypted data
		end = (int) (position + entry.getCompressedSize());
		synchronized (file) {
			file.seek(end);// auth-footer
			in.read(authCode);
		}
	}

	@Override
	protected final void decodeChunk(byte[] buf, int offset, int len) throws IOException {
		if (offset < 0) {
			throw new IOException("aes decrypt offset < 0");
		}

		// len is clipped to the buffer's end; having nothing left to decrypt is an error.
		if (offset + len > buf.length) {
			len = buf.length - offset;
		}
		if (len <= 0) {
			throw new IOException("aes decrypt length < 0");
		}

		// Only a chunk starting at the first data byte is decrypted, so the whole entry must
		// arrive in one read call.
		if (dataStart == position) {
			hmac.decrypt(buf, offset, len);
		} else {
			throw new IOException("only support read once");
		}
	}

	@Override
	protected final boolean verifyEnd() {
		// Compares the code computed over the decrypted data with the stored footer; false makes
		// the final read fail.
		byte[] authCodeActual = new byte[10];
		hmac.doFinal(authCodeActual);
		return Arrays.equals(authCode, authCodeActual);
	}
}
