/*
 * Builds an info request packet. The header layout matches the trade packet, but the version is
 * "TN" and mMsgType is written as the base attribute byte. The body is the parameters joined as
 * key=value pairs separated by "&", sent as plain bytes with no encryption or compression. The
 * constructor takes the int function number and the first-digit branch id from the JSON function
 * number string.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;
import com.android.thinkive.framework.util.Log;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class InfoRequestPacket extends RequestPacket
{
    /**
     * 功能编号 转为int之后的值（协议中 头部用4个字节表示功能编号）
     */
    private int intFuncNo;


    public InfoRequestPacket(SocketRequestBean socketRequestBean)
    {
        super(socketRequestBean);
        intFuncNo = Integer.parseInt(mJsonFuncNo);
        // Example: "201001" gives intFuncNo 201001 and branch id 2. A non-numeric string throws
        // during construction.
        mBranchId = Short.parseShort(mJsonFuncNo.substring(0, 1));
    }

    /**
     * 构造数据包头部字节数组
     */
    @Override
    public byte[] packingHeader()
    {
        byte[] version = "TN".getBytes(); //版本 2字节
        byte[] bodyLen= ByteUtil.intToBytes(65536); //可扩展头长度
        byte[] baseAttri = new byte[1];
        baseAttri[0]=(byte) mMsgType;  //基本属性
        byte[] infoLenth = ByteUtil.intToBytes(mDataLength);  //信息包长度
        byte[] oriInfoLen= ByteUtil.intToBytes(mDataLength); //原始信息长度
        byte[] branchId= ByteUtil.shortToBytes(mBranchId); //交易功能分支
        byte[] functionNo = ByteUtil.intToBytes(intFuncNo); //功能编号
        byte[] messageNo = ByteUtil.intToBytes(mFlowNo); //消息序号
        byte[] errNo = ByteUtil.intToBytes(0); //错误编号
        byte[] extend = new byte[8];  //扩展字段
        // 扩展字段现在不填
        for( int i = 0; i < extend.length; i++ )
        {
            extend[i] = 0x00;
        }

        // Fields are joined in wire order and the receiver reads them by position, so this order
        // must match the protocol.
        byte[] temp;
        temp = ArrayUtil.addArray(version, bodyLen);
        temp = ArrayUtil.addArray(temp, baseAttri);
        temp = ArrayUtil.addArray(temp, infoLenth);
        temp = ArrayUtil.addArray(temp, oriInfoLen);
        temp = ArrayUtil.addArray(temp, branchId);
        temp = ArrayUtil.addArray(temp, functionNo);
        temp = ArrayUtil.addArray(temp, messageNo);
        temp = ArrayUtil.addArray(temp, errNo);
        temp = ArrayUtil.addArray(temp, extend);

        return temp;
    }


    /**
     * 将参数封装成一个数组字节返回
     *
     * @return byte[]
     */
    @Override
    public byte[] packingBody() throws Exception
    {
        Set<Entry<String, String>> entrySet = mParam.entrySet();
        Iterator<Entry<String, String>> iterator = entrySet.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        // Pairs follow the map's iteration order. Keys and values are appended as they are, with
        // no escaping, so a "&" or "=" inside a value goes out unchanged.
        while (iterator.hasNext())
        {
            Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            stringBuilder.append(key).append("=").append(value).append("&");
        }
        // 去掉末尾的 "&"，无参数时为空串
        String paramStr = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
        byte[] body = paramStr.getBytes();

        Log.i("info request param = " + paramStr);

        return body;
    }
}
