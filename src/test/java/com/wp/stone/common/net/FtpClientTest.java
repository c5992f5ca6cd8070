/*
 * Tests FtpClient against an Apache FtpServer started before each test on a loopback port chosen
 * by the system. It sets up two users who share one home folder: "stone" can write and "reader"
 * cannot. The tests upload, download, delete and rename files. They check the results straight on
 * the server's home folder and the local temporary files. One test also serves a download through
 * an embedded Jetty servlet. Wrong passwords and refused uploads are expected to raise
 * BusinessException.
 */
package com.wp.stone.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wp.stone.common.exception.BusinessException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FtpClient测试，连接测试内启动的Apache FtpServer
 */
public class FtpClientTest {
	private static final String HOST = "127.0.0.1";
	/**
	 * The content has two lines and UTF-8 non-ASCII bytes, so byte-for-byte comparisons show that
	 * transfers keep the exact bytes.
	 */
	private static final byte[] CONTENT = "ftp file content\n第二行".getBytes(StandardCharsets.UTF_8);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File home;
	private File local;
	private FtpServer ftpServer;
	private int port;

	@Before
	public void startFtpServer() throws Exception {
		home = folder.newFolder("home");
		local = folder.newFile("local.txt");
		Files.write(local.toPath(), CONTENT);
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress(HOST);
		// Port 0 lets the system pick a free port; the real port can be read only after start,
		// which is why it is read at the end of this method.
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("stone");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Only "stone" gets WritePermission; "reader" is saved with no authorities, so the server
		// refuses its uploads.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		BaseUser reader = new BaseUser();
		reader.setName("reader");
		reader.setPassword("secret");
		reader.setHomeDirectory(home.getAbsolutePath());
		serverFactory.getUserManager().save(reader);
		ftpServer = serverFactory.createServer();
		ftpServer.start();
		port = serverFactory.getListener("default").getPort();
	}

	@After
	public void stopFtpServer() {
		ftpServer.stop();
	}

	/**
	 * Creates the parent directories so tests can place fixtures on the server; a leading "/" in
	 * path still resolves under home.
	 */
	private File serverFile(String path) throws IOException {
		File file = new File(home, path);
		file.getParentFile().mkdirs();
		return file;
	}

	@Test(timeout = 30000)
	public void logsInWithEitherPasvClosesAndThrowsOnWrongPassword() throws Exception {
		for (boolean pasv : new boolean[] { true, false }) {
			FtpClient client = new FtpClient(HOST, port, "stone", "secret", pasv);
			// Checks that the constructor's pasv flag sets the data connection mode of the
			// underlying FTPClient.
			assertEquals(pasv ? FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE : FTPClient.ACTIVE_LOCAL_DATA_CONNECTION_MODE, client.ftpc.getDataConnectionMode());
			// The returned remote path is the directory followed by the file name.
			assertEquals("/up/a.txt", client.putFileToServer(local.getPath(), "/up/", "a.txt", false));
			assertArrayEquals(CONTENT, Files.readAllBytes(serverFile("up/a.txt").toPath()));
			FTPClient connection = client.ftpc;
			client.close();
			// The client's FTPClient reference is kept before close, so the test can check that
			// close really disconnected it.
			assertFalse(connection.isConnected());
			try {
				new FtpClient(HOST, port, "stone", "wrong", pasv);
				fail();
			} catch (BusinessException e) {
				// A failed login is expected to raise BusinessException with code 103.
				assertEquals(103, e.getCode());
			}
		}
	}

	@Test
	public void putFileThrowsWhenServerRefusesDirectoryOrUpload() throws Exception {
		try {
			// The test expects the upload into a nested directory that does not yet exist to
			// throw, and expects no stray file at the home root.
			new FtpClient(HOST, port, "stone", "secret", true).putFileToServer(local.getPath(), "/new/sub/", "a.txt", false);
			fail();
		} catch (BusinessException e) {
			assertFalse(serverFile("a.txt").exists());
		}
		try {
			// "reader" has no write permission, so the upload must throw and leave nothing behind.
			new FtpClient(HOST, port, "reader", "secret", true).putFileToServer(local.getPath(), "/", "b.txt", false);
			fail();
		} catch (BusinessException e) {
			assertFalse(serverFile("b.txt").exists());
		}
	}

	@Test
	public void putFileWithRenameFlagAddsTimeBeforeExtension() throws Exception {
		String path = new FtpClient(HOST, port, "stone", "secret", true).putFileToServer(local.getPath(), "/up/", "report.txt", true);
		// With the rename flag, an underscore and 14 digits go in before the extension, e.g.
		// /up/report_ followed by 14 digits and .txt.
		assertTrue(path, path.matches("/up/report_\\d{14}\\.txt"));
		assertArrayEquals(CONTENT, Files.readAllBytes(serverFile(path).toPath()));
	}

	@Test
	public void getFileFromServerBringsBytesBackAndNothingForMissingName() throws Exception {
		Files.write(serverFile("down/a.txt").toPath(), CONTENT);
		FtpClient client = new FtpClient(HOST, port, "stone", "secret", false);
		File dest = new File(folder.getRoot(), "got" + File.separator + "a.txt");
		client.getFileFromServer("/down/a.txt", dest.getPath());
		assertArrayEquals(CONTENT, Files.readAllBytes(dest.toPath()));
		File missing = new File(folder.getRoot(), "got" + File.separator + "missing.txt");
		// A missing remote file is expected to cause no exception and to create no local file.
		client.getFileFromServer("/down/missing.txt", missing.getPath());
		assertFalse(missing.exists());
	}

	@Test
	public void downloadFileToJspServesAttachmentFromServlet() throws Exception {
		Files.write(serverFile("dl/my report.txt").toPath(), CONTENT);
		Server jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost(HOST);
		jetty.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				try {
					// Each request builds its own client, and the path comes from the query
					// parameter.
					new FtpClient(HOST, port, "stone", "secret", true).downloadFileToJsp(req.getParameter("path"), resp);
				} catch (Exception e) {
					// Any failure is wrapped because doGet may only throw IOException or
					// ServletException.
					throw new IOException(e);
				}
			}
		}), "/download");
		jetty.setHandler(context);
		jetty.start();
		try {
			String base = "http://" + HOST + ":" + connector.getLocalPort() + "/download?path=";
			HttpURLConnection found = (HttpURLConnection) new URL(base + URLEncoder.encode("/dl/my report.txt", "UTF-8")).openConnection();
			assertArrayEquals(CONTENT, read(found.getInputStream()));
			// The space in the file name is expected to appear as "+", which is URLEncoder-style
			// encoding of the header filename.
			assertEquals("attachment;filename=my+report.txt", found.getHeaderField("Content-Disposition"));
			HttpURLConnection missing = (HttpURLConnection) new URL(base + "/dl/none.txt").openConnection();
			// For a missing file, the body is the message text; the expected bytes use the
			// platform default charset.
			assertArrayEquals(("文件不存在" + "/dl/none.txt").getBytes(), read(missing.getInputStream()));
		} finally {
			jetty.stop();
		}
	}

	/**
	 * Reads the stream until read signals its end, then closes it.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void deleteFileByServerRemovesFile() throws Exception {
		File file = serverFile("del/a.txt");
		Files.write(file.toPath(), CONTENT);
		// The remote directory and the file name are passed separately.
		new FtpClient(HOST, port, "stone", "secret", false).deleteFileByServer("/del", "a.txt");
		assertFalse(file.exists());
	}
}
