/*
 * Implements ICryptoInterface with the Crypto library: text is encrypted to uppercase hex and
 * back, and files are streamed through cipher streams from one path to another. Each call builds a
 * fresh Crypto whose key chain lives in shared preferences and uses one fixed Entity, so only data
 * made the same way decrypts. Caught failures are logged, not thrown: the text methods then return
 * their input and the file methods return false.
 */
package com.rentedex.saas.android.model.common.attachment.download.utils;

import android.content.Context;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.rentedex.m1.base.io.IOUtility;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** 
 * facebook加密工具类
 */
public class FacebookCryptoImp implements ICryptoInterface{

	/** 
	 * 对内容进行加密
	 * @param pianText
	 * @param context
	 * @return
	 */ 
	@Override
	public String encryption(String pianText, Context context) {
		try {
			
			// Null or empty text skips encryption and is returned as given.
			if (null != pianText && !"".equals(pianText)) {
				Crypto crypto = getCrypto(context);
				// If the native crypto library is not available, the text is returned without
				// encryption.
				if(crypto.isAvailable()){
					Entity enetity = getEntity();
					byte[] plainBytes = pianText.getBytes();
					byte[] cryptoByte = crypto.encrypt(plainBytes, enetity);
					// The ciphertext is returned as hex so it stays printable text; each byte
					// becomes two characters.
					return parseByteToHexStr(cryptoByte);
				}
			}
			
		} catch (IOException e) {
			LogM.i("tag", e.toString());
		} catch (CryptoInitializationException e) {
			LogM.i("tag", e.toString());
		} catch (KeyChainException e) {
			LogM.i("tag", e.toString());
		}
		
		return pianText;
	}

	@Override
	public String decryption(String pianText, Context context) {
		try {
			
			if (null != pianText && !"".equals(pianText)) {
				Crypto crypto = getCrypto(context);
				if(crypto.isAvailable()){
					Entity enetity = getEntity();
					// Non-hex characters make the parse throw NumberFormatException, which is
					// caught below, so such input comes back unchanged.
					byte[] cryptoByte = parseHexStrToByte(pianText);
					byte[] plainBytes = crypto.decrypt(cryptoByte, enetity);
					// pianText is replaced only after decrypt succeeds, so every caught failure
					// returns the original argument.
					pianText = IOUtility.toString(plainBytes);
				}
			}
		} catch (IOException e) {
			LogM.i("tag", e.toString());
		} catch (CryptoInitializationException e) {
			LogM.i("tag", e.toString());
		} catch (KeyChainException e) {
			LogM.i("tag", e.toString());
		} catch (NumberFormatException e) {
			LogM.i("tag", e.toString());
		}
		return pianText;
	}

	 /**
     * 对文件进行加密
     * @param orgPath
     * @param toPath
     * @param context
     * @return 
     */ 
    @Override
    public boolean encryption(String orgPath,String toPath, Context context){
    	boolean flag = false;
    	try {
    		Crypto crypto = getCrypto(context);
    		if(crypto.isAvailable()){
    			Entity enetity = getEntity(); 
        		File f = new File(toPath);  
        		OutputStream fileStream = new BufferedOutputStream(    
						 new FileOutputStream(f));
				OutputStream outputStream = null;
				try {
				// If getCipherOutputStream throws, outputStream stays null and the finally below
				// closes the buffered file stream instead.
				outputStream = crypto.getCipherOutputStream(    
				         fileStream, enetity);  
				//读取原始文件
				File oldfile = new File(orgPath);
				if(oldfile.exists()){
					InputStream inStream = new FileInputStream(orgPath);  
					try {
						IOUtility.copy(inStream, outputStream);  
					} finally {
						inStream.close();
					}
					flag = true;
				}
				} finally {
					if (outputStream != null) {
						outputStream.close(); 
					} else {
						fileStream.close();
					}
				}
    		}
    		
    	} catch (IOException e) {
    		LogM.i("tag", e.toString());
		}catch (CryptoInitializationException e) {
			LogM.i("tag", e.toString());
		} catch (KeyChainException e) {
			LogM.i("tag", e.toString());
		}
		return flag;
    }
    
    /**
     * 将文件解密
     * @param inFile 
     * @param outFile
     * @param context
     * @return    
     */ 
    @Override
    public boolean decryption(String inFile,String outFile, Context context) {
    	boolean flag = false;
		try {
			File inf = new File(inFile);
			// Only an existing regular file is decrypted; otherwise false is returned and outFile
			// is not opened.
			if(inf.exists() && inf.isFile()){
				Crypto crypto = getCrypto(context);
				if(crypto.isAvailable()){
					Entity enetity = getEntity();
					
					File f = new File(outFile);  
		    		OutputStream outs = new BufferedOutputStream(    
								 new FileOutputStream(f));
					FileInputStream fileStream = null;
					InputStream inputStream = null;
					try {
					fileStream = new FileInputStream(inFile);  
					inputStream = crypto.getCipherInputStream(    
					         fileStream, enetity);
					//解密后写入outFile文件中
					IOUtility.copy(inputStream, outs);  
					} finally {
						// The output is closed even if copying fails, then whichever input stream
						// was opened is closed.
						try {
							outs.close();
						} finally {
							if (inputStream != null) {
								inputStream.close(); 
							} else if (fileStream != null) {
								fileStream.close();
							}
						}
					}
					flag = true;
				}
			}
			
		} catch (IOException e) {
			LogM.i("tag", e.toString());
		} catch (CryptoInitializationException e) {
			LogM.i("tag", e.toString());
		} catch (KeyChainException e) {
			LogM.i("tag", e.toString());
		}
		return flag;
    }
	
	/**
	 * Each byte is masked to 0..255 and written as two uppercase hex digits: byte -1 gives FF, and
	 * byte 10 gives a, padded to 0A.
	 */
	public static String parseByteToHexStr(byte buf[])
	{
		StringBuffer stb = new StringBuffer(1024);
		for (int i = 0; i < buf.length; i++)
		{
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1)
				hex = '0' + hex;
			stb.append(hex.toUpperCase(Locale.ENGLISH));
		}
		return stb.toString();
	}

    /**
	 * 将16进制转换为二进制
	 */
	public static byte[] parseHexStrToByte(String hexStr)
	{
		if (hexStr.length() < 1)
			return null;
		// Two characters make one byte; with an odd length the last character is not read, so ABC
		// yields one byte.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			String highDigit = hexStr.substring(2 * i, 2 * i + 1);
			String lowDigit = hexStr.substring(2 * i + 1, 2 * i + 2);
			int high = Integer.parseInt(highDigit, 16);
			int low = Integer.parseInt(lowDigit, 16);
			// high*16+low is 0..255 and the cast wraps values above 127: FF gives 255, stored as
			// byte -1, which reverses parseByteToHexStr.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}
	
	/**
	 * A new Crypto per call; its key chain is kept in the context's shared preferences, so later
	 * calls find the same key.
	 */
	private static Crypto getCrypto(Context context){
		return new Crypto(new SharedPrefsBackedKeyChain(context),new SystemNativeCryptoLibrary());
	}
	
	private static Entity getEntity(){
		// Encrypt and decrypt both use this one entity name; the library ties ciphertext to its
		// entity, so changing it leaves earlier data undecryptable.
		return new Entity("test");
	}
}
