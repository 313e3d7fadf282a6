/*
 * Builds the certificate handshake packet. packingBody reads the client certificate named by the
 * "clientCer" config value from assets, appends a fresh 32-digit random string, and RSA-encrypts
 * the result with the public key of the certificate named by "serverCer". packingBody also stores
 * the plain length, the encrypted length and the random string in fields. sendPacket calls
 * packingBody before packingHeader so the header carries those lengths; calling packingHeader
 * first would write the old values, which are zero on a new instance. After sending, callers read
 * the random string through getClientRandNum.
 */
package com.android.thinkive.framework.network.packet;

import android.content.Context;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.RSAUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Random;

public class CertificateVerifyPacket implements IPacket
{

    /**
     * Byte count of the certificate plus the random digits before encryption. Only packingBody
     * sets it.
     */
    private int oriDataLength;

    /**
     * Byte count of the RSA output. Only packingBody sets it.
     */
    private int dataLength;

    /**
     * Null until packingBody has run, and replaced with a new value on each call.
     */
    private String clientRandNum;

    private Context context;

    public CertificateVerifyPacket(Context context)
    {
        this.context = context;
    }

    public String getClientRandNum()
    {
        return clientRandNum;
    }

    @Override
    public void sendPacket(OutputStream outputStream) throws Exception
    {
        // The body has to be built first because it sets oriDataLength, dataLength and
        // clientRandNum, which the header and later callers read.
        byte[] bodyBytes = packingBody();
        byte[] headBytes = packingHeader();
        byte[] requestPacketBytes = ArrayUtil.addArray(headBytes, bodyBytes);

        Log.d("send request packet  length = " + requestPacketBytes.length + " oriDatalength = " + oriDataLength + " dataLen = " + dataLength);

        outputStream.write(requestPacketBytes);
        outputStream.flush();
    }


    @Override
    public byte[] packingHeader()
    {
        byte[] version = "TH".getBytes(); //版本 2字节
        // The int 4 marks this packet as a certificate submission rather than a normal request.
        byte[] submitCertificate = ByteUtil.intToBytes(4); //标识该包是证书请求
        byte[] oriDataLength = ByteUtil.intToBytes(this.oriDataLength); //包体未加密时长度
        byte[] dataLength = ByteUtil.intToBytes(this.dataLength); //包体加密后长度
        byte[] temp;
        temp = ArrayUtil.addArray(version, submitCertificate);
        temp = ArrayUtil.addArray(temp, oriDataLength);
        temp = ArrayUtil.addArray(temp, dataLength);
        return temp;
    }

    /**
     * 使用服务器公钥RSA加密客户端产生的32位随机数据包（需要加密的数据包包括客户端证书流和一个32位的随机数据）
     */
    @Override
    public byte[] packingBody() throws Exception
    {
        //Section for clientCer
        String fileName = ConfigManager.getInstance().getSystemConfigValue("clientCer");
        Log.d("clientCer = " + fileName);
        byte[] certificateData = readAssetBytes(fileName); //读取客户端公钥证书文件然后转为字节数据

        //Section for clientRandNum
        clientRandNum = generateRandNum();
        byte[] randData = clientRandNum.getBytes();

        //Section for clientRandNum and clientCer
        byte[] clientBytes = ArrayUtil.addArray(certificateData, randData);
        // Example: a 900-byte certificate plus 32 digit bytes gives oriDataLength 932.
        oriDataLength = clientBytes.length; //原始长度

        //Section for serverCer
        String serverCerFilename = ConfigManager.getInstance().getSystemConfigValue("serverCer");
        Log.d("serverCer = " + serverCerFilename);
        //获取服务器公钥证书
        PublicKey publicKey = getPubKeyByCer(serverCerFilename);

        Log.e("certificateData len = " + certificateData.length + " randData = " + randData.length + " clientBytes len = " + clientBytes.length);
        //使用服务器公钥RSA加密客户端产生的32位随机数据包（需要加密的数据包包括客户端证书流和一个32位的随机数据）
        byte[] encrptedDataBegin = RSAUtil.encrypt(publicKey, clientBytes, "RSA/ECB/PKCS1Padding");
        // The header records this encrypted length, which differs from oriDataLength.
        dataLength = encrptedDataBegin.length; //加密后长度（包头用于记录加密后长度）

        return encrptedDataBegin;
    }

    @Override
    public int getFlowNo()
    {
        // This packet carries no message sequence number, so 0 is returned.
        return 0;
    }


    /**
     * 读取assets 目录下 目标文件 转为字节数组返回
     */
    private byte[] readAssetBytes(String filename) throws Exception
    {
        InputStream inputStream = context.getAssets().open(filename);

        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        byte[] tmp = new byte[1024];
        // Reads the asset in chunks of up to 1024 bytes until read returns -1 at end of stream,
        // gathering them in baos.
        for (int len = -1; (len = inputStream.read(tmp)) != -1; )
        {
            baos.write(tmp, 0, len);
        }
        inputStream.close();
        baos.close();
        return baos.toByteArray();
    }

    /**
     * 生成32位数字组成的随机字符串
     */
    private static String generateRandNum()
    {
        StringBuffer str = new StringBuffer();
        Random rand = new SecureRandom();
        // Each of the 32 characters is a digit 0 to 9 drawn from SecureRandom, so randData above
        // is 32 bytes.
        for (int i = 0; i < 32; i++)
        {
            str.append(rand.nextInt(10));
        }
        return str.toString();
    }

    /**
     * 获取X509认证的公钥证书
     *
     * @throws Exception
     */
    public PublicKey getPubKeyByCer(String cerFilename) throws Exception
    {
        // Parses the asset as an X.509 certificate and returns only its public key for the RSA
        // step.
        CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
        InputStream inputStream = context.getAssets().open(cerFilename);
        Certificate c = certificatefactory.generateCertificate(inputStream);
        inputStream.close();
        return c.getPublicKey();
    }
}
