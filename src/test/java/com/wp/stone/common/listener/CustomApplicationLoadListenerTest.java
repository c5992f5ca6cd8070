/*
 * An end-to-end check that starting a webapp decrypts its properties files on disk. It builds a
 * minimal webapp in a temporary folder, whose web.xml registers CustomApplicationLoadListener,
 * with encrypted and plain files under WEB-INF/classes/config and WEB-INF/classes/properties. It
 * starts embedded Jetty, stops it, then reads the files back.
 */
package com.wp.stone.common.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wp.stone.common.property.EncryptPropertiesUtil;
import com.wp.stone.common.security.util.AESSecurityImpl;
import com.wp.stone.common.security.util.SecurityUtil;
import com.wp.stone.common.utils.Encodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CustomApplicationLoadListenerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String enc(String value) {
		// Produces the exact form EncryptPropertiesUtil matches: AES with PROPERTIES_KEY,
		// Base64-encoded, wrapped in ENC().
		byte[] cipherData = new AESSecurityImpl().encrypt(SecurityUtil.getBytes(value), SecurityUtil.getBytes(EncryptPropertiesUtil.PROPERTIES_KEY));
		return "ENC(" + Encodes.encodeBase64(cipherData) + ")";
	}

	private static File write(File file, String content) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	private static Properties load(File file) throws Exception {
		Properties properties = new Properties();
		InputStream in = new FileInputStream(file);
		properties.load(in);
		in.close();
		return properties;
	}

	@Test
	public void decryptsPropertiesFilesWhenTheWebAppStarts() throws Exception {
		File webInf = new File(folder.getRoot(), "WEB-INF");
		write(new File(webInf, "web.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
				+ "<listener><listener-class>" + CustomApplicationLoadListener.class.getName() + "</listener-class></listener></web-app>");
		File config = write(new File(webInf, "classes/config/jdbc.properties"), "# db\njdbc.user=root\njdbc.password=" + enc("p@ss=中文\\1") + "\n");
		File properties = write(new File(webInf, "classes/properties/app.properties"), "app.secret = " + enc("s3cret") + "\n");
		// This file has no ENC() value, so it must not be rewritten; a rewrite would add a
		// trailing line separator and fail the final byte comparison.
		File plain = write(new File(webInf, "classes/config/plain.properties"), "a=1");

		Server server = new Server();
		WebAppContext context = new WebAppContext(folder.getRoot().getAbsolutePath(), "/");
		server.setHandler(context);
		server.start();
		try {
			assertTrue(context.isAvailable());
		} finally {
			// The server is stopped in finally, so it shuts down even if the availability check
			// fails; the files are checked only after shutdown.
			server.stop();
		}
		assertEquals("root", load(config).getProperty("jdbc.user"));
		assertEquals("p@ss=中文\\1", load(config).getProperty("jdbc.password"));
		assertEquals("s3cret", load(properties).getProperty("app.secret"));
		// Compares raw bytes rather than loaded properties, because the check is that the file was
		// left untouched.
		assertEquals("a=1", new String(Files.readAllBytes(plain.toPath()), StandardCharsets.ISO_8859_1));
	}
}
