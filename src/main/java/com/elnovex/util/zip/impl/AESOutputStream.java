/*
 * Encoding stage that encrypts entry data with AesHmac using keys derived from a password. The
 * call order is setPassword, then prepareEntry to draw a new salt, derive keys and mark the entry,
 * then writeHeader, the data writes and finally writeTrailer. The salt, check bytes and keys are
 * fields reused for every entry.
 */
package com.elnovex.util.zip.impl;

import com.elnovex.utils.latest.encryption.AesHmac;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

public class AESOutputStream extends Encoding implements ZipConstants {

	/**
	 * One static SecureRandom is shared by all instances to draw salts.
	 */
	private static final Random random = new SecureRandom();
	private byte[] salt = new byte[16];
	private byte[] passwordCheck = new byte[2];// 2 bytes
	// Message authentication code, finally write to the stream
	private byte[] authCode = new byte[10];// 10 bytes

	private String password;
	private AesHmac hmac = new AesHmac();
	private byte[] encryptionKey = new byte[32];
	private byte[] macKey = new byte[32];

	/**
	 * Sets out directly, because Encoding's constructor passes null to FilterOutputStream.
	 */
	AESOutputStream(OutputStream out) {
		this.out = out;
	}

	@Override
	public void close() throws IOException {
		super.close();
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		// Overridden so that FilterOutputStream's default byte-by-byte path, which would reach the
		// throwing write(int), is not used.
		write(buffer, 0, buffer.length);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		if (offset > buffer.length || offset < 0) {
			throw new ArrayIndexOutOfBoundsException("Offset out of bounds: " + offset);
		}
		if (count < 0 || count > buffer.length - offset) {
			throw new ArrayIndexOutOfBoundsException("Length out of bounds: " + count);
		}

		// Each range goes through hmac.encrypt before the same buffer range is written to the
		// underlying stream.
		hmac.encrypt(buffer, offset, count);
		out.write(buffer, offset, count);
	}

	@Override
	public void write(int oneByte) throws IOException {
		// Single-byte writes are rejected, so callers must write arrays.
		throw new IOException("it doesn't support");
	}

	@Override
	public final void setPassword(String password) {
		this.password = password;
	}

	@Override
	public final void prepareEntry(Object oEntry) {
		if (password == null) {
			throw new IllegalArgumentException(password == null ? //
					"password == null" : "salt == null");
		}
		random.nextBytes(salt);

		// The 66 derived bytes are split as 32 for the encryption key, 32 for the MAC key and 2
		// for the password check.
		int key_len = 66;
		byte[] derived = new byte[key_len];
		AesHmac.pbkdf2Hmac(password, salt, derived/* out */);

		System.arraycopy(derived, 0, encryptionKey, 0, 32);
		System.arraycopy(derived, 32, macKey, 0, 32);
		System.arraycopy(derived, 64, passwordCheck, 0, 2);

		hmac.init(encryptionKey, macKey);
		ZipEntryImpl entry = (ZipEntryImpl) oEntry;

		// mark the entry as encrypted and attach the AES extra field
		entry.setFlags(0L);
		// Clearing first discards any earlier flags, so the flags end up exactly 1.
		entry.setFlags(entry.getFlags() | 1);
		entry.setExtra(new byte[] { 1, -103, //
				7, 0, //
				2, 0, //
				65, 69, //
				3, //
				0, 0 });
	}

	@Override
	public final void writeHeader() throws IOException {
		// Writes 16 salt bytes and 2 check bytes. This must follow prepareEntry so that these
		// match the keys in use.
		out.write(salt);
		out.write(passwordCheck);
	}

	@Override
	public final int writeTrailer() throws IOException {
		// Must run after all data writes. The return value is 16 + 2 + 10 = 28 bytes of overhead
		// around the data.
		hmac.doFinal(authCode);
		out.write(authCode, 0, 10);
		// The bytes written around the entry data: header and trailer.
		return salt.length + passwordCheck.length + authCode.length;
	}

	@Override
	final String getPassword() {
		return password;
	}
}
