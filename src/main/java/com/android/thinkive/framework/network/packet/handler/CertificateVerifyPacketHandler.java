/*
 * Verifies the server during connection setup. A 12-byte header gives the original and encrypted
 * body lengths. The body is decrypted with an RSA private key read from an asset named in the
 * system config. Its leading part is compared by MD5 with a server certificate asset, and its last
 * 32 bytes are taken as the server's random string. On a match, the connect manager moves to a
 * random-number verification state built from both random strings and issues its request; on a
 * mismatch an exception is thrown.
 */
package com.android.thinkive.framework.network.packet.handler;

import android.content.Context;
import android.util.Base64;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.socket.ConnectManager;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.state.VerifyRandNumState;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.EncryptUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.RSAUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class CertificateVerifyPacketHandler implements IPacketHandler {
	private Context context;
	private String randNum;
	private ConnectManager connectManager;
	private int origDataLen;//未加密的数据长度
	private int dataLen;
	/**
	 * This field is static, so the key asset is read only on the first parse and reused by every
	 * later instance.
	 */
	private static String privateKeyText = null;

	public CertificateVerifyPacketHandler(Context context,
			String randNum, ConnectManager connectManager) {
		this.context = context;
		this.randNum = randNum;
		this.connectManager = connectManager;
		connectManager.getOutputStream();
	}

	@Override
	public int returnHeaderLength() {
		return 12;
	}

	@Override
	public int returnDataLength() {
		return dataLen;
	}

	@Override
	public void parseHeaderData(byte[] headerData) {
		int msgType = ByteUtil
				.bytesToInt(ArrayUtil.cutArray(headerData, 0, 4));
		origDataLen = ByteUtil
				.bytesToInt(ArrayUtil.cutArray(headerData, 4, 8));
		dataLen = ByteUtil
				.bytesToInt(ArrayUtil.cutArray(headerData, 8, 12));
		Log.e("msgType = " + msgType + " origDataLen = " + origDataLen + " dataLen = " + dataLen);
	}

	@Override
	public void parseBodyData(ByteBuffer bodyByteBuffer, SocketRequestBean socketRequestBean) throws Exception {
		byte[] bodyByteArray = new byte[dataLen];
		bodyByteBuffer.get(bodyByteArray);

		//证书校验过程：用本地私钥解密服务器返回的数据
		if (null == privateKeyText) {
			String privateKeyPath = ConfigManager.getInstance().getSystemConfigValue("privateKey");
			Log.d("privateKey = " + privateKeyPath);
			loadPrivateKeyText(privateKeyPath);
		}
		
		// The cached text is Base64-decoded into PKCS#8 bytes, and KeyFactory turns those into an
		// RSA private key for PKCS1-padded decryption.
		byte[] pribateKeyBytes = Base64.decode(privateKeyText, Base64.DEFAULT);
		//生成标准密钥结构，使用密钥家族RSA
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(pribateKeyBytes);
		RSAPrivateKey prikey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);
		byte[] unDecryData = RSAUtil.decrypt(prikey, bodyByteArray, "RSA/ECB/PKCS1Padding");
		Log.e("unEncryData len = " + unDecryData.length);
		
		String remoteServerCerMd5 = null;
		String localServerCerMd5 = null;
		// The decrypted data is split at origDataLen - 32. With origDataLen 1056, the certificate
		// is bytes 0..1024 and the server random string is bytes 1024..1056, decoded as UTF-8.
		byte[] remoteServerCerByte = ArrayUtil.cutArray(unDecryData, 0, origDataLen - 32);
		//对比本地crt文件内容与解密后crt文件内容的md5值
		String serverCerPath = ConfigManager.getInstance().getSystemConfigValue("serverCer");
		localServerCerMd5 = EncryptUtil.encryptToMD5(readAssetBytes(serverCerPath));
		remoteServerCerMd5 = EncryptUtil.encryptToMD5(remoteServerCerByte);
		String serverRandStr = new String(ArrayUtil.cutArray(unDecryData, origDataLen - 32, origDataLen), "utf-8");
		
		Log.e("localServerCerMd5 = " + localServerCerMd5);
		Log.e("remoteServerCerMd5 = " + remoteServerCerMd5);
		Log.e("serverRandStr = " + serverRandStr);
		
		// Only the MD5 digests are compared, and a mismatch throws before any state change.
		if (!localServerCerMd5.equals(remoteServerCerMd5)) {
			throw new Exception("证书校验失败!");
		}
		
		VerifyRandNumState verifyRandNumState = new VerifyRandNumState(randNum, serverRandStr);
		connectManager.setState(verifyRandNumState);
		verifyRandNumState.request(connectManager);
	}

	private void loadPrivateKeyText(String privateKeyPath) throws Exception {
		StringBuilder keyBuilder = new StringBuilder();
		InputStream keyIs = context.getAssets().open(privateKeyPath);
		String keyLine = "";
		BufferedReader keyReader = new BufferedReader(new InputStreamReader(keyIs));
		while((keyLine=keyReader.readLine())!=null){
			// Lines starting with "--", such as PEM BEGIN and END markers, are dropped and the
			// rest are joined with newlines. The closing substring removes the last newline, so an
			// asset with no body lines makes it throw.
			if (keyLine.startsWith("--")) {
				continue;
			}
			keyBuilder.append(keyLine).append("\n");
		}
		keyIs.close();
		keyReader.close();
		privateKeyText = keyBuilder.toString().substring(0, keyBuilder.toString().length() - 1);
	}
	
	private byte[] readAssetBytes(String fileName) throws Exception {
		InputStream certBis = context.getAssets().open(fileName);
		// Reads the whole asset into memory in 1 KB chunks and returns its bytes.
		ByteArrayOutputStream assetBtos = new ByteArrayOutputStream(1024);
		byte[] fileBytes = new byte[1024];
		int length = 0;
		while ((length = certBis.read(fileBytes)) != -1) {
			assetBtos.write(fileBytes, 0, length);
		}
		certBis.close();
		assetBtos.close();
		return assetBtos.toByteArray();
	}
}
