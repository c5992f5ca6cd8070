/*
 * Wraps one commons-net FTP connection per instance: the constructor connects with GBK control
 * encoding, logs in, switches to binary transfer and optionally to passive mode, or throws
 * BusinessException 103. The download, upload, browser-download and delete methods all share that
 * one connection, and its working directory persists between calls, so a relative directory
 * resolves against whatever the previous call changed to. Call close when done; finalize
 * disconnects too if close was never called.
 */
package com.wp.stone.common.net;

import com.wp.stone.common.exception.BusinessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FTP客户端
 */
public class FtpClient {

	/**
	 * This is the single shared connection; null marks a failed login or a closed client.
	 */
	FTPClient ftpc = new FTPClient();
	private final Logger logger = LoggerFactory.getLogger(FtpClient.class);
	/**
	 * Per-instance formatter that builds the timestamp suffix for renamed uploads.
	 */
	private final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss");
	private String serverInfo;

	@Override
	protected void finalize() throws Throwable {
		// 断开服务器连接
		if (ftpc != null) {
			logger.debug(">>>>>>>>>>断开ftp连接:{}" + serverInfo);
			ftpc.disconnect();
			ftpc = null;
		}
		super.finalize();
	}

	/**
	 * 连接ftp,控制编码使用GBK
	 * @param host 服务器ip
	 * @param port 端口
	 * @param userName FTP用户名
	 * @param password FTP密码
	 * @param pasv 是否进入Passive模式,true以本地端口连接服务器，false以服务器端口连接到本地服务器（即主动模式）
	 */
	public FtpClient(String host, int port, String userName, String password,Boolean pasv) {
		// Used in log lines and exception texts; it holds host, port and user but not the
		// password.
		serverInfo = "ip:"+host+":"+port+", user:"+userName;
		logger.debug(">>>>>>>>>>开始FTP连接:{}" + serverInfo);
		try {
			/* 编码设置ftp客户端默认编码GBK */
			ftpc.setControlEncoding("GBK"); 
			/* 1 连接服务器 */
			ftpc.connect(host, port);
			// Positive completion means a 2xx reply, which confirms the server greeting was
			// accepted before the login is tried.
			int reply = ftpc.getReplyCode();
			if (FTPReply.isPositiveCompletion(reply)) {
				logger.debug(">>>>>>>>>>连接FTP成功");
				/* 2 设置用户名密码 */
				ftpc.login(userName, password);
				/* 判断服务器连接是否成功 */
				reply = ftpc.getReplyCode();
				if (FTPReply.isPositiveCompletion(reply)) {
					/* 3 设置以二进制流的方式传输 */
					if (ftpc.setFileType(FTPClient.BINARY_FILE_TYPE)) {
						logger.debug(">>>>>>>>>>登录FTP成功");
					} else {
						logger.debug("设置二进制传输失败");
					}
				} else {
					// A rejected login disconnects and nulls the connection, so the check after
					// the try block throws code 103.
					ftpc.disconnect();// 断开FTP连接
					ftpc = null;
					logger.warn(">>>>>>>>>>登录FTP失败:{}" + serverInfo);
				}
				
				/*  设置Passive模式 */
				if (pasv) {
					// Passive mode applies to the data connections opened by later list, retrieve
					// and store calls.
					ftpc.enterLocalPassiveMode();
				}

			}
		} catch (Exception e) {
			// Any failure during connect or login also nulls the connection, which turns it into
			// the same BusinessException 103.
			ftpc = null;
			e.printStackTrace();
			logger.error(">>>>>>>>>>登录FTP失败:{}" + serverInfo);
		}
		if (ftpc == null)
			throw new BusinessException(103, "登录FTP失败:" + serverInfo);
	}

	/**
	 * 断开服务器连接
	 */
	public void close() throws IOException {
		if (ftpc != null) {
			logger.debug(">>>>>>>>>>断开ftp连接:{}" + serverInfo);
			ftpc.disconnect();
			ftpc = null;
		}
	}

	/**
	 * 下载ftp文件到本地
	 * 
	 * @param srcDir
	 *            ftp目录
	 * @param srcFileName
	 *            ftp文件名
	 * @param destDir
	 *            本地目录
	 * @param destFileName
	 *            下载到本地文件
	 */
	public void getFileFromServer(String srcDir, String srcFileName,
			String destDir, String destFileName) throws Exception {

		logger.info("ftp下载:从"
				+ (srcDir == null ? "当前目录" : srcDir) + srcFileName
				+ "下载到" + destDir + destFileName);
		// 物理上建立注册的本地目录
		boolean mkdirFlag = new File(destDir).mkdirs();
		// mkdirs also returns false when the directory already exists, so this flag is only logged
		// and never checked.
		logger.debug("本地目录是否存在标志>>>" + mkdirFlag);
		// 开始下载文件
		if (srcDir != null && srcDir.trim().length() > 0) {
			// The result of the directory change is not checked, and the new directory stays in
			// effect for later calls on this client.
			ftpc.changeWorkingDirectory(srcDir);
		}
		// The whole directory is listed and names are compared exactly; a missing file only logs
		// 文件不存在 and throws nothing.
		FTPFile fs[] = ftpc.listFiles();
		boolean fileExists = false;
		for (FTPFile ff : fs) {
			if (ff.getName().equals(srcFileName)) {
				// The local path is a plain concatenation, so destDir must end with a separator,
				// as the two-argument overload guarantees.
				OutputStream os = new FileOutputStream(new File(destDir+ destFileName));
				ftpc.retrieveFile(ff.getName(), os);
				os.close();
				fileExists = true;
			}
		}
		logger.info((fileExists ? "下载文件完成!" : "文件不存在!")
				+ destFileName);
	}

