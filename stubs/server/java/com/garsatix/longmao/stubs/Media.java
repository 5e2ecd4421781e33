/*
 * Stand-in for the app's server: the bytes it serves and reads. Solid-colour PNGs for /images/, minimal
 * MP4 headers (ftyp + moov/trak/tkhd with the picture size) for the videos and streams under /files/,
 * and a small multipart/form-data reader for the profile update with its avatar.
 */
package com.garsatix.longmao.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Media {

	/** A 32 x 32 PNG of one colour, taken from the name. */
	static byte[] png(String name) throws IOException {
		int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 32; y++) {
			raw.write(0);
			for (int x = 0; x < 32; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** An MP4 of an ftyp box, a moov box whose one track header gives the size, and a little mdat. */
	static byte[] mp4(int width, int height) throws IOException {
		ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(tkhd);
		d.writeInt(3); // version 0, flags enabled + in movie
		d.writeInt(0); // creation
		d.writeInt(0); // modification
		d.writeInt(1); // track id
		d.writeInt(0);
		d.writeInt(10000); // duration
		d.write(new byte[8]);
		d.writeShort(0); // layer
		d.writeShort(0); // alternate group
		d.writeShort(0); // volume
		d.writeShort(0);
		for (int m : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000})
			d.writeInt(m);
		d.writeInt(width << 16);
		d.writeInt(height << 16);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(box("ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.US_ASCII)));
		out.write(box("moov", box("trak", box("tkhd", tkhd.toByteArray()))));
		out.write(box("mdat", new byte[256]));
		return out.toByteArray();
	}

	private static byte[] box(String type, byte[] body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length + 8);
		d.write(type.getBytes(StandardCharsets.US_ASCII));
		d.write(body);
		return out.toByteArray();
	}

	/**
	 * Puts the text parts of a multipart body into fields (the file part's name gets its file name)
	 * and returns the bytes of the file part, or null.
	 */
	static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		byte[] file = null;
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name == null)
				continue;
			if (fileName != null) {
				file = value.getBytes(StandardCharsets.ISO_8859_1);
				fields.put(name, fileName);
			} else {
				fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
	}
}
