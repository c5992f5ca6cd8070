/*
 * Decrypts values written as ENC(Base64) in the .properties files of one directory and rewrites
 * those files in place. scanPropertiesFiles lists the directory and passes each regular
 * .properties file to decryptPropertiesFile. That method reads the lines as ISO-8859-1, swaps
 * every ENC(...) on non-comment lines for the output of decrypt, and writes the file back only
 * when at least one match was found. decrypt uses AES with the fixed PROPERTIES_KEY and escapes
 * its result, so every rewritten line is plain ASCII. IO failures surface as BusinessException
 * code 104.
 */
package com.wp.stone.common.property;

import com.wp.stone.common.exception.BusinessException;
import com.wp.stone.common.security.util.AESSecurityImpl;
import com.wp.stone.common.security.util.SecurityUtil;
import com.wp.stone.common.utils.Encodes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 属性文件解密工具：将属性文件中写作ENC(密文)的值解密为明文，写回原文件
 */
public class EncryptPropertiesUtil {
	/**
	 * 属性值密钥，ENC()中为属性值以此密钥AES加密后的Base64密文
	 */
	public static final String PROPERTIES_KEY = "StoneCommonKey16";
	/**
	 * Group 1 accepts only Base64 alphabet characters, so an ENC( ) holding spaces or any other
	 * character is not matched and stays as it is.
	 */
	private static final Pattern ENC_VALUE = Pattern.compile("ENC\\(([A-Za-z0-9+/=]*)\\)");
	/**
	 * 属性文件默认编码
	 */
	private static final Charset CHARSET = StandardCharsets.ISO_8859_1;
	private static final Logger logger = LoggerFactory.getLogger(EncryptPropertiesUtil.class);

	/**
	 * 解密目录下(不含子目录)各.properties文件中ENC()形式的值，目录不存在时跳过
	 * @param directory 属性文件目录
	 * @throws BusinessException
	 */
	public static void scanPropertiesFiles(String directory) throws BusinessException {
		// listFiles returns null when the path is missing or is not a directory, which is the case
		// the null check turns into a skip.
		File[] files = new File(directory).listFiles();
		if (null == files) {
			logger.debug("属性文件目录不存在:{}", directory);
			return;
		}
		for (File file : files) {
			// Only direct children are handled; subdirectories are never entered.
			if (file.isFile() && file.getName().endsWith(".properties"))
				decryptPropertiesFile(file);
		}
	}

	private static void decryptPropertiesFile(File file) throws BusinessException {
		try {
			// ISO-8859-1 maps each byte to exactly one char, so lines that are not changed,
			// including UTF-8 text, go back to disk byte for byte.
			List<String> lines = Files.readAllLines(file.toPath(), CHARSET);
			boolean encrypted = false;
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				// Lines whose first non-blank character is # or ! are properties comments, so any
				// ENC() inside them is left encrypted.
				if (line.trim().startsWith("#") || line.trim().startsWith("!"))
					continue;
				Matcher matcher = ENC_VALUE.matcher(line);
				StringBuffer plainLine = new StringBuffer();
				while (matcher.find()) {
					matcher.appendReplacement(plainLine, Matcher.quoteReplacement(decrypt(matcher.group(1))));
					encrypted = true;
				}
				matcher.appendTail(plainLine);
				lines.set(i, plainLine.toString());
			}
			if (encrypted) {
				// Files.write ends every line with the platform line separator, so a rewritten
				// file may end up with different line endings and a final newline.
				Files.write(file.toPath(), lines, CHARSET);
				logger.info("属性文件解密完成:{}", file);
			}
		} catch (IOException e) {
			throw new BusinessException(104, "属性文件解密失败:" + file, e);
		}
	}

	/**
	 * 解密属性值，非ASCII字符及反斜杠写作\\uXXXX，使属性文件按ISO-8859-1或UTF-8加载均得明文
	 */
	private static String decrypt(String cipherText) throws BusinessException {
		byte[] plain = new AESSecurityImpl().decrypt(Encodes.decodeBase64(cipherText), SecurityUtil.getBytes(PROPERTIES_KEY));
		StringBuilder value = new StringBuilder();
		for (char c : new String(plain, StandardCharsets.UTF_8).toCharArray()) {
			if (c < 0x80 && c != '\\')
				value.append(c);
			else
				value.append(String.format("\\u%04x", (int) c));
		}
		return value.toString();
	}
}