	/**
	 * 下载ftp文件到本地
	 * @param srcFilePath ftp完整路径
	 * @param destFilePath 本地文件完整路径
	 * @throws Exception
	 */
	public void getFileFromServer(String srcFilePath, String destFilePath) throws Exception {

		// Both halves keep the trailing slash in the directory: /data/in/a.txt gives /data/in/ and
		// a.txt. A path without a slash gives an empty directory, so no directory change happens.
		String srcDir = srcFilePath.substring(0, srcFilePath.lastIndexOf("/")
				+ 1);// ftp目录
		String srcFileName = srcFilePath.substring(srcFilePath.lastIndexOf("/") + 1);// ftp文件名
		// This splits on the platform separator, so on Unix /tmp/b.txt gives /tmp/ and b.txt.
		String destDir = destFilePath.substring(0, destFilePath
				.lastIndexOf(File.separator)
				+ 1);// 本地目录
		String destFileName = destFilePath.substring(destFilePath
				.lastIndexOf(File.separator) + 1);// 下载到本地文件名
		getFileFromServer(srcDir, srcFileName, destDir, destFileName);
	}

	/**
	 * 上传本地文件到ftp
	 * @param srcFileFullPath 本地文件目录
	 * @param destDir ftp目录
	 * @param destFileName fpt文件名
	 * @param renameFlag 是否要加当前时间做后辍 如xxx.doc=>xxx_yyyyMMddHHmmss.doc true加后辍 false不加
	 * @return ftp上传的完整路径
	 */
	public String putFileToServer(String srcFileFullPath, String destDir,
			String destFileName, boolean renameFlag) throws Exception {
		if (renameFlag) {
			// The split is at the last dot: report.doc becomes report_yyyyMMddHHmmss.doc, a.tar.gz
			// becomes a.tar_yyyyMMddHHmmss.gz, and a name without a dot just gets the suffix
			// appended.
			int extIdx = destFileName.lastIndexOf(".");
			String suffix = "_" + SDF.format(new Date());
			destFileName = extIdx == -1 ? destFileName + suffix : destFileName
					.substring(0, extIdx)
					+ suffix + destFileName.substring(extIdx);
		}
		logger.info("ftp上传：从" + srcFileFullPath + "上传到" + destDir + destFileName);
		// makeDirectory returns false when the directory already exists, so only a failed
		// directory change aborts, with code 105.
		boolean mkdirFlag = ftpc.makeDirectory(destDir);
		logger.debug("本地目录是否存在标志>>>" + mkdirFlag);
		if (!ftpc.changeWorkingDirectory(destDir))
			throw new BusinessException(105, "FTP目录切换失败:" + destDir);
		InputStream ins = new FileInputStream(new File(srcFileFullPath));
		// A false store result is raised as code 105; the returned path is destDir plus the final
		// name, so destDir needs its trailing slash.
		boolean stored = ftpc.storeFile(destFileName, ins);
		ins.close();
		if (!stored)
			throw new BusinessException(105, "FTP上传失败:" + destDir + destFileName);
		
		logger.info("{}上传完成",srcFileFullPath);
		return destDir + destFileName;
	}

	/**
	 * 下载文件到客户端
	 * @param fileFullPath ftp完整路径
	 * @param response 响应
	 */
	public void downloadFileToJsp(String fileFullPath, HttpServletResponse response) throws Exception {
		
		// The path is URL-decoded first. It must contain a slash, because substring(0, -1) would
		// throw otherwise. Unlike the other download, the directory here has no trailing slash.
		fileFullPath = URLDecoder.decode(fileFullPath, "UTF-8");
		logger.info("准备下载ftp文件:"+fileFullPath);
		String dir = fileFullPath.substring(0, fileFullPath.lastIndexOf("/"));
		String fileName = fileFullPath.substring(fileFullPath.lastIndexOf("/") + 1);
		// 开始下载文件
		if (dir != null && dir.trim().length() > 0) {
			ftpc.changeWorkingDirectory(dir);
		}
		FTPFile fs[] = ftpc.listFiles();
		boolean fileExists = false;
		for (FTPFile ff : fs) {
			if (ff.getName().equals(fileName)) {
				// The reset clears any buffered output and headers before the attachment headers
				// are set, and the file name is URL-encoded as UTF-8 in Content-Disposition.
				response.reset();
				response.setContentType("application/octet-stream;charset=utf-8");
				response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "utf-8"));
				OutputStream os = response.getOutputStream(); 
				ftpc.retrieveFile(ff.getName(), os);
				os.flush();
				os.close();
				fileExists = true;
			}
		}
		logger.info((fileExists ? "下载文件完成!" : "文件不存在!")+ fileFullPath);
		if(!fileExists){
			// When no file matches, the body carries a short text message encoded with the
			// platform default charset instead of file bytes.
			response.getOutputStream().write(("文件不存在" + fileFullPath).getBytes());
		}
	}

	/**
	 * 删除ftp文件
	 * @param srcDir ftp目录
	 * @param srcFileName ftp文件名
	 */
	public void deleteFileByServer(String srcDir, String srcFileName) throws Exception {
		logger.info("准备删除文件,{}",srcFileName);
		if (srcDir != null && srcDir.trim().length() > 0) {
			ftpc.changeWorkingDirectory(srcDir);
		}
		// deleteFile returns false for any refusal by the server, and that result is only logged,
		// as file not found.
		boolean deleted = ftpc.deleteFile(srcFileName);
		logger.info((deleted ? "删除文件完成!" : "文件不存在!")+ srcFileName);
	}
}
