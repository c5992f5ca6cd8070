/*
 * Performs RSA public-key encryption and private-key decryption with Base64-encoded keys. Public
 * keys are parsed as X.509 and private keys as PKCS#8 through a lazily cached KeyFactory from the
 * BouncyCastle provider. Key-related failures become SecurityException with a message, while other
 * checked failures print a stack trace and return null, so callers must handle both outcomes.
 */
package com.wp.stone.common.security.util;

import com.wp.stone.common.utils.Encodes;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaSecurity {
    private static final String ALGORITHM = "RSA";

    /**
     * Built on first use by getKeyFactory and reused afterwards; that method has no
     * synchronization.
     */
    private static KeyFactory _keyFactory;

    /**
     * Shared provider for Cipher lookups; getKeyFactory passes its own separate provider instance.
     */
    private static Provider _provider = new BouncyCastleProvider();

    private static KeyFactory getKeyFactory() throws NoSuchAlgorithmException {
	if (_keyFactory == null) {
	    _keyFactory = KeyFactory.getInstance(ALGORITHM,
		    new BouncyCastleProvider());
	}

	return _keyFactory;
    }

    /**
     * 
     * @Description: 公钥加密
     * @param data
     * @param key
     * @return
     * @throws SecurityException
     */
    public static byte[] encryptByPublicKey(byte[] data, String key)
	    throws SecurityException {
	byte[] keyBytes = Encodes.decodeBase64(key);
	X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
	
	try {
	    PublicKey publicKey = getKeyFactory().generatePublic(x509KeySpec);
	    // Only "RSA" is named, so mode and padding are the provider's defaults for that name.
	    Cipher cipher = Cipher.getInstance(ALGORITHM, _provider);
	    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
	    return cipher.doFinal(data);
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	} catch (NoSuchPaddingException e) {
	    e.printStackTrace();
	} catch (InvalidKeyException e2) {
		e2.printStackTrace();
		throw new SecurityException("密钥不符合该算法，请检查密钥是否错误");
	}catch (IllegalBlockSizeException e) {
	    e.printStackTrace();
	} catch (BadPaddingException e) {
	    e.printStackTrace();
	    throw new SecurityException("密钥不符合该算法，请检查密钥是否错误");
	} catch (InvalidKeySpecException e) {
	    e.printStackTrace();
	} 
	return null;
    }

    /**
     * 
     * @Description: 私钥解密
     * @param data
     * @param key
     * @return
     * @throws SecurityException
     */
    public static byte[] decryptByPrivateKey(byte[] data, String key)
	    throws SecurityException {
        // A null payload returns null before the key is decoded; the key itself is not checked.
        if(data == null){
            return null;
        }
	byte[] keyBytes = Encodes.decodeBase64(key);
	PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

	try {
	    PrivateKey privateKey = getKeyFactory().generatePrivate(
		    pkcs8KeySpec);
	    Cipher cipher = Cipher.getInstance(ALGORITHM, _provider);
	    cipher.init(Cipher.DECRYPT_MODE, privateKey);
	    return cipher.doFinal(data);
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	} catch (NoSuchPaddingException e) {
	    e.printStackTrace();
	} catch (InvalidKeyException e1){
		e1.printStackTrace();
		throw new SecurityException("密钥不符合该算法，请检查密钥是否错误");
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    throw new SecurityException("待处理数据有问题");
	} catch(IllegalBlockSizeException e){
		e.printStackTrace();
		throw new SecurityException("待处理数据有问题");
	} catch (BadPaddingException e2){
	    e2.printStackTrace();
	    throw new SecurityException("密钥不符合该算法，请检查密钥是否错误");
    } catch (InvalidKeySpecException e3) {
	e3.printStackTrace();
	}
	return null;
    }
}
